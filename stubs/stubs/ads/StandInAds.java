// Stand-in shared by the ad-network stand-ins in stubs/: builds the plain ad view (a text naming
// the slot and a close mark) and keeps the per-slot price and the win/loss notices a network
// would get from its own ad server. Not part of any real SDK.
package stubs.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInAds {

    private static final Map<String, Integer> PRICES = new ConcurrentHashMap<>();
    /** "slot:win:price" / "slot:loss:price" as the networks were told. */
    public static final List<String> NOTICES = new CopyOnWriteArrayList<>();

    private StandInAds() {
    }

    /**
     * The application context, for networks that take none in their calls (as their SDK keeps the
     * one it was started with).
     */
    public static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    /** The price the network's server bids for a slot (cents); 0 when none is set. */
    public static int price(String slot) {
        Integer price = slot == null ? null : PRICES.get(slot);
        return price == null ? 0 : price;
    }

    public static void setPrice(String slot, int price) {
        PRICES.put(slot, price);
    }

    public static void notice(String slot, boolean win, long price) {
        NOTICES.add(slot + (win ? ":win:" : ":loss:") + price);
    }

    /**
     * A plain ad: the text "Ad <slot>" (a click on it is the ad's click), a close mark at the top
     * right, and the show reported once when the view is first attached to a window.
     */
    public static View plainView(Context context, String slot, final Runnable onShow,
                                 final Runnable onClick, final Runnable onClose) {
        FrameLayout frame = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setText("Ad " + slot);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
        text.setGravity(Gravity.CENTER);
        text.setMinHeight(120);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) onClick.run();
            }
        });
        frame.addView(text, new FrameLayout.LayoutParams(-1, -2));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setPadding(16, 4, 16, 4);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClose != null) onClose.run();
            }
        });
        frame.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        frame.setTag("Ad " + slot);
        frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    if (onShow != null) onShow.run();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return frame;
    }

    /**
     * A full-screen ad: a dialog holding the plain ad view; its close mark dismisses the dialog
     * and then reports the close.
     */
    public static Dialog showFullScreen(Context context, String slot, Runnable onShow, Runnable onClick,
                                        final Runnable onClose) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(plainView(context, slot, onShow, onClick, new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                if (onClose != null) onClose.run();
            }
        }));
        dialog.show();
        return dialog;
    }
}
