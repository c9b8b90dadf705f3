package reader.core.engine.android.ui.library;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.example.novelaarmerge.R;

import java.lang.ref.WeakReference;

import org.velnonor.zlibrary.core.library.ZLibrary;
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
    public WeakReference<ReaderBaseActivity> activityRef;

    public final BooleanOption showStatusBarOption = new BooleanOption("LookNFeel", "ShowStatusBar", false);
    public final BooleanOption disableButtonLightsOption = new BooleanOption("LookNFeel", "DisableButtonLights", true);
    /**
     * The screen brightness the reader sets, in percent (0 means the system's).
     */
    public final IntOption screenBrightnessLevelOption = new IntOption("LookNFeel", "ScreenBrightnessLevel", 0, 100, 0);

    private boolean statusBarLocked;

    public ReaderConfigManager(Context context) {
        super();
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Called by the activity in onCreate before it sets activityRef. The screen-size options are
     * read lazily, so there is nothing to load here but the status bar state.
     */
    public void init() {
        statusBarLocked = false;
    }

    public ReaderBaseActivity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * The page widget of the running activity (the view with id main_view), or null.
     */
    public ZLAndroidWidget getWidget() {
        Activity activity = getActivity();
        return activity != null ? (ZLAndroidWidget) activity.findViewById(R.id.main_view) : null;
    }

    public boolean isStatusBarLocked() {
        return statusBarLocked;
    }

    public void setStatusBarLocked(boolean locked) {
        statusBarLocked = locked;
    }

    /**
     * The brightness level the reader keeps; without one of its own, the system's screen
     * brightness (0..255) scaled to percent.
     */
    public int getBrightnessLevel() {
        int level = screenBrightnessLevelOption.getValue();
        if (level > 0) {
            return level;
        }
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) * 100 / 255;
        } catch (Settings.SettingNotFoundException e) {
            return 50;
        }
    }

    public void setBrightnessLevel(int percent) {
        screenBrightnessLevelOption.setValue(percent);
    }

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
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    public String getResourceString(int resourceId) {
        return context.getResources().getString(resourceId);
    }
}
