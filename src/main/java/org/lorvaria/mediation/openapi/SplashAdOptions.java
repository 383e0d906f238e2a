/*
 * Holds splash ad request settings: timeout and size come from the builder, which the built object
 * keeps by reference, while muting, ad count and deep-link support are fixed answers.
 */
package org.lorvaria.mediation.openapi;

import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.core.AdOptions;

public class SplashAdOptions implements AdOptions {

    public static final class Builder {
        /**
         * No initializers, so a skipped setSourceTimeout leaves the timeout at 0.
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
        /**
         * Stored in the builder, but isSupportDeepLink() does not read this field and returns true
         * whatever is set here.
         */
        public final Builder setSupportDeepLink(boolean isSupportDeepLink) {
            mIsSupportDeepLink = isSupportDeepLink;
            return this;
        }

        public final SplashAdOptions build() {
            return new SplashAdOptions(this);
        }
    }
    private Builder mBuilder;

    /**
     * Package-private; instances come only from Builder.build().
     */
    SplashAdOptions(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public long getSourceTimeout() {
        return mBuilder.mTimeOut;
    }

    @Override
    public AdSize getAdSize() {
        return mBuilder.mAdSize;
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
    public boolean isSupportDeepLink() {
        return true;
    }
}
