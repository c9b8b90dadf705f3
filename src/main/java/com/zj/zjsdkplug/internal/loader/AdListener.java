/*
 * Per-tier progress of one request: the loader was made, its ad came back, or it failed with a
 * code.
 */
package com.zj.zjsdkplug.internal.loader;

import com.zj.zjsdkplug.internal.config.AdSlotConfig;

/**
 * Follows each tier of one request: made, loaded, failed.
 */
public interface AdListener {
    void onAdCreated(AdSlotConfig config);

    void onAdReturned(AdSlotConfig config);

    void onAdFailed(AdSlotConfig config, int code, String message);
}
