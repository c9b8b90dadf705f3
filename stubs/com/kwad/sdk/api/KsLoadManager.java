// Stand-in for the Kuaishou load manager: a load answers with one plain ad made from the scene.
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

public class KsLoadManager {

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        // Always one ad at once, ignoring adNum; the real SDK may return several or fail.
        listener.onFeedAdLoad(Collections.<KsFeedAd>singletonList(new KsFeedAd(String.valueOf(scene.getPosId()))));
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        listener.onDrawAdLoad(Collections.<KsDrawAd>singletonList(new KsDrawAd(String.valueOf(scene.getPosId()))));
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> list);
    }

    public KsTubePage loadTubePage(KsScene scene, com.kwad.sdk.api.tube.KSTubeParam param) {
        return new KsTubePage(scene.getPosId(), param);
    }
}
