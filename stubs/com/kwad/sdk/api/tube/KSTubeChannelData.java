// Stand-in for a Kuaishou short-drama channel.
package com.kwad.sdk.api.tube;

public class KSTubeChannelData {
    public String channelName;
}
