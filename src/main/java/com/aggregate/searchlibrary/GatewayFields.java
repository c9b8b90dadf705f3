/*
 * Stores a protobuf message as a sorted map from field number to value, without a schema. The
 * typed getters convert whatever is stored, and toByteArray chooses each wire type from the
 * value's Java class. parse fills the map with raw wire values and turns a repeated number into a
 * list. The Gateway wrappers can then read any field as a long, double, string, list or nested
 * message.
 */
package com.aggregate.searchlibrary;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The fields of a Gateway message by number, in the protobuf wire format. A field holds what was
 * set (Long, Double, Boolean, String, a message, or a List of these for a repeated field) or, when
 * parsed, its wire value (Long for a varint, Double for a fixed64, ByteString for a length-delimited
 * value). Unknown numbers are kept and written back unchanged.
 */
final class GatewayFields {

    /**
     * Lets getMessage decode nested bytes through any wrapper's parseFrom method reference.
     */
    interface Parser<M> {
        M parseFrom(byte[] bytes) throws InvalidProtocolBufferException;
    }

    /**
     * A value written as a nested message only needs to supply its own encoded bytes.
     */
    interface Message {
        byte[] toByteArray();
    }

    /**
     * Kept sorted by field number, so toByteArray writes fields in ascending order and toString
     * lists them the same way.
     */
    private final TreeMap<Integer, Object> values;

    GatewayFields() {
        values = new TreeMap<>();
    }

    /**
     * The map and each list value are copied, so adding to a repeated field in one copy doesn't
     * show in the other. Every other value, parsed messages included, is shared.
     */
    GatewayFields(GatewayFields other) {
        values = new TreeMap<>();
        for (Map.Entry<Integer, Object> entry : other.values.entrySet()) {
            Object value = entry.getValue();
            values.put(entry.getKey(), value instanceof List ? new ArrayList<>((List<?>) value) : value);
        }
    }

    void set(int number, Object value) {
        // Null means absent, so set(n, null) and clear(n) have the same effect.
        if (value == null) {
            values.remove(number);
        } else {
            values.put(number, value);
        }
    }

    @SuppressWarnings("unchecked")
    void add(int number, Object value) {
        Object old = values.get(number);
        List<Object> list;
        // A single stored value is moved into a new list as its first item. For example, set(17,
        // "a") followed by add(17, "b") leaves the field holding [a, b].
        if (old instanceof List) {
            list = (List<Object>) old;
        } else {
            list = new ArrayList<>();
            if (old != null) {
                list.add(old);
            }
            values.put(number, list);
        }
        list.add(value);
    }

    void clear(int number) {
        values.remove(number);
    }

    boolean has(int number) {
        return values.containsKey(number);
    }

    long getLong(int number) {
        Object value = values.get(number);
        // Booleans count as 1 or 0, so getBoolean works both on a Boolean that was set and on a
        // parsed varint. A string, a list or a missing field gives 0.
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    boolean getBoolean(int number) {
        return getLong(number) != 0;
    }

    double getDouble(int number) {
        Object value = values.get(number);
        // A parsed fixed64 is already a Double, and a set Long is widened. Anything that isn't a
        // number gives 0.0.
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    String getString(int number) {
        return toText(values.get(number));
    }

    List<String> getStringList(int number) {
        Object value = values.get(number);
        // An absent field gives an empty list. A single value becomes a one-item list, and toText
        // turns each item into text.
        if (value == null) {
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<>();
        for (Object item : value instanceof List ? (List<?>) value : Collections.singletonList(value)) {
            list.add(toText(item));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    <M> M getMessage(int number, Parser<M> parser) {
        Object value = values.get(number);
        // Bytes are parsed once and replaced in the map by the message. If the bytes don't parse,
        // null is returned and the bytes stay stored. Any other value, including a message set
        // directly, is cast and returned, and an absent field gives null.
        if (value instanceof ByteString) {
            try {
                M message = parser.parseFrom(((ByteString) value).toByteArray());
                values.put(number, message);
                return message;
            } catch (InvalidProtocolBufferException e) {
                return null;
            }
        }
        return (M) value;
    }

    private static String toText(Object value) {
        // Parsed strings arrive as ByteString and are decoded as UTF-8. Values that were set use
        // their toString, and null gives an empty string.
        if (value instanceof ByteString) {
            return ((ByteString) value).toStringUtf8();
        }
        return value == null ? "" : value.toString();
    }

    byte[] toByteArray() {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            CodedOutputStream output = CodedOutputStream.newInstance(bytes);
            for (Map.Entry<Integer, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                // Each element of a list is written under the same number, which produces a
                // repeated field.
                for (Object item : value instanceof List ? (List<?>) value : Collections.singletonList(value)) {
                    write(output, entry.getKey(), item);
                }
            }
            output.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            // Output goes to memory, and any IOException is rethrown as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    private static void write(CodedOutputStream output, int number, Object value) throws IOException {
        if (value instanceof Boolean) {
            output.writeBool(number, (Boolean) value);
        } else if (value instanceof Double) {
            output.writeDouble(number, (Double) value);
        } else if (value instanceof Number) {
            output.writeInt64(number, ((Number) value).longValue());
        } else if (value instanceof String) {
            output.writeString(number, (String) value);
        } else if (value instanceof ByteString) {
            output.writeBytes(number, (ByteString) value);
        } else if (value instanceof Message) {
            // A nested message is encoded to bytes first and then written length-delimited. A
            // value of any other type is not written.
            output.writeByteArray(number, ((Message) value).toByteArray());
        }
    }

    static GatewayFields parse(byte[] bytes) throws InvalidProtocolBufferException {
        GatewayFields fields = new GatewayFields();
        try {
            CodedInputStream input = CodedInputStream.newInstance(bytes);
            int tag;
            // readTag returns 0 at the end of the input, which ends the loop.
            while ((tag = input.readTag()) != 0) {
                int number = WireFormat.getTagFieldNumber(tag);
                Object value;
                switch (WireFormat.getTagWireType(tag)) {
                    case WireFormat.WIRETYPE_VARINT:
                        // Every varint is read as int64, so booleans, enum numbers and ints all
                        // land as Long.
                        value = input.readInt64();
                        break;
                    case WireFormat.WIRETYPE_FIXED64:
                        // Every fixed64 is read as a double, the only fixed64 type that write
                        // produces.
                        value = input.readDouble();
                        break;
                    case WireFormat.WIRETYPE_LENGTH_DELIMITED:
                        // Strings, nested messages and bytes all stay as ByteString until a getter
                        // decides how to read them.
                        value = input.readBytes();
                        break;
                    default:
                        // Other wire types, such as fixed32, are skipped and not stored.
                        input.skipField(tag);
                        continue;
                }
                // A number seen again becomes a list in arrival order. For example, a keyword
                // field sent three times parses to a three-item list.
                if (fields.has(number)) {
                    fields.add(number, value);
                } else {
                    fields.set(number, value);
                }
            }
            return fields;
        } catch (InvalidProtocolBufferException e) {
            // A parse error passes through unchanged, and other I/O failures are wrapped, so
            // callers see a single exception type.
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<Integer, Object> entry : values.entrySet()) {
            if (text.length() > 1) {
                text.append(", ");
            }
            Object value = entry.getValue();
            // Bytes are shown decoded as text, while lists and messages use their own toString.
            // For example, a builder with session id abc and keywords x and y prints {15=abc,
            // 17=[x, y]}.
            text.append(entry.getKey()).append('=').append(value instanceof ByteString ? toText(value) : value);
        }
        return text.append('}').toString();
    }
}
