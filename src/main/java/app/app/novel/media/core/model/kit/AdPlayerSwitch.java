/*
 * Binds an ad's video URL to one static NovelAdVvPlayer inside the root view's ad_view_container.
 * bind records the container, ad and root view in static fields, then plays only when this
 * instance is playable and a URL exists. The player is created lazily and reused; setEnabled
 * switches every instance at once.
 */
package app.app.novel.media.core.model.kit;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.searchbox.novel.ad.video.vv.NovelAdVvPlayer;
import com.example.novelaarmerge.R;

import app.ad.info.AdDetail;
import novel.app.core.business.data.local.ad.AbConfig;

/**
 * Renderer of the vertical video ad: binds the ad's video to one shared player in the ad view's
 * container. The player and what it shows are kept in static fields, so one player serves every
 * ad view; while switched off (the container is being cleared) nothing is bound.
 */
public class AdPlayerSwitch {
    public static NovelAdVvPlayer player;
    public static ViewGroup cachedContainer;
    public static AdDetail cachedAdDetail;
    public static View cachedRootView;
    /**
     * volatile, so a setEnabled(false) made on one thread is seen by bind on another.
     */
    private static volatile boolean enabled = true;
    public final boolean playable;

    public AdPlayerSwitch(boolean playable) {
        this.playable = playable;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public void bind(AdDetail adDetail, View rootView, String source, AbConfig abConfig) {
        if (!enabled || adDetail == null || rootView == null) {
            return;
        }
        ViewGroup container = rootView.findViewById(R.id.ad_view_container);
        if (container == null) {
            return;
        }
        // Recorded even when nothing plays, so the statics always describe the last bind that
        // found a container.
        cachedContainer = container;
        cachedAdDetail = adDetail;
        cachedRootView = rootView;

        // A missing verticalInfo, a missing source or an empty URL stops the bind here.
        String url = adDetail.verticalInfo != null && adDetail.verticalInfo.source != null
                ? adDetail.verticalInfo.source.url : null;
        if (!playable || url == null || url.length() == 0) {
            return;
        }
        // Created once with the context of the first root view that plays, then reused for every
        // later container.
        if (player == null) {
            player = new NovelAdVvPlayer(rootView.getContext());
        }
        player.play(container, url);
    }
}
