/*
 * The flags are static volatile fields, so every thread sees the latest value. The countdown lives
 * in CountdownGate, and attach and getCountdownSeconds only pass through to it.
 */
package app.novel.book.model.ad;

import android.view.View;

import app.reader.adlayer.CountdownGate;

/**
 * The pre-chapter ad of the scroll list: whether it is on and shown, and its countdown, which runs
 * through CountdownGate.
 */
public final class PreChapterAdState {
    public static volatile boolean enabled;
    public static volatile boolean visible;
    public static volatile boolean countingDown;

    private PreChapterAdState() {
    }

    public static void attach(View view) {
        CountdownGate.attach(view);
    }

    public static int getCountdownSeconds() {
        return CountdownGate.getSeconds();
    }
}
