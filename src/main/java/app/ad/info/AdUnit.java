/*
 * A plain holder; without JsonField annotations, JsonParser would not fill either field.
 */
package app.ad.info;

import java.util.List;

/**
 * One unit of an ad block: its ad data and its incentive style.
 */
public class AdUnit {
    public List<AdData> datas;
    public AdStyle style;
}
