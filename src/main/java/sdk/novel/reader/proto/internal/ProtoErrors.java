/*
 * Static helper that builds, but does not throw, an IllegalStateException whose text names the
 * message through its toString; callers throw the result.
 */
package sdk.novel.reader.proto.internal;

/**
 * Errors of the reader's stored messages.
 */
public final class ProtoErrors {

    private ProtoErrors() {
    }

    /**
     * A message was used before its required fields were set.
     */
    public static RuntimeException newUninitializedException(Object message) {
        return new IllegalStateException("Message missing required fields: " + message);
    }
}
