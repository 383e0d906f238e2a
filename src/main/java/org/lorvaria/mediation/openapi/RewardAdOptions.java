/*
 * Builds reward ad request settings the same way as the other option classes, keeping only
 * timeout, deep link and size, which the built object reads through its builder reference. Unlike
 * the other setters, setRewardCache acts at once on the SingleTonHelper instance instead of
 * storing anything for build().
 */
package org.lorvaria.mediation.openapi;

import java.util.List;

import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.core.AdOptions;
import org.lorvaria.mediation.core.SingleTonHelper;

public class RewardAdOptions implements AdOptions {
    private Builder mBuilder;

    /**
     * 封装输入参数的类
     */
    public static final class Builder {
        /**
         * No initializers, so a skipped setter leaves the timeout at 0 and deep link at false.
         */
        private long mTimeOut;
        private boolean mIsSupportDeepLink;
        private AdSize mAdSize;

        public Builder(AdSize adSize) {
            mAdSize = adSize;
        }

        public final Builder setSourceTimeout(long timeout) {
            mTimeOut = timeout;
            return this;
        }

        public final Builder setSupportDeepLink(boolean isSupportDeepLink) {
            mIsSupportDeepLink = isSupportDeepLink;
            return this;
        }

        /**
         * Runs as soon as it is called, before build(); the built options object never holds the
         * list.
         */
        public final Builder setRewardCache(String placementId, List<RewardVideoAd> mAdsList) {
            SingleTonHelper.getInstance().updateRewardCache(placementId, mAdsList);
            return this;
        }

        public final RewardAdOptions build() {
            return new RewardAdOptions(this);
        }
    }

    RewardAdOptions(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Fixed answers: never muted, and getAdCount always reports one ad per request.
     */
    public boolean isMuted() {
        return false;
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

    @Override
    public int getAdCount() {
        return 1;
    }
}
