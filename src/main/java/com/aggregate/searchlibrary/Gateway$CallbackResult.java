/*
 * Wraps a GatewayFields for the callback-result message. The getters read fields 1 to 4, and the
 * Builder writes them into its own GatewayFields, which build copies.
 */
package com.aggregate.searchlibrary;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * A search task's state after a report: its searches counted so far, its limit, and whether the
 * gateway has done the task's callback.
 */
public final class Gateway$CallbackResult implements GatewayFields.Message {

    /**
     * These are the protobuf field numbers, and they must match the ones the other end uses to
     * decode.
     */
    static final int SUCCESS = 1;
    static final int COUNT = 2;
    static final int LIMIT = 3;
    static final int DONE = 4;

    private final GatewayFields fields;

    private Gateway$CallbackResult(GatewayFields fields) {
        this.fields = fields;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Gateway$CallbackResult parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        // GatewayFields keeps unknown field numbers, so a parsed result written out again still
        // carries them.
        return new Gateway$CallbackResult(GatewayFields.parse(bytes));
    }

    public boolean getSuccess() {
        return fields.getBoolean(SUCCESS);
    }

    public long getCount() {
        // A missing count or limit reads as 0, and a missing success or done flag reads as false.
        return fields.getLong(COUNT);
    }

    public long getLimit() {
        return fields.getLong(LIMIT);
    }

    public boolean getDone() {
        return fields.getBoolean(DONE);
    }

    @Override
    public byte[] toByteArray() {
        return fields.toByteArray();
    }

    @Override
    public String toString() {
        return "CallbackResult" + fields;
    }

    public static final class Builder {

        private final GatewayFields fields = new GatewayFields();

        public Builder setSuccess(boolean value) {
            fields.set(SUCCESS, value);
            return this;
        }

        public Builder setCount(long value) {
            fields.set(COUNT, value);
            return this;
        }

        public Builder setLimit(long value) {
            fields.set(LIMIT, value);
            return this;
        }

        public Builder setDone(boolean value) {
            fields.set(DONE, value);
            return this;
        }

        public Gateway$CallbackResult build() {
            // build copies the builder's fields, so later setter calls don't change a result
            // already built.
            return new Gateway$CallbackResult(new GatewayFields(fields));
        }
    }
}
