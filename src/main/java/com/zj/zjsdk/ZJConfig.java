/*
 * Immutable set of app start-up settings that can only be created through the nested Builder. The
 * Builder keeps a default for every optional value, each setter returns the same Builder so calls
 * can be chained, and build() copies the current values into the final public fields. Without
 * setter calls, userId stays null, isDebug is false, appIcon, gdpr, coppa and ccpa are -1, and age
 * is 0.
 */
package com.zj.zjsdk;

/**
 * 应用初始化配置参数
 */
public class ZJConfig {
    /**
     * Copies each value once into final fields, so changing or reusing the Builder later does not
     * alter a config that was already built.
     */
    private ZJConfig(Builder builder) {
        this.appId = builder.appId;
        this.userId = builder.userId;
        this.isDebug = builder.isDebug;
        this.appIcon = builder.appIcon;
        this.gdpr = builder.gdpr;
        this.coppa = builder.coppa;
        this.ccpa = builder.ccpa;
        this.age = builder.age;
    }

    /*** 应用id */
    final public String appId;
    /*** 用户的唯一标识 */
    final public String userId;
    /*** 是否debug模式 */
    final public boolean isDebug;
    /*** 应用icon */
    final public int appIcon;
    /*** GDPR */
    final public int gdpr;
    /*** COPPA */
    final public int coppa;
    /*** ccpa */
    final public int ccpa;
    /*** age */
    final public int age;

    /*** 应用初始化配置构造器 */
    public static class Builder {
        /**
         * The app id is fixed in the Builder constructor and has no setter; a null value is
         * accepted without any check.
         */
        private final String appId;
        private String userId;
        private boolean isDebug = false;
        /**
         * A value of -1 here and in the three privacy fields below marks a setting the caller
         * never supplied.
         */
        private int appIcon = -1;
        private int gdpr = -1;
        private int coppa = -1;
        private int ccpa = -1;
        /**
         * Age defaults to 0, not -1, so an unset age and an explicit 0 look the same.
         */
        private int age = 0;


        public Builder(String appId) {
            this.appId = appId;
        }

        /**
         * 用户ID
         *
         * @param userId 用户id
         */
        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * 调试模式
         *
         * @param isDebug 是否是调试模式
         */
        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * 应用图标
         *
         * @param appIcon 应用图标id
         */
        public Builder appIcon(int appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        /**
         * GDPR
         *
         * @param gdpr gdpr
         */
        public Builder gdpr(int gdpr) {
            this.gdpr = gdpr;
            return this;
        }

        /**
         * Coppa
         *
         * @param coppa coppa
         */
        public Builder coppa(int coppa) {
            this.coppa = coppa;
            return this;
        }

        /**
         * Ccpa
         *
         * @param ccpa ccpa
         */
        public Builder ccpa(int ccpa) {
            this.ccpa = ccpa;
            return this;
        }

        /**
         * Age
         *
         * @param age 用户年龄
         */
        public Builder age(int age) {
            this.age = age;
            return this;
        }

        /**
         * Each call returns a new config holding the Builder's values at that moment, so one
         * Builder can produce several configs.
         */
        public ZJConfig build() {
            return new ZJConfig(this);
        }
    }
}
