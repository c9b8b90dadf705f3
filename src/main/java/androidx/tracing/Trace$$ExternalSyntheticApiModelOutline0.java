/*
 * Static helpers that each wrap one Android framework constructor, field store or method call, so
 * callers reach these platform APIs through a single static method. The methods keep no state and
 * need no particular call order. Most are overloads named m that differ only in their parameter
 * lists.
 */
package androidx.tracing;

import android.app.Notification;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.AudioFocusRequest;
import android.media.MediaMetadataRetriever;
import android.media.session.MediaSessionManager;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Map;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ Notification.DecoratedMediaCustomViewStyle m() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    public static /* synthetic */ AudioFocusRequest.Builder m(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    public static /* synthetic */ MediaSessionManager.RemoteUserInfo m(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    /**
     * Gives back whatever insets the drawer's view currently reports; the platform returns null
     * while the view is detached.
     */
    public static /* synthetic */ WindowInsets m(DrawerLayout drawerLayout) {
        return drawerLayout.getRootWindowInsets();
    }

    public static /* synthetic */ AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    /**
     * Unlike newArgbBitmapParams, this leaves the preferred config unset, so frames use the
     * platform's default format.
     */
    public static /* synthetic */ MediaMetadataRetriever.BitmapParams m$1() {
        return new MediaMetadataRetriever.BitmapParams();
    }

    public static /* synthetic */ MediaMetadataRetriever.BitmapParams newArgbBitmapParams() {
        // Frames come back as ARGB_8888, the config that the pre-P branch copies into.
        MediaMetadataRetriever.BitmapParams params = new MediaMetadataRetriever.BitmapParams();
        params.setPreferredConfig(Bitmap.Config.ARGB_8888);
        return params;
    }

    /**
     * The body is empty, so a call has no effect.
     */
    public static /* synthetic */ void noOp() {
    }

    public static /* synthetic */ void m(EditorInfo editorInfo, String[] contentMimeTypes) {
        // Stores the caller's array reference rather than a copy, so later edits to that array are
        // seen through the editor info.
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    public static /* synthetic */ void m(RecyclerView recyclerView, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        // Passes all six arguments through unchanged, so the view records the attribute data it
        // was styled from.
        recyclerView.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    public static /* synthetic */ void m(ViewPager2 viewPager2, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        // Same forwarding as the RecyclerView overload, applied to a ViewPager2.
        viewPager2.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }
}
