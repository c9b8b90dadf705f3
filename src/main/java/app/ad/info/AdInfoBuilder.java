/*
 * Mutable builder for the AdInfo protobuf message; callers read and write its values through
 * public fields, and bitField records which of them were set. clone builds an AdInfo from the
 * current values through AdInfo's static setters and translates builder presence bits into message
 * presence bits. It then merges that message into a fresh builder, so only fields marked present
 * carry over.
 */
package app.ad.info;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.sdk.core.lib.proto.BaseBuilder;

public final class AdInfoBuilder extends BaseBuilder<AdInfo, AdInfoBuilder>
        implements AdInfoOrBuilder {

    /**
     * Builder bits are 0x1 title, 0x2 subtitle, 0x4 count, 0x8 summary, 0x10 enabled, 0x20 items
     * may be modified in place, 0x40 index, 0x80 label and 0x100 tag.
     */
    public int bitField;
    public Object title = "";
    public Object subtitle = "";
    public int count ;
    public Object summary = "";
    public boolean enabled ;
    public Object label = "";
    public Object tag = "";
    public int index ;

    /**
     * Starts as the shared immutable empty list; while bit 0x20 is clear the list is replaced
     * rather than added to.
     */
    public List<AdMaterial> items = Collections.emptyList();

    public static AdInfoBuilder newBuilder() {
        return new AdInfoBuilder();
    }


    // Builds a message from the current values and merges it into a new builder.
    @Override
    public Object clone() {

        AdInfoBuilder builder = newBuilder();
        AdInfo result = new AdInfo(this, null);
        int fromBitField = bitField;
        int toBitField = 0;
        // Every value is written to the message whatever its bit, but only set bits are carried
        // into the message's bitField.
        if (((fromBitField & 0x00000001) == 0x00000001)) {
            toBitField |= 0x00000001;
        }
        AdInfo.setTitle(result, title);
        if (((fromBitField & 0x00000002) == 0x00000002)) {
            toBitField |= 0x00000002;
        }
        AdInfo.setSubtitle(result, subtitle);
        if (((fromBitField & 0x00000004) == 0x00000004)) {
            toBitField |= 0x00000004;
        }
        AdInfo.setCount(result, count);
        if (((fromBitField & 0x00000008) == 0x00000008)) {
            toBitField |= 0x00000008;
        }
        AdInfo.setSummary(result, summary);
        if (((fromBitField & 0x00000010) == 0x00000010)) {
            toBitField |= 0x00000010;
        }
        AdInfo.setEnabled(result, enabled);
        // Freezes this builder's own list: items becomes unmodifiable and bit 0x20 is cleared, and
        // the message receives that same list.
        if (((bitField & 0x00000020) == 0x00000020)) {
            items = Collections.unmodifiableList(items);
            bitField = (bitField & ~0x00000020);
        }
        AdInfo.setItems(result, items);
        // Message bits have no slot for items, so from here on they sit one position lower:
        // builder 0x40 (index) becomes message 0x20, 0x80 becomes 0x40 and 0x100 becomes 0x80.
        if (((fromBitField & 0x00000040) == 0x00000040)) {
            toBitField |= 0x00000020;
        }
        AdInfo.setIndex(result, index);
        if (((fromBitField & 0x00000080) == 0x00000080)) {
            toBitField |= 0x00000040;
        }
        AdInfo.setLabel(result, label);
        if (((fromBitField & 0x00000100) == 0x00000100)) {
            toBitField |= 0x00000080;
        }
        AdInfo.setTag(result, tag);
        AdInfo.setBitField(result, toBitField);
        // Only fields whose message bit is set are merged; a title assigned without setting bit
        // 0x1 reaches the message, but the new builder keeps "" for it.
        if (result != AdInfo.DEFAULT_INSTANCE) {
            if ((result.bitField & 0x00000001) == 0x00000001) {
                builder.bitField |= 0x00000001;
                builder.title = AdInfo.getTitle(result);
            }
            if ((result.bitField & 0x00000002) == 0x00000002) {
                builder.bitField |= 0x00000002;
                builder.subtitle = AdInfo.getSubtitle(result);
            }
            if ((result.bitField & 0x00000004) == 0x00000004) {
                int count = result.getCount();
                builder.bitField |= 0x00000004;
                builder.count = count;
            }
            if ((result.bitField & 0x00000008) == 0x00000008) {
                builder.bitField |= 0x00000008;
                builder.summary = AdInfo.getSummary(result);
            }
            if ((result.bitField & 0x00000010) == 0x00000010) {
                boolean enabled = result.isEnabled();
                builder.bitField |= 0x00000010;
                builder.enabled = enabled;
            }
            // The fresh builder's list is empty, so it takes the message's list directly with bit
            // 0x20 cleared and shares the now unmodifiable list with this builder.
            if (!AdInfo.getItems(result).isEmpty()) {
                if (builder.items.isEmpty()) {
                    builder.items = AdInfo.getItems(result);
                    builder.bitField = (builder.bitField & ~0x00000020);
                } else {
                    if ((builder.bitField & 0x00000020) != 0x00000020) {
                        builder.items = new ArrayList<>(builder.items);
                        builder.bitField |= 0x00000020;
                    }
                    builder.items.addAll(AdInfo.getItems(result));
                }
            }
            if ((result.bitField & 0x00000020) == 0x00000020) {
                int index = result.getIndex();
                builder.bitField |= 0x00000040;
                builder.index = index;
            }
            if ((result.bitField & 0x00000040) == 0x00000040) {
                builder.bitField |= 0x00000080;
                builder.label = AdInfo.getLabel(result);
            }
            if ((result.bitField & 0x00000080) == 0x00000080) {
                builder.bitField |= 0x00000100;
                builder.tag = AdInfo.getTag(result);
            }
        }
        return builder;
    }

}
