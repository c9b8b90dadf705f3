/*
 * Turns one tier's config into its loader, wired to the listener that RequestLoader waits on.
 */
package com.zj.zjsdkplug.internal.loader;

import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.request.RequestLoader;

/**
 * Makes the loader of one tier for RequestLoader; null (or a throw) skips the tier.
 */
public interface AdLoaderFactory<T> {
    AdLoader<T> create(AdSlotConfig config, RequestLoader.LoadListener<T> listener);
}
