package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.MTGVideoHandlerBase;

/**
 * Stand-in for Mintegral's MTGInterstitialVideoHandler: load answers on the main looper (campaign,
 * then video; or the SDK's EXCEPTION_* error); show puts the video over the resumed activity.
 */
public class MTGInterstitialVideoHandler extends MTGVideoHandlerBase<InterstitialVideoListener> {

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        super(context, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void show() {
        show("Mintegral interstitial video ", l -> l.onAdClose(true));
    }
}
