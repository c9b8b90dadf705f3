/*
 * Lets an unchosen ad react to how the auction ranked it.
 */
package com.zj.zjsdkplug.internal.loader;

/**
 * A loaded ad that was not chosen; told the queue's mode once the auction is over.
 */
public interface Rankable {
    void onRanked(int mode);
}
