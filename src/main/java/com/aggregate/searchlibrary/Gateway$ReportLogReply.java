/*
 * Wraps GatewayFields for the gateway's reply to a log report. The nested callback result stays as
 * raw bytes until getCallbackResult parses it.
 */
package com.aggregate.searchlibrary;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The gateway's answer to a report: whether the task is finished, the deep-reading steps still to
 * do (one bit each) and, once the task's count is reached, the result of its callback.
 */
public final class Gateway$ReportLogReply implements GatewayFields.Message {

    static final int FINISHED = 1;
    static final int DEEP_READING_TODO = 2;
    static final int CALLBACK_RESULT = 3;

    private final GatewayFields fields;

    private Gateway$ReportLogReply(GatewayFields fields) {
        this.fields = fields;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Gateway$ReportLogReply parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return new Gateway$ReportLogReply(GatewayFields.parse(bytes));
    }

    public boolean getFinished() {
        return fields.getBoolean(FINISHED);
    }

    public long getDeepReadingTodo() {
        // Read as a long, and 0 when the reply leaves the field out.
        return fields.getLong(DEEP_READING_TODO);
    }

    public boolean hasCallbackResult() {
        // Tells a present result from an absent one, because getCallbackResult returns null both
        // when the result is missing and when its bytes don't parse.
        return fields.has(CALLBACK_RESULT);
    }

    public Gateway$CallbackResult getCallbackResult() {
        // The stored bytes are parsed on the first call and replaced by the parsed message, so
        // later calls return the same object without parsing again.
        return fields.getMessage(CALLBACK_RESULT, Gateway$CallbackResult::parseFrom);
    }

    @Override
    public byte[] toByteArray() {
        return fields.toByteArray();
    }

    @Override
    public String toString() {
        return "ReportLogReply" + fields;
    }

    public static final class Builder {

        private final GatewayFields fields = new GatewayFields();

        public Builder setFinished(boolean value) {
            fields.set(FINISHED, value);
            return this;
        }

        public Builder setCallbackResult(Gateway$CallbackResult value) {
            // The nested message is encoded through its own toByteArray when the reply is written,
            // and null removes the field.
            fields.set(CALLBACK_RESULT, value);
            return this;
        }

        public Gateway$ReportLogReply build() {
            return new Gateway$ReportLogReply(new GatewayFields(fields));
        }
    }
}
