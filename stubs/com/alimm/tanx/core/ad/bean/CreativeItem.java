// Stand-in for a Tanx creative: texts made from the slot; sizes and durations as strings.
package com.alimm.tanx.core.ad.bean;

public class CreativeItem {
    private final String pid;

    public CreativeItem(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return "Ad " + pid;
    }

    public String getDescription() {
        return "Ad " + pid;
    }

    public String getActionText() {
        return "Open";
    }

    /**
     * Image URLs are empty and sizes "0" here, unlike a real Tanx creative.
     */
    public String getImgSm() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public String getImageWidth() {
        return "0";
    }

    public String getImgHeight() {
        return "0";
    }

    public String getVideoDuration() {
        return "0";
    }

    public String getVideoWidth() {
        return "0";
    }

    public String getVideoHeight() {
        return "0";
    }
}
