/*
 * Single callback that the host's event sinks extend; args may be empty.
 */
package reader.sdk.core.stat.event;

/**
 * Receives one statistics event: its code, its log id and its values.
 */
public interface StatEventHandler {

    void onEvent(long eventCode, int logId, Object... args);
}
