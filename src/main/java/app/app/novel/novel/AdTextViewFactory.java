/*
 * Builds a centred TextView on the application context that shows the slot's first item text,
 * coloured for day or night.
 */
package app.app.novel.novel;

import android.view.Gravity;
import android.widget.TextView;

import app.app.novel.host.runtime.AppContext;
import novel.app.core.business.data.local.ad.AdSlot;

/**
 * The plain-text ad: the first item's title (or name) of the slot.
 */
public final class AdTextViewFactory {
    private AdTextViewFactory() {
    }

    public static TextView create(boolean clickable, boolean night, AdSlot slot) {
        TextView textView = new TextView(AppContext.getContext());
        textView.setGravity(Gravity.CENTER);
        // Night uses 0xFF999999 and day uses 0xFF333333, both fully opaque.
        textView.setTextColor(night ? 0xFF999999 : 0xFF333333);
        if (slot != null && slot.entry != null && slot.entry.item != null) {
            // A non-null title wins; otherwise the name is used even if it is null. A missing
            // slot, entry or item leaves the text empty.
            textView.setText(slot.entry.item.title != null ? slot.entry.item.title : slot.entry.item.name);
        }
        textView.setClickable(clickable);
        return textView;
    }
}
