/*
 * Load callback for H5 ads; Api only ever sends errors here.
 */
package com.zj.zjsdk.api.v2.h5;

public interface ZJH5AdLoadListener {
    void onError(int code, String msg);
}
