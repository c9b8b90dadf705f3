/*
 * Wraps GatewayFields for a report request that carries one Log in field 1 as nested bytes.
 */
package com.aggregate.searchlibrary;

import com.google.protobuf.InvalidProtocolBufferException;

public final class Gateway$ReportLogRequest implements GatewayFields.Message {

    static final int LOG = 1;

    private final GatewayFields fields;

    private Gateway$ReportLogRequest(GatewayFields fields) {
        this.fields = fields;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Gateway$ReportLogRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return new Gateway$ReportLogRequest(GatewayFields.parse(bytes));
    }

    public Gateway$Log getLog() {
        // The log is parsed from its bytes on first access and then cached. A missing log or one
        // that doesn't parse gives null.
        return fields.getMessage(LOG, Gateway$Log::parseFrom);
    }

    @Override
    public byte[] toByteArray() {
        return fields.toByteArray();
    }

    @Override
    public String toString() {
        return "ReportLogRequest" + fields;
    }

    public static final class Builder {

        private final GatewayFields fields = new GatewayFields();

        public Builder setLog(Gateway$Log value) {
            fields.set(LOG, value);
            return this;
        }

        public Gateway$ReportLogRequest build() {
            // build copies the fields, so a later setLog on the same builder leaves requests
            // already built unchanged.
            return new Gateway$ReportLogRequest(new GatewayFields(fields));
        }
    }
}
