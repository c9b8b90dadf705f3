/*
 * Wraps GatewayFields for the setting message and its seventeen numbered fields. The read side
 * exposes only the ids, the keyword list and the task limit. The Builder starts empty or from a
 * copy of a parsed setting; it can set those fields, append keywords and clear any field by
 * number. Fields with no getter are still carried through parse, copy and write.
 */
package com.aggregate.searchlibrary;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

/**
 * The gateway's answer to a search page's setting request: the page and report addresses, the
 * task and dialog configuration, the hot words, and the session and client ids of this device.
 */
public final class Gateway$Setting implements GatewayFields.Message {

    /**
     * Protobuf field numbers; the numbers without accessors matter only to the clear methods and
     * to round-tripping.
     */
    static final int SEARCH_URL = 1;
    static final int SECURITY_URL = 2;
    static final int FEEDBACK_URL = 3;
    static final int REPORT_URL = 4;
    static final int GUIDE_CONFIG = 5;
    static final int DEEP_READING_CONFIG = 6;
    static final int HOT_WORD_CONFIG = 7;
    static final int BLACK_LIST = 8;
    static final int WHITE_LIST = 9;
    static final int REPORT_INTERVAL = 10;
    static final int TASK_LIMIT = 11;
    static final int CALLBACK_URL = 12;
    static final int DIALOG_CONFIG = 13;
    static final int EXTRA_CONFIG = 14;
    static final int SESSION_ID = 15;
    static final int CLIENT_ID = 16;
    static final int KEYWORDS = 17;

    private final GatewayFields fields;

    private Gateway$Setting(GatewayFields fields) {
        this.fields = fields;
    }

    public static Builder newBuilder() {
        return new Builder(new GatewayFields());
    }

    public static Builder newBuilder(Gateway$Setting prototype) {
        // The copy makes new lists for repeated fields, so appending keywords never touches the
        // prototype's list.
        return new Builder(new GatewayFields(prototype.fields));
    }

    public static Gateway$Setting parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return new Gateway$Setting(GatewayFields.parse(bytes));
    }

    public String getSessionId() {
        // A parsed id is held as a ByteString and decoded here as UTF-8. A missing id reads as an
        // empty string.
        return fields.getString(SESSION_ID);
    }

    public String getClientId() {
        return fields.getString(CLIENT_ID);
    }

    public List<String> getKeywordsList() {
        // One keyword and several keywords both come back as a list built fresh on each call. A
        // setting with no keywords gives an empty list.
        return fields.getStringList(KEYWORDS);
    }

    public long getTaskLimit() {
        // A missing limit reads as 0.
        return fields.getLong(TASK_LIMIT);
    }

    @Override
    public byte[] toByteArray() {
        return fields.toByteArray();
    }

    @Override
    public String toString() {
        return "Setting" + fields;
    }

    public static final class Builder {

        private final GatewayFields fields;

        private Builder(GatewayFields fields) {
            this.fields = fields;
        }

        public Gateway$Setting build() {
            // build copies the fields and their lists, so addKeywords after build doesn't reach
            // the built setting.
            return new Gateway$Setting(new GatewayFields(fields));
        }

        public Builder setSessionId(String value) {
            fields.set(SESSION_ID, value);
            return this;
        }

        public Builder setClientId(String value) {
            fields.set(CLIENT_ID, value);
            return this;
        }

        public Builder addKeywords(String value) {
            // The first call turns the field into a list. The keywords are then written as
            // repeated entries in the order they were added.
            fields.add(KEYWORDS, value);
            return this;
        }

        public Builder setTaskLimit(long value) {
            fields.set(TASK_LIMIT, value);
            return this;
        }

        public Builder clearSearchUrl() {
            // A cleared field is gone from the map, so toByteArray leaves it out entirely instead
            // of writing an empty value.
            fields.clear(SEARCH_URL);
            return this;
        }

        public Builder clearSecurityUrl() {
            fields.clear(SECURITY_URL);
            return this;
        }

        public Builder clearFeedbackUrl() {
            fields.clear(FEEDBACK_URL);
            return this;
        }

        public Builder clearReportUrl() {
            fields.clear(REPORT_URL);
            return this;
        }

        public Builder clearGuideConfig() {
            fields.clear(GUIDE_CONFIG);
            return this;
        }

        public Builder clearDeepReadingConfig() {
            fields.clear(DEEP_READING_CONFIG);
            return this;
        }

        public Builder clearHotWordConfig() {
            fields.clear(HOT_WORD_CONFIG);
            return this;
        }

        public Builder clearBlackList() {
            fields.clear(BLACK_LIST);
            return this;
        }

        public Builder clearWhiteList() {
            fields.clear(WHITE_LIST);
            return this;
        }

        public Builder clearReportInterval() {
            fields.clear(REPORT_INTERVAL);
            return this;
        }

        public Builder clearTaskLimit() {
            fields.clear(TASK_LIMIT);
            return this;
        }

        public Builder clearCallbackUrl() {
            fields.clear(CALLBACK_URL);
            return this;
        }

        public Builder clearDialogConfig() {
            fields.clear(DIALOG_CONFIG);
            return this;
        }

        public Builder clearExtraConfig() {
            fields.clear(EXTRA_CONFIG);
            return this;
        }
    }
}
