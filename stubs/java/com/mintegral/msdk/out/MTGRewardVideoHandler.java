package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.MTGVideoHandlerBase;

/**
 * Stand-in for Mintegral's MTGRewardVideoHandler: load answers on the main looper (or the SDK's
 * EXCEPTION_* error); show puts the video over the resumed activity; closing it completes the
 * video and grants the reward named at show.
 */
public class MTGRewardVideoHandler extends MTGVideoHandlerBase<RewardVideoListener> {

    public MTGRewardVideoHandler(Context context, String unitId) {
        super(context, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void show(final String rewardId) {
        show("Mintegral reward video ", l -> l.onAdClose(true, rewardId, 1f));
    }
}
