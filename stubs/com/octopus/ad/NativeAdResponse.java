// Stand-in for one Octopus native ad: texts made from the slot. bindView puts the plain ad view in
// the container (its attachment is the exposure, its text the click, its close mark the close);
// bindUnifiedView makes the app's container and views report the exposure and clicks.
package com.octopus.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.octopus.ad.internal.nativead.NativeAdEventListener;

import java.util.Collections;
import java.util.List;

import stubs.ads.StandInAds;

public class NativeAdResponse {

    private final Context context;
    private final String slotId;
    private NativeAdEventListener listener;

    NativeAdResponse(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    public void bindView(ViewGroup container, final NativeAdEventListener listener) {
        this.listener = listener;
        container.addView(StandInAds.plainView(container.getContext(), slotId, new Runnable() {
            @Override
            public void run() {
                listener.onADExposed();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClose();
            }
        }));
    }

    public void bindUnifiedView(ViewGroup container, List<View> clickViews, final NativeAdEventListener listener) {
        this.listener = listener;
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick();
                }
            });
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onADExposed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public boolean isVideo() {
        return false;
    }

    public View getVideoView(Context context) {
        return null;
    }

    public void addShakeView(ViewGroup container, int width, int height) {
    }

    public String getTitle() {
        return "Ad " + slotId;
    }

    public String getDescription() {
        return "Ad " + slotId;
    }

    public int getInteractionType() {
        return 1;
    }

    public String getButtonText() {
        return "Open";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public List<String> getImageUrls() {
        return Collections.emptyList();
    }

    public int getPictureWidth() {
        return 0;
    }

    public int getPictureHeight() {
        return 0;
    }

    /** 1 image, 2 video. */
    public int getMaterialType() {
        return 1;
    }

    public String getTextLogoUrl() {
        return "";
    }

    public String getLogoUrl() {
        return "";
    }

    /** App details of a download ad; this plain ad is no download ad, so they are empty. */
    public String getAppName() {
        return "";
    }

    public String getAppVersion() {
        return "";
    }

    public String getDeveloper() {
        return "";
    }

    public String getPrivacyUrl() {
        return "";
    }

    public String getPermissionsUrl() {
        return "";
    }

    public String getFunctionDescUrl() {
        return "";
    }

    public void destroy() {
        listener = null;
    }
}
