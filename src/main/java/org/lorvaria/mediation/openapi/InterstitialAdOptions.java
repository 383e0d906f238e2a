/*
 * Interstitial options read through a Builder. Timeout, deep-link support and ad size come from
 * the Builder, while the ad count is fixed at 1 and muting at false. The options keep a reference
 * to the Builder rather than a copy, so setters called after build still change what the getters
 * return.
 */
package org.lorvaria.mediation.openapi;

import java.util.List;

import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.core.AdOptions;
import org.lorvaria.mediation.core.SingleTonHelper;

public class InterstitialAdOptions implements AdOptions {
    private Builder mBuilder;

    InterstitialAdOptions(Builder builder) {
        this.mBuilder = builder;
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
    public int getAdCount() {
        return 1;
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public AdSize getAdSize() {
        return mBuilder.mAdSize;
    }

    public static final class Builder {
        private long mTimeOut;
        private boolean mIsSupportDeepLink;
        private AdSize mAdSize;

        /**
         * adSize is stored as given, null included. The timeout defaults to 0 and deep-link
         * support to false.
         */
        public Builder(AdSize adSize) {
            mAdSize = adSize;
        }

        public final Builder setSourceTimeout(long timeout) {
            this.mTimeOut = timeout;
            return this;
        }

        public final Builder setSupportDeepLink(boolean isSupportDeepLink) {
            this.mIsSupportDeepLink = isSupportDeepLink;
            return this;
        }

        /**
         * Updates the shared interstitial cache right away, at call time rather than at build.
         */
        public final Builder setInterstitialCache(String placementId, List<InterstitialAd> adList) {
            SingleTonHelper.getInstance().updateInterstitialCache(placementId, adList);
            return this;
        }

        public final InterstitialAdOptions build() {
            return new InterstitialAdOptions(this);
        }
    }
}
