package com.mintegral.msdk.out;

import com.mintegral.msdk.MTGVideoListenerBase;

/** Stand-in for Mintegral's RewardVideoListener. */
public interface RewardVideoListener extends MTGVideoListenerBase {
    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);
}
