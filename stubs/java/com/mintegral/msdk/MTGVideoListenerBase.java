package com.mintegral.msdk;

/**
 * Stand-in helper (no SDK type): the calls Mintegral's InterstitialVideoListener and
 * RewardVideoListener share.
 */
public interface MTGVideoListenerBase {
    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String error);

    void onShowFail(String error);

    void onAdShow();

    void onVideoAdClicked(String unitId);

    void onVideoComplete(String unitId);

    void onEndcardShow(String unitId);
}
