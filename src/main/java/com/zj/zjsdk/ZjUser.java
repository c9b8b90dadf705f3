package com.zj.zjsdk;

/**
 * The app's user for an H5 ad.
 */
public class ZjUser {
}
