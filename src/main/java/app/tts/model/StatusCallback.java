/*
 * Callback through which a load reports a status code together with a second int.
 */
package app.tts.model;

public interface StatusCallback {
        void onStatus(int status, int request);
    }
