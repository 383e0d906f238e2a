package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads' old RewardedAdCallback: what happens while the ad shows. */
public class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    /**
     * This takes no argument here; the real callback receives the RewardItem that was earned.
     */
    public void onUserEarnedReward() {
    }

    public void onRewardedAdClosed() {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
