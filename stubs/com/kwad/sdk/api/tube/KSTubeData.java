// Stand-in for one episode of a Kuaishou short drama.
package com.kwad.sdk.api.tube;

public class KSTubeData {
    public String authorId;
    public String authorName;
    public long tubeId;
    public String tubeName;
    public int episodeNumber;
    public int totalEpisodeCount;
    public long playCount;
    public String coverUrl;
    public boolean finished;
    public boolean locked;
    public int freeEpisodeCount;
    public int unlockEpisodeCount;

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public long getTubeId() {
        return tubeId;
    }

    public String getTubeName() {
        return tubeName;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public int getTotalEpisodeCount() {
        return totalEpisodeCount;
    }

    public long getPlayCount() {
        return playCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getFreeEpisodeCount() {
        return freeEpisodeCount;
    }

    public int getUnlockEpisodeCount() {
        return unlockEpisodeCount;
    }
}
