/*
 * Collects native ad request settings through a fluent builder and exposes them read-only through
 * the AdOptions accessors plus a few native-specific getters. Callers construct Builder with an
 * AdSize, chain setters that each return the same builder, then call build(). The built options
 * keep a reference to that builder instead of copying its fields, so every getter reads the
 * builder's current value. Setters called on the builder after build() therefore change what an
 * already built NativeAdOptions returns.
 */
package org.lorvaria.mediation.openapi;

import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.core.AdOptions;

public class NativeAdOptions implements AdOptions {

    /**
     * Shared with the Builder that created it; every getter below reads straight from its fields.
     */
    private NativeAdOptions.Builder mBuilder;

    /**
     * 封装输入参数的类
     */
    public static final class Builder {
        /**
         * Defaults apply when a setter is skipped: refresh 0, muted true, timeout 20 * 1000 =
         * 20000, deep link true, count 1, circular false, width, height and margin 0, full-screen
         * draw false; only mAdSize comes from the constructor.
         */
        private int mAdRefresh;
        private boolean mMuted = true;
        private long mTimeOut = 20 * 1000;
        private boolean mIsSupportDeepLink = true;
        private AdSize mAdSize;
        private int mAdCount = 1;
        private boolean mIsCircular = false;
        private int mAdWidth = 0;
        private int mAdHeight = 0;
        private int mAdMargin = 0;
        private boolean isDrawFullScreenType = false;

        public Builder(AdSize adSize) {
            mAdSize = adSize;
        }

        public final Builder setSourceTimeout(long timeout) {
            mTimeOut = timeout;
            return this;
        }

        public final Builder setMuted(boolean isMuted) {
            mMuted = isMuted;
            return this;
        }

        /**
         * Stored as given with no range check, so 0 or a negative count reaches getAdCount
         * unchanged.
         */
        public final Builder setAdCount(int count) {
            mAdCount = count;
            return this;
        }

        public final Builder setCircularLoad(boolean isCircularLoad) {
            mIsCircular = isCircularLoad;
            return this;
        }

        public final Builder setBannerAdRefresh(int adRefresh) {
            mAdRefresh = adRefresh;
            return this;
        }

        public final Builder setSupportDeepLink(boolean isSupportDeepLink) {
            mIsSupportDeepLink = isSupportDeepLink;
            return this;
        }

        /**
         * Width, height and margin are stored without conversion; the DP in the setter names is
         * the only unit hint, and 0 is simply the default.
         */
        public final Builder setAdWidthDP(int adWidth) {
            mAdWidth = adWidth;
            return this;
        }

        public final Builder setAdHeightDP(int height) {
            mAdHeight = height;
            return this;
        }

        public final Builder setAdMarginDP(int adMargin) {
            mAdMargin = adMargin;
            return this;
        }

        public final Builder isDrawFullScreenType(boolean isDrawFullScreenType) {
            this.isDrawFullScreenType = isDrawFullScreenType;
            return this;
        }

        public final NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }

    /**
     * Package-private, so outside callers obtain instances only through Builder.build().
     */
    NativeAdOptions(NativeAdOptions.Builder builder) {
        mBuilder = builder;
    }

    @Override
    public boolean isMuted() {
        return mBuilder.mMuted;
    }

    @Override
    public long getSourceTimeout() {
        return mBuilder.mTimeOut;
    }

    @Override
    public boolean isSupportDeepLink() {
        return mBuilder.mIsSupportDeepLink;
    }

    @Override
    public AdSize getAdSize() {
        return mBuilder.mAdSize;
    }

    public int getAdRefresh() {
        return mBuilder.mAdRefresh;
    }

    @Override
    public int getAdCount() {
        return mBuilder.mAdCount;
    }

    public int getAdWidth() {
        return mBuilder.mAdWidth;
    }

    public int getAdHeight() {
        return mBuilder.mAdHeight;
    }

    public int getAdMargin() {
        return mBuilder.mAdMargin;
    }

    public boolean isCircular() {
        return mBuilder.mIsCircular;
    }

    public boolean isDrawFullScreenType() {
        return mBuilder.isDrawFullScreenType;
    }
}
