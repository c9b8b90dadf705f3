/*
 * Wraps GatewayFields for a stats log record with seventeen numbered fields. The read side exposes
 * only some of them. The Builder can set all of them and read back the timestamp, session, client
 * and device ids. Enum fields are stored as their numbers in a Long and turned back with forNumber
 * on read. A builder starts either empty or from a copy of an existing log.
 */
package com.aggregate.searchlibrary;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * A stats record of the search pages, sent to the gateway in a ReportLogRequest.
 */
public final class Gateway$Log implements GatewayFields.Message {

    /**
     * Protobuf field numbers of the record; both the writer and any reader of these bytes rely on
     * them.
     */
    static final int TYPE = 1;
    static final int TIMESTAMP = 2;
    static final int SESSION_ID = 3;
    static final int CLIENT_ID = 4;
    static final int UID = 5;
    static final int PID = 6;
    static final int DEVICE_ID = 7;
    static final int KEYWORD = 8;
    static final int PAGE_TYPE = 9;
    static final int DURATION = 10;
    static final int BRAND = 11;
    static final int OS_VERSION = 12;
    static final int APP_VERSION = 13;
    static final int SDK_VERSION = 14;
    static final int NETWORK_TYPE = 15;
    static final int EXTRA = 16;
    static final int GUIDE_TYPE = 17;

    private final GatewayFields fields;

    private Gateway$Log(GatewayFields fields) {
        this.fields = fields;
    }

    public static Builder newBuilder() {
        return new Builder(new GatewayFields());
    }

    public static Builder newBuilder(Gateway$Log prototype) {
        // The prototype's fields are copied, so edits through this builder never reach the
        // prototype.
        return new Builder(new GatewayFields(prototype.fields));
    }

    public static Gateway$Log parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return new Gateway$Log(GatewayFields.parse(bytes));
    }

    public LogType getType() {
        // The stored long is narrowed to int before forNumber, so a missing type reaches forNumber
        // as 0.
        return LogType.forNumber((int) fields.getLong(TYPE));
    }

    public PageType getPageType() {
        return PageType.forNumber((int) fields.getLong(PAGE_TYPE));
    }

    public String getPid() {
        return fields.getString(PID);
    }

    public String getUid() {
        return fields.getString(UID);
    }

    public String getKeyword() {
        return fields.getString(KEYWORD);
    }

    public double getDuration() {
        // Duration is written as a fixed64 double and parses back as a Double; it is 0.0 when
        // absent.
        return fields.getDouble(DURATION);
    }

    @Override
    public byte[] toByteArray() {
        return fields.toByteArray();
    }

    @Override
    public String toString() {
        return "Log" + fields;
    }

    public static final class Builder {

        private final GatewayFields fields;

        private Builder(GatewayFields fields) {
            this.fields = fields;
        }

        public Gateway$Log build() {
            // build copies the fields, so one builder can go on being edited and built again
            // without changing logs already built.
            return new Gateway$Log(new GatewayFields(fields));
        }

        public Builder setType(LogType value) {
            // The enum is kept as a Long holding its number, so it goes on the wire as a varint.
            fields.set(TYPE, (long) value.getNumber());
            return this;
        }

        public Builder setTimestamp(long value) {
            fields.set(TIMESTAMP, value);
            return this;
        }

        /**
         * These builder getters show what is already filled in; an unset timestamp reads as 0 and
         * an unset string reads as empty.
         */
        public long getTimestamp() {
            return fields.getLong(TIMESTAMP);
        }

        public Builder setSessionId(String value) {
            // A null value removes the field instead of storing null, so it is left out of the
            // bytes.
            fields.set(SESSION_ID, value);
            return this;
        }

        public String getSessionId() {
            return fields.getString(SESSION_ID);
        }

        public Builder setClientId(String value) {
            fields.set(CLIENT_ID, value);
            return this;
        }

        public String getClientId() {
            return fields.getString(CLIENT_ID);
        }

        public Builder setUid(String value) {
            fields.set(UID, value);
            return this;
        }

        public Builder setPid(String value) {
            fields.set(PID, value);
            return this;
        }

        public Builder setDeviceId(String value) {
            fields.set(DEVICE_ID, value);
            return this;
        }

        public String getDeviceId() {
            return fields.getString(DEVICE_ID);
        }

        public Builder setKeyword(String value) {
            fields.set(KEYWORD, value);
            return this;
        }

        public Builder setPageType(PageType value) {
            fields.set(PAGE_TYPE, (long) value.getNumber());
            return this;
        }

        /**
         * Stored as a Double, which write sends out as fixed64 instead of truncating it to an
         * int64 varint.
         */
        public Builder setDuration(double value) {
            fields.set(DURATION, value);
            return this;
        }

        public Builder setBrand(String value) {
            fields.set(BRAND, value);
            return this;
        }

        public Builder setOsVersion(String value) {
            fields.set(OS_VERSION, value);
            return this;
        }

        public Builder setAppVersion(String value) {
            fields.set(APP_VERSION, value);
            return this;
        }

        public Builder setSdkVersion(String value) {
            fields.set(SDK_VERSION, value);
            return this;
        }

        public Builder setNetworkType(String value) {
            fields.set(NETWORK_TYPE, value);
            return this;
        }

        public Builder setExtra(String value) {
            fields.set(EXTRA, value);
            return this;
        }

        public Builder setGuideType(GuideType value) {
            // The guide type is stored as a number like the type and page type, so it is written
            // as a varint too.
            fields.set(GUIDE_TYPE, (long) value.getNumber());
            return this;
        }
    }
}
