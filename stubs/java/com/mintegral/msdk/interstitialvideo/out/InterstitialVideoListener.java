package com.mintegral.msdk.interstitialvideo.out;

import com.mintegral.msdk.MTGVideoListenerBase;

/** Stand-in for Mintegral's InterstitialVideoListener. */
public interface InterstitialVideoListener extends MTGVideoListenerBase {
    void onAdClose(boolean isCompleteView);
}
