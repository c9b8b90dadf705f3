package com.zj.zjsdkplug.internal.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source of a bid result: 1 loaded in time, 2 not loaded, 3 failed or late.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AdSourceType {
}
