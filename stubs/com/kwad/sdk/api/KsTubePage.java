// Stand-in for Kuaishou's short-drama page: a drama of ten episodes shown as a text in a
// Fragment. playEpisode stands for the user opening an episode: the listeners hear of it, and an
// episode past the free ones is locked until the page's interact listener grants its reward.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.kwad.sdk.api.tube.KSTubeChannelData;
import com.kwad.sdk.api.tube.KSTubeData;
import com.kwad.sdk.api.tube.KSTubeParam;

public class KsTubePage {
    static final int EPISODES = 10;

    private final long posId;
    private final KSTubeParam param;
    private final TubeFragment fragment = new TubeFragment();
    private KsContentPage.PageListener pageListener;
    private KsContentPage.VideoListener videoListener;
    private InteractListener interactListener;
    private int unlockedUpTo;
    private KsContentPage.ContentItem current;

    public interface InteractListener {
        boolean isNeedBlock(KsContentPage.ContentItem item);

        void showAdIfNeeded(Activity activity, KsContentPage.ContentItem item, RewardCallback callback);

        void onTubeChannelClick(KSTubeChannelData channelData);
    }

    public interface RewardCallback {
        void onRewardArrived();

        void onRewardFail(int code);
    }

    KsTubePage(long posId, KSTubeParam param) {
        this.posId = posId;
        this.param = param;
        this.unlockedUpTo = Math.max(0, param.freeEpisodeCount);
    }

    public void setPageListener(KsContentPage.PageListener listener) {
        pageListener = listener;
    }

    public void setVideoListener(KsContentPage.VideoListener listener) {
        videoListener = listener;
    }

    public void setPageInteractListener(InteractListener listener) {
        interactListener = listener;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public boolean onBackPressed() {
        if (current == null) {
            return false;
        }
        if (pageListener != null) {
            pageListener.onPageLeave(current);
        }
        current = null;
        return true;
    }

    public void destroy() {
        pageListener = null;
        videoListener = null;
        interactListener = null;
    }

    KsContentPage.ContentItem item(int episode) {
        KSTubeData data = new KSTubeData();
        data.tubeId = posId;
        data.tubeName = "drama " + posId;
        data.episodeNumber = episode;
        data.totalEpisodeCount = EPISODES;
        data.finished = true;
        data.locked = episode > unlockedUpTo;
        data.freeEpisodeCount = param.freeEpisodeCount;
        data.unlockEpisodeCount = param.unlockEpisodeCount;
        KsContentPage.ContentItem item = new KsContentPage.ContentItem();
        item.id = posId + "-" + episode;
        item.position = episode - 1;
        item.videoDuration = 60000L;
        item.tubeData = data;
        return item;
    }

    /**
     * The user opens an episode (1 to 10). Returns true when it plays.
     */
    public boolean playEpisode(Activity activity, final int episode) {
        final KsContentPage.ContentItem item = item(episode);
        if (interactListener != null && interactListener.isNeedBlock(item)) {
            final boolean[] played = new boolean[1];
            interactListener.showAdIfNeeded(activity, item, new RewardCallback() {
                @Override
                public void onRewardArrived() {
                    unlockedUpTo = Math.max(unlockedUpTo, episode - 1 + Math.max(1, param.unlockEpisodeCount));
                    played[0] = true;
                    play(item(episode));
                }

                @Override
                public void onRewardFail(int code) {
                }
            });
            return played[0];
        }
        play(item);
        return true;
    }

    private void play(KsContentPage.ContentItem item) {
        current = item;
        if (pageListener != null) {
            pageListener.onPageEnter(item);
        }
        if (videoListener != null) {
            videoListener.onVideoPlayStart(item);
        }
        fragment.show(item);
    }

    public static class TubeFragment extends Fragment {
        private TextView text;
        private String shown = "";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            text = new TextView(inflater.getContext());
            text.setText(shown);
            return text;
        }

        void show(KsContentPage.ContentItem item) {
            shown = item.tubeData.getTubeName() + " " + item.tubeData.getEpisodeNumber() + "/" + EPISODES;
            if (text != null) {
                text.setText(shown);
            }
        }
    }
}
