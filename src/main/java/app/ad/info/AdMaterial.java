/*
 * Reads a nested message generically, without a schema. Every field is stored in a map keyed by
 * field number, and getFields exposes a read-only view of that map.
 */
package app.ad.info;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Protobuf-lite message of one ad material inside an AdInfo. Its values are kept by field number:
 * varints as Long, length-delimited fields as ByteString, fixed fields as Integer or Long.
 */
public final class AdMaterial {
    /**
     * The TreeMap keeps entries in field-number order; a number seen twice keeps only its last
     * value.
     */
    private final Map<Integer, Object> fields = new TreeMap<>();

    AdMaterial(CodedInputStream input, ExtensionRegistryLite context, Object unused) {
        try {
            int tag;
            while ((tag = input.readTag()) != 0) {
                int number = WireFormat.getTagFieldNumber(tag);
                switch (WireFormat.getTagWireType(tag)) {
                    case WireFormat.WIRETYPE_VARINT:
                        // E.g. the bytes 08 96 01 are field 1, varint 150, stored as 150L.
                        fields.put(number, input.readInt64());
                        break;
                    case WireFormat.WIRETYPE_LENGTH_DELIMITED:
                        fields.put(number, input.readBytes());
                        break;
                    case WireFormat.WIRETYPE_FIXED32:
                        fields.put(number, input.readFixed32());
                        break;
                    case WireFormat.WIRETYPE_FIXED64:
                        fields.put(number, input.readFixed64());
                        break;
                    // Group wire types are passed over without storing anything.
                    default:
                        input.skipField(tag);
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e));
        }
    }

    public Map<Integer, Object> getFields() {
        // The view cannot be written through, and the map itself is never changed after
        // construction.
        return Collections.unmodifiableMap(fields);
    }
}
