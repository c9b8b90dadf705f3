/*
 * Plain mutable holder that the caller fills field by field before handing it to the player.
 * Nothing here checks or derives values, so unset ints stay 0 and unset references stay null.
 */
package app.novel.ad.checkin;

import ads.sdk.core.base.util.video.spec.VideoSpec;
import ads.sdk.core.lib.app.info.bean.AdAction;

/**
 * Set-up of the incentive video player for a shelf video ad: the video source and cover, its
 * size, the promoted app and the ad's extra value.
 */
public class PlayerConfig {
    public int durationMs;
    public String pageId;
    public VideoSpec.Info info;
    public String infoId;
    public String format;
    public String type;
    public String url;
    public String coverTitle;
    public String coverUrl;
    public String subtitle;
    public int width;
    public int height;
    public int bitrate;
    public AdAction appAction;
    public String extraValue;
    public String deeplinkCmd;
    public VideoSpec content;

    /**
     * Keeps the whole video content for the player.
     */
    public void bind(VideoSpec content) {
        // Keeps only the reference; info, url and the size fields are not filled from it here.
        this.content = content;
    }
}
