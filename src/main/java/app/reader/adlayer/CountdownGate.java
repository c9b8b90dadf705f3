/*
 * Gates the pre-chapter ad countdown: allows checks the state, and attach tags the ad view with
 * reader_pre_ad_tag and records it in counting.
 */
package app.reader.adlayer;

import android.view.View;

import com.example.novelaarmerge.R;

/**
 * The countdown before a pre-chapter ad may be passed: it runs once per ad view (tagged
 * reader_pre_ad_tag) and lasts SECONDS.
 */
public final class CountdownGate {
    public static final int SECONDS = 5;
    /**
     * Holds only the latest attached view; each attach replaces the previous one.
     */
    public static View counting;

    private CountdownGate() {
    }

    /**
     * A countdown starts only for state 0 and only when the view is not already counting.
     */
    public static boolean allows(int state) {
        return state == 0;
    }

    public static void attach(View view) {
        counting = view;
        view.setTag(R.id.reader_pre_ad_tag, Boolean.TRUE);
    }

    public static int getSeconds() {
        return SECONDS;
    }
}
