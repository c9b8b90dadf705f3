/*
 * A bean read by JsonParser; actions holds one AdDataAction per array element, with null for null
 * elements.
 */
package ads.sdk.core.feed.remote.response;

import java.util.List;

import ads.sdk.core.lib.json.annotation.JsonField;

/**
 * One ad of a response; its actions say how it is shown.
 */
public class AdDataItem {
    @JsonField("actions")
    public List<AdDataAction> actions;
}
