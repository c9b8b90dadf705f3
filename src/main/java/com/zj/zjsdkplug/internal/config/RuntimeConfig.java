/*
 * Plain data object; callers read and write its public fields directly.
 */
package com.zj.zjsdkplug.internal.config;

/**
 * The user's privacy settings given at init (ZJConfig): -1 where not given.
 */
public class RuntimeConfig {
    public String userId;
    public int gdpr = -1;
    public int coppa = -1;
    public int ccpa = -1;
    /**
     * Unlike the flags, age starts at 0 when not set.
     */
    public int age;
}
