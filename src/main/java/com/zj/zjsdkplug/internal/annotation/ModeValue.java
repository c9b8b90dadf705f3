package com.zj.zjsdkplug.internal.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A pd pick mode: 1 first loaded, 2 by weight, 3 by price.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ModeValue {
}
