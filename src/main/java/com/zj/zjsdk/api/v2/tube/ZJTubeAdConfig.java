/*
 * Holds tube ad settings built through the nested Builder: callers chain setters, then build
 * copies every Builder field into a final public field of the config. The Builder supplies
 * defaults and enforces a few rules: both episode counts are at least 1, and userId is never null.
 * The remaining flags default to false and pageStyle to 0. TubePageStyle lists the named page
 * style constants.
 */
package com.zj.zjsdk.api.v2.tube;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ZJTubeAdConfig {

    /**
     * True unless the Builder was told otherwise.
     */
    public final boolean isNewUser;
    /**
     * An empty string unless setUserId received a non-empty value; never null.
     */
    public final String userId;
    /**
     * At least 1; 3 if never set.
     */
    public final int freeEpisodeCount;
    /**
     * At least 1; 2 if never set.
     */
    public final int unlockEpisodeCount;
    /**
     * 0 if never set, which equals TubePageStyle.STYLE_DEFAULT.
     */
    public final int pageStyle;
    /**
     * -1 unless setTopTubeId was called.
     */
    public final int topTubeId;
    public final boolean isHideTitleBar;
    public final boolean isDisableUnlockTipDialog;
    public final boolean isDisableShowTubePanelEntry;
    public final boolean isHideDetailTitleBar;
    public final boolean isHideDetailBottomTitle;
    public final boolean isHideDetailBottomDesc;
    public final boolean isHideDetailPlaySeekbar;
    /**
     * Null unless setProfileName was called.
     */
    public final String profileName;
    public final boolean isHideChangeBtn;
    public final boolean isHideMoreBtn;

    /**
     * Private, so instances come only from Builder.build. Each call snapshots the builder's
     * current primitive and String values, so later Builder changes don't affect configs already
     * built.
     */
    private ZJTubeAdConfig(final ZJTubeAdConfig.Builder builder) {
        isNewUser = builder.isNewUser;
        userId = builder.userId;
        freeEpisodeCount = builder.freeEpisodeCount;
        unlockEpisodeCount = builder.unlockEpisodeCount;
        pageStyle = builder.pageStyle;
        topTubeId = builder.topTubeId;
        isHideTitleBar = builder.isHideTitleBar;
        isDisableUnlockTipDialog = builder.isDisableUnlockTipDialog;
        isDisableShowTubePanelEntry = builder.isDisableShowTubePanelEntry;
        isHideDetailTitleBar = builder.isHideDetailTitleBar;
        isHideDetailBottomTitle = builder.isHideDetailBottomTitle;
        isHideDetailBottomDesc = builder.isHideDetailBottomDesc;
        isHideDetailPlaySeekbar = builder.isHideDetailPlaySeekbar;
        profileName = builder.profileName;
        isHideChangeBtn = builder.isHideChangeBtn;
        isHideMoreBtn = builder.isHideMoreBtn;
    }

    /**
     * One Builder can be reused; every build call returns a new, independent config from the
     * values held at that moment.
     */
    public static final class Builder {
        private boolean isNewUser = true;
        private String userId = "";
        private int freeEpisodeCount = 3;
        private int unlockEpisodeCount = 2;
        /**
         * Unlike the other fields, this one is public, so it can be assigned directly without
         * going through setPageStyle.
         */
        public int pageStyle;
        private int topTubeId = -1;
        private boolean isHideTitleBar;
        private boolean isDisableUnlockTipDialog;
        private boolean isDisableShowTubePanelEntry;
        private boolean isHideDetailTitleBar;
        private boolean isHideDetailBottomTitle;
        private boolean isHideDetailBottomDesc;
        private boolean isHideDetailPlaySeekbar;
        private String profileName;
        private boolean isHideChangeBtn;
        private boolean isHideMoreBtn;

        public ZJTubeAdConfig build() {
            return new ZJTubeAdConfig(this);
        }

        /**
         * Null or empty input is ignored and the previous value is kept, e.g.
         * setUserId("u1").setUserId("") leaves "u1".
         */
        public ZJTubeAdConfig.Builder setUserId(final String userId) {
            if (!TextUtils.isEmpty(userId)) {
                this.userId = userId;
            }

            return this;
        }

        public ZJTubeAdConfig.Builder isNewUser(final boolean isNewUser) {
            this.isNewUser = isNewUser;
            return this;
        }

        /**
         * Values below 1 are raised to 1: setFreeEpisodeCount(0) or setFreeEpisodeCount(-5) stores
         * 1, while 4 stores 4.
         */
        public ZJTubeAdConfig.Builder setFreeEpisodeCount(final int freeEpisodeCount) {
            int target = 1;
            if (freeEpisodeCount >= 1) {
                target = freeEpisodeCount;
            }

            this.freeEpisodeCount = target;
            return this;
        }

        /**
         * Uses the same clamp as setFreeEpisodeCount: 0 becomes 1, and the default stays 2 if this
         * is never called.
         */
        public ZJTubeAdConfig.Builder setUnlockEpisodeCount(final int unlockEpisodeCount) {
            int target = 1;
            if (unlockEpisodeCount >= 1) {
                target = unlockEpisodeCount;
            }

            this.unlockEpisodeCount = target;
            return this;
        }

        /**
         * Not validated: values outside the TubePageStyle constants 0 to 2 are stored as given.
         */
        public ZJTubeAdConfig.Builder setPageStyle(final int pageStyle) {
            this.pageStyle = pageStyle;
            return this;
        }

        public ZJTubeAdConfig.Builder setTopTubeId(final int topTubeId) {
            this.topTubeId = topTubeId;
            return this;
        }

        /**
         * This and the other boolean setters below store their argument unchanged and return this
         * for chaining; each such flag stays false until set.
         */
        public ZJTubeAdConfig.Builder isHideTitleBar(final boolean isHideTitleBar) {
            this.isHideTitleBar = isHideTitleBar;
            return this;
        }

        public ZJTubeAdConfig.Builder isDisableShowTubePanelEntry(final boolean isDisabled) {
            this.isDisableShowTubePanelEntry = isDisabled;
            return this;
        }

        public ZJTubeAdConfig.Builder isDisableUnlockTipDialog(final boolean isDisabled) {
            this.isDisableUnlockTipDialog = isDisabled;
            return this;
        }

        public ZJTubeAdConfig.Builder isHideDetailTitleBar(final boolean isHide) {
            this.isHideDetailTitleBar = isHide;
            return this;
        }

        public ZJTubeAdConfig.Builder isHideDetailBottomTitle(final boolean isHide) {
            this.isHideDetailBottomTitle = isHide;
            return this;
        }

        public ZJTubeAdConfig.Builder isHideDetailBottomDesc(final boolean isHide) {
            this.isHideDetailBottomDesc = isHide;
            return this;
        }

        public ZJTubeAdConfig.Builder isHideDetailPlaySeekbar(final boolean isHide) {
            this.isHideDetailPlaySeekbar = isHide;
            return this;
        }

        /**
         * Stored as given, including null or empty, unlike setUserId.
         */
        public ZJTubeAdConfig.Builder setProfileName(final String profileName) {
            this.profileName = profileName;
            return this;
        }

        public ZJTubeAdConfig.Builder isHideChangeBtn(final boolean isHide) {
            this.isHideChangeBtn = isHide;
            return this;
        }

        public ZJTubeAdConfig.Builder isHideMoreBtn(final boolean isHide) {
            this.isHideMoreBtn = isHide;
            return this;
        }
    }

    /**
     * SOURCE retention drops the annotation at compile time; its int constants, implicitly public
     * static final, stay usable as plain values such as TubePageStyle.STYLE_TUBE_CHANNEL_ONLY.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TubePageStyle {

        /**
         * 0 also matches the Builder's pageStyle default.
         */
        int STYLE_DEFAULT = 0;          // 无特别
        int STYLE_RECOMMEND_CHANNEL_ONLY = 1;  // 只有推荐频道
        int STYLE_TUBE_CHANNEL_ONLY = 2;       // 只有追剧频道
    }
}
