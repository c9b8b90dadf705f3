// Stand-in for the Pangle native ad's material: texts made from the slot and an image media view.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGNativeAdData {

    private final String slotId;
    private final PAGMediaView mediaView;

    PAGNativeAdData(String slotId, PAGMediaView mediaView) {
        this.slotId = slotId;
        this.mediaView = mediaView;
    }

    public PAGNativeMediaType getMediaType() {
        return PAGNativeMediaType.PAGNativeMediaTypeImage;
    }

    public PAGMediaView getMediaView() {
        return mediaView;
    }

    public String getTitle() {
        return "Ad " + slotId;
    }

    public String getDescription() {
        return "Ad " + slotId;
    }

    public String getButtonText() {
        return "Open";
    }

    public PAGImageItem getIcon() {
        return null;
    }

    public enum PAGNativeMediaType {
        PAGNativeMediaTypeImage, PAGNativeMediaTypeVideo
    }
}
