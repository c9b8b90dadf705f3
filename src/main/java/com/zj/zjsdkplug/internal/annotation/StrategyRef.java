package com.zj.zjsdkplug.internal.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A loader's state in BidQueue: 0 idle, 1 failed or late, 2 loaded, 3 expired.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface StrategyRef {
}
