/*
 * Static holder for the network client JsonRequest prefers when set.
 */
package com.zj.zjsdkplug.internal.data;

import com.zj.zjsdkplug.internal.network.client.NetworkClient;

/**
 * Shared objects set up by SdkManager.
 */
public class DataHolder {
    public static NetworkClient networkClient;
}
