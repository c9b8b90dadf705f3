/*
 * Three final fields set once by the constructor and never changed afterwards.
 */
package novel.app.core.business.data.local.ad;

import app.ad.info.AdStyle;
import app.novel.ad.checkin.PlayerConfig;

/**
 * A video ad that goes with the slot's first ad: its extra value, the first ad's style and the
 * player set-up (null when the item has no video).
 */
public class AdGroup {
    public final String extraValue;
    public final AdStyle style;
    public final PlayerConfig playerConfig;

    public AdGroup(String extraValue, AdStyle style, PlayerConfig playerConfig) {
        this.extraValue = extraValue;
        this.style = style;
        this.playerConfig = playerConfig;
    }
}
