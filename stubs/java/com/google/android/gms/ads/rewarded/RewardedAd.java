package com.google.android.gms.ads.rewarded;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;

import adstub.StandIn;

/**
 * Stand-in for Google Mobile Ads' old rewarded.RewardedAd: a load answers on the main looper
 * (ERROR_CODE_INVALID_REQUEST for an empty or non-numeric unit id); show puts the ad over the
 * activity, and closing it earns the reward.
 */
public class RewardedAd {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NOT_READY = 4;

    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        StandIn.post(() -> {
            if (!StandIn.isNumeric(adUnitId)) {
                callback.onRewardedAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                return;
            }
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY);
            return;
        }
        boolean shown = StandIn.showFullScreen(activity, "Rewarded ad " + adUnitId, new StandIn.Events() {
            @Override public void onShown() { callback.onRewardedAdOpened(); }
            @Override public void onClicked() { }
            // Every close earns the reward in this stub, even one right after opening; the real
            // SDK calls onUserEarnedReward only once the user has earned it, as by watching the
            // video through.
            @Override public void onClosed() {
                callback.onUserEarnedReward();
                callback.onRewardedAdClosed();
            }
        });
        if (shown) {
            loaded = false;
        } else {
            callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY);
        }
    }
}
