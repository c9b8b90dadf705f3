package reader.sdk.core.stat.event;

/**
 * The host's receiver of the reader's reading events.
 */
public interface ReadEventListener extends StatEventHandler {
}
