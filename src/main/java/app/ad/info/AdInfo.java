/*
 * Parses one ad block from protobuf wire bytes into private fields that other code reads and
 * writes through static accessors, with the setters visible only inside the package. The stream
 * constructor reads tag by tag until end of input, marks each scalar it meets in bitField and
 * collects repeated items into a list that is frozen once parsing stops. Fields never seen keep
 * their defaults: empty text, 0 or false, and an empty item list.
 */
package app.ad.info;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf-lite message of an ad block: 1 title, 2 subtitle, 3 count, 4 summary, 5 enabled,
 * 6 items (AdMaterial), 7 index, 8 label, 9 tag. bitField marks the fields present: 0x01 title to
 * 0x10 enabled, then 0x20 index, 0x40 label, 0x80 tag.
 */
public final class AdInfo implements AdInfoOrBuilder {
    /**
     * Holds only the field defaults, with bitField 0, since that constructor assigns nothing.
     */
    public static final AdInfo DEFAULT_INSTANCE = new AdInfo(AdInfoBuilder.newBuilder(), null);

    public int bitField;
    private Object title = "";
    private Object subtitle = "";
    private int count;
    private Object summary = "";
    private boolean enabled;
    private List<AdMaterial> items = Collections.emptyList();
    private int index;
    private Object label = "";
    private Object tag = "";

    AdInfo(AdInfoBuilder builder, Object unused) {
    }

    AdInfo(CodedInputStream input, ExtensionRegistryLite context, Object unused) {
        List<AdMaterial> parsedItems = new ArrayList<>();
        try {
            boolean done = false;
            while (!done) {
                // A tag is the field number shifted left by three plus the wire type: 10 is field
                // 1 length-delimited, 24 is field 3 varint, and 50 is field 6 length-delimited.
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at end of input, or at a limit pushed by an enclosing
                    // parser.
                    case 0:
                        done = true;
                        break;
                    case 10:
                        bitField |= 0x01;
                        title = input.readStringRequireUtf8();
                        break;
                    case 18:
                        bitField |= 0x02;
                        subtitle = input.readStringRequireUtf8();
                        break;
                    case 24:
                        bitField |= 0x04;
                        count = input.readInt32();
                        break;
                    case 34:
                        bitField |= 0x08;
                        summary = input.readStringRequireUtf8();
                        break;
                    case 40:
                        bitField |= 0x10;
                        enabled = input.readBool();
                        break;
                    case 50: {
                        // The length prefix bounds the nested read, so AdMaterial sees end of
                        // input after its own bytes instead of consuming the rest; popLimit then
                        // restores the outer bound. Each occurrence appends one item.
                        int limit = input.pushLimit(input.readRawVarint32());
                        parsedItems.add(new AdMaterial(input, context, null));
                        input.popLimit(limit);
                        break;
                    }
                    case 56:
                        bitField |= 0x20;
                        index = input.readInt32();
                        break;
                    case 66:
                        bitField |= 0x40;
                        label = input.readStringRequireUtf8();
                        break;
                    case 74:
                        bitField |= 0x80;
                        // The this. prefix is needed because the local tag variable hides the
                        // field.
                        this.tag = input.readStringRequireUtf8();
                        break;
                    default:
                        // Unknown fields are skipped; skipField returns false on an end-group tag,
                        // which also ends the loop.
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Failures leave the constructor as unchecked exceptions wrapping
            // InvalidProtocolBufferException, so no partly read AdInfo reaches a caller.
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e));
        } finally {
            // Runs even on failure; items becomes a read-only view of what was parsed so far.
            items = Collections.unmodifiableList(parsedItems);
        }
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The text fields are typed Object; the parser stores String, and the setters may store any
     * value.
     */
    public static Object getTitle(AdInfo info) {
        return info.title;
    }

    public static Object getSubtitle(AdInfo info) {
        return info.subtitle;
    }

    public static Object getSummary(AdInfo info) {
        return info.summary;
    }

    public static List<AdMaterial> getItems(AdInfo info) {
        return info.items;
    }

    public static Object getLabel(AdInfo info) {
        return info.label;
    }

    public static Object getTag(AdInfo info) {
        return info.tag;
    }

    static void setTitle(AdInfo info, Object value) {
        info.title = value;
    }

    static void setSubtitle(AdInfo info, Object value) {
        info.subtitle = value;
    }

    static void setCount(AdInfo info, int value) {
        info.count = value;
    }

    static void setSummary(AdInfo info, Object value) {
        info.summary = value;
    }

    static void setEnabled(AdInfo info, boolean value) {
        info.enabled = value;
    }

    static void setItems(AdInfo info, List<AdMaterial> value) {
        info.items = value;
    }

    static void setIndex(AdInfo info, int value) {
        info.index = value;
    }

    static void setLabel(AdInfo info, Object value) {
        info.label = value;
    }

    static void setTag(AdInfo info, Object value) {
        info.tag = value;
    }

    static void setBitField(AdInfo info, int value) {
        info.bitField = value;
    }
}
