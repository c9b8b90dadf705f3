/*
 * Serves as the reader's ZLibrary on Android. Screen metrics, dimensions and strings come from the
 * application context's resources, read again on every call. Views and the activity are reached
 * through activityRef, which the running activity sets after init has opened the option store.
 * Display options such as brightness are kept as Option fields, so they persist through
 * ZLSQLiteConfig.
 */
package reader.core.engine.android.ui.library;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.baidu.searchbox.reader.litereader.view.LiteReaderActivity;
import com.example.novelaarmerge.R;

import java.lang.ref.WeakReference;

import org.velnonor.zlibrary.core.library.ZLibrary;
import org.velnonor.zlibrary.core.sqliteconfig.ZLSQLiteConfig;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import reader.core.engine.base.options.BooleanOption;
import reader.core.engine.base.options.IntOption;
import sdk.novel.reader.api.ReaderBaseActivity;

/**
 * The Android reader library: screen metrics and resources from the application context, the
 * reader activity that runs now (activityRef, set by the activity) and its page widget.
 */
public class ReaderConfigManager extends ZLibrary {

    public final Context context;
    /**
     * Held weakly, so this reference alone does not keep a finished activity from being collected;
     * getActivity and everything built on it then give null.
     */
    public WeakReference<ReaderBaseActivity> activityRef;

    public final BooleanOption showStatusBarOption = new BooleanOption("LookNFeel", "ShowStatusBar", false);
    public final BooleanOption disableButtonLightsOption = new BooleanOption("LookNFeel", "DisableButtonLights", true);
    /**
     * Percent brightness: IntOption keeps it within 1..100, and it reads 50 until a value is set.
     */
    public final IntOption screenBrightnessLevelOption = new IntOption("LookNFeel", "ScreenBrightnessLevel", 1, 100, 50);

    /**
     * The battery level in percent, as the reader activity's battery receiver last gave it.
     */
    public int batteryLevel = 100;

    /**
     * Makes the library for the application once (the reader controller calls this when it is
     * made); later calls keep the library there.
     */
    public static void init(Context context) {
        // The check is on the type, so a missing library, or a library of another class, leads to
        // a new ReaderConfigManager being made and its option store opened.
        if (!(ZLibrary.Instance() instanceof ReaderConfigManager)) {
            new ReaderConfigManager(context).init();
        }
    }

    public ReaderConfigManager(Context context) {
        super();
        // Prefers the application context, so an activity passed in is not held for the library's
        // lifetime; falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Called by the activity in onCreate before it sets activityRef: makes sure the option store
     * is open.
     */
    public void init() {
        ZLSQLiteConfig.init(context);
    }

    public void setBatteryLevel(int level) {
        this.batteryLevel = level;
    }

    public ReaderBaseActivity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * The running activity when it is the lite reader, or null.
     */
    public LiteReaderActivity getLiteActivity() {
        ReaderBaseActivity activity = getActivity();
        return activity instanceof LiteReaderActivity ? (LiteReaderActivity) activity : null;
    }

    /**
     * The page widget of the running activity (the view with id main_view), or null.
     */
    public ZLAndroidWidget getWidget() {
        Activity activity = getActivity();
        // findViewById gives null when the layout has no main_view, and the cast throws
        // ClassCastException if that view is not a ZLAndroidWidget.
        return activity != null ? (ZLAndroidWidget) activity.findViewById(R.id.main_view) : null;
    }

    /**
     * Nothing in the reader locks the status bar, so the reader may always show or hide it.
     */
    public boolean isStatusBarLocked() {
        return false;
    }

    /**
     * The screen brightness the reader sets when it does not follow the system's, in percent.
     */
    public int getBrightnessLevel() {
        return screenBrightnessLevelOption.getValue();
    }

    public void setBrightnessLevel(int percent) {
        screenBrightnessLevelOption.setValue(percent);
    }

    /**
     * Fetched on each call rather than cached, so width, height and dpi follow rotation and other
     * configuration changes the resources report.
     */
    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    @Override
    public int getDisplayDPI() {
        return metrics().densityDpi;
    }

    @Override
    public int getPixelWidth() {
        return metrics().widthPixels;
    }

    @Override
    public int getPixelHeight() {
        return metrics().heightPixels;
    }

    @Override
    public int getDimensionPixelSize(int resourceId) {
        // Uses the application context's resources, so a dimension that has activity-specific
        // overrides is resolved without the activity's theme.
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    public String getResourceString(int resourceId) {
        return context.getResources().getString(resourceId);
    }
}
