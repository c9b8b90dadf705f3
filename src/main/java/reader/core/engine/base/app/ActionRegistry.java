/*
 * Serves as the controller's base. It keeps the shown view and a test flag in volatile fields
 * shared across threads, and reaches the page widget through the global ZLibrary. repaint and
 * refreshView forward to that widget and do nothing when no reader activity runs. Everything else
 * is an abstract API that a concrete controller implements for the host and the menus.
 */
package reader.core.engine.base.app;

import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;
import org.velnonor.zlibrary.core.library.ZLibrary;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import app.novel.book.model.ReadingRecord;
import app.novel.book.model.config.AutoSwitchInterval;
import reader.core.engine.android.ui.library.ReaderConfigManager;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.view.PageView;
import sdk.novel.reader.api.BookInfoCallback;
import sdk.novel.reader.api.option.PageAnimation;

/**
 * The base of the reader's controller: the view shown (currentView) and the page widget it is
 * drawn in, and the controller's API that the reader's host and menus call.
 */
public abstract class ActionRegistry {

    /**
     * volatile, so a view set on one thread is seen at once on the others; it is null until a
     * subclass or caller assigns it.
     */
    public volatile PageView currentView;
    /**
     * While set, keyword links are not shown.
     */
    public volatile boolean testMode;

    /**
     * The page widget of the reader activity that runs now, or null.
     */
    public ZLAndroidWidget getViewWidget() {
        // Only a ReaderConfigManager library can yield a widget. Any other library, or none, gives
        // null, as does a library with no running activity, so every caller must allow for null.
        ZLibrary library = ZLibrary.Instance();
        return library instanceof ReaderConfigManager ? ((ReaderConfigManager) library).getWidget() : null;
    }

    /**
     * Draws the view shown again, now (on the main thread) or soon.
     */
    public void repaint() {
        // Safe to call before any activity starts or after it ends: a null widget makes this a
        // no-op.
        ZLAndroidWidget widget = getViewWidget();
        if (widget != null) {
            widget.repaint();
        }
    }

    /**
     * Lays the view shown out again and draws it.
     */
    public void refreshView() {
        // The same null rule as repaint, but it calls the widget's refresh, which does the layout
        // pass as well as the draw.
        ZLAndroidWidget widget = getViewWidget();
        if (widget != null) {
            widget.refresh();
        }
    }

    /**
     * Reads the volatile flag directly, so a change made on another thread is seen on the next
     * call.
     */
    public boolean isTestMode() {
        return testMode;
    }

    public abstract int getTextColor();

    /**
     * These are the controller's API methods. Their behaviour is defined entirely by the concrete
     * controller, and this base adds no default implementation or ordering for them.
     */
    public abstract void switchToDayTheme();
    public abstract void switchToNightTheme();
    public abstract ProgressTracker getChapterSource();
    public abstract void onBackAction();
    public abstract int getCurrentPageIndex();
    public abstract int getPageIndex();
    public abstract String getUrl();
    public abstract JSONObject getBookInfoJson();
    public abstract boolean isSystemBrightness();
    public abstract void setBrightness(int progress, float factor);
    public abstract void setLineSpacing(int pref);
    public abstract void downloadChapter(int chapterIndex);
    public abstract boolean onTouchEvent(MotionEvent event);
    public abstract int findChapterIndexByCid(int startIndex, String targetCid);
    public abstract void stopAutoRead();
    public abstract Object invokePluginMethod(String methodName, String paramJson);
    public abstract String getResourceString(String key);
    public abstract void stopVoicePlayback();
    public abstract void showPayPreview(int startIndex, int endIndex);
    public abstract void handleKeyEvent(int keyCode, boolean isShift, String url);
    public abstract void setAutoSwitchDayTime(long time);
    public abstract void onVoiceProgress(long offset, int index, int total, int state);
    public abstract void applyViewFont(View view, String fontName);
    public abstract void onPageLoaded(ReadingRecord record, BookInfoCallback callback);
    public abstract void setPageAnimation(PageAnimation mode);
    public abstract void setScreenProtectTime(AutoSwitchInterval interval);
    public abstract void setStatusBarVisible(boolean visible);
    public abstract long getAutoSwitchDayTime();
    public abstract void setTextSize(int size);
    public abstract void setAutoSwitchNightTime(long time);
    public abstract void applyViewStyle(View view, String style);
    public abstract void sendStatistic(String key, String value);
    public abstract void setFullScreenEnabled(boolean enabled);
    public abstract long getAutoSwitchNightTime();
    public abstract void saveRestTime(long time);
    public abstract void setLefthandEduShown(boolean shown);
    public abstract void setPrefetchNumber(int number);
    public abstract void setOrientationPortrait(boolean isPortrait);
    public abstract String getCurrentPageText();
    public abstract int getLineSpaceCode();
    public abstract PageAnimation getPageAnimation();
    public abstract int getPrefetchNumber();
    public abstract String getUrlValue();
    public abstract int getBackgroundColor();
    public abstract long getRestTime();
    public abstract int getScreenProtectMinutes();
    public abstract void hideMenuIfVisible();
    public abstract void reloadPage();
    public abstract boolean isShiftEnabled();
    public abstract boolean isFullScreenSupported();
    public abstract boolean isAllScreenMode();
    public abstract boolean isReaderVisible();
    public abstract boolean isReaderActive();
    public abstract boolean isNightTheme();
    public abstract boolean isVoiceActive();
    public abstract void startAutoScroll();
}
