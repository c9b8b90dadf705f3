/*
 * A plain holder of one episode's data with public fields and no logic; every value is whatever
 * the code that builds the item assigns.
 */
package com.zj.zjsdk.api.v2.tube;

/**
 * One episode of a short drama as the tube page shows it.
 */
public class ZJTubeAdItem {
    public String id;
    public int position;
    public long videoDuration;
    public String authorId;
    public String authorName;
    public long tubeId;
    public String tubeName;
    public int episodeNumber;
    public int totalEpisodeCount;
    public long playCount;
    public String coverUrl;
    public boolean isFinished;
    public boolean isLocked;
    public int freeEpisodeCount;
    public int unlockEpisodeCount;
}
