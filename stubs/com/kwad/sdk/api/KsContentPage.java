// Stand-in for Kuaishou's content page types: the item shown and the page and video listeners.
package com.kwad.sdk.api;

import com.kwad.sdk.api.tube.KSTubeData;

public interface KsContentPage {

    class ContentItem {
        public String id;
        public int position;
        public long videoDuration;
        public KSTubeData tubeData;
    }

    interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageResume(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageLeave(ContentItem item);
    }

    interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }
}
