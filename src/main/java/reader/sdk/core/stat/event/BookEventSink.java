package reader.sdk.core.stat.event;

/**
 * The host's receiver of the reader's analytics events.
 */
public interface BookEventSink extends StatEventHandler {
}
