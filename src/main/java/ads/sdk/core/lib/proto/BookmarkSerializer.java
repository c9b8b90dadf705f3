/*
 * Subclasses decide how a message is built from the stream, and the result is returned as Object.
 */
package ads.sdk.core.lib.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * Parser of one protobuf-lite message type: parse reads a message from the input.
 */
public abstract class BookmarkSerializer {

    public abstract Object parse(CodedInputStream input, ExtensionRegistryLite context);
}
