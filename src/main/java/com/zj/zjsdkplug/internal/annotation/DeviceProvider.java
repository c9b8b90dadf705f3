package com.zj.zjsdkplug.internal.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A value handed to the ad networks.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DeviceProvider {
}
