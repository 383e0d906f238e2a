package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads' old RewardedAdLoadCallback: the answer to RewardedAd.loadAd. */
public class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
