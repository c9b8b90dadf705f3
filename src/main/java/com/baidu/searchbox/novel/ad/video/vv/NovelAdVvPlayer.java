/*
 * The vertical ad player adds nothing to NovelAdHvPlayer: play and H behave the same, so changes
 * there apply here too.
 */
package com.baidu.searchbox.novel.ad.video.vv;

import android.content.Context;

import com.baidu.searchbox.novel.ad.video.hv.NovelAdHvPlayer;

/**
 * Player of a vertical in-reader video ad: the same player as the horizontal one (plays the ad's
 * video in its container).
 */
public class NovelAdVvPlayer extends NovelAdHvPlayer {

    public NovelAdVvPlayer(Context context) {
        super(context);
    }
}
