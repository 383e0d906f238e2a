/*
 * Pairs a loaded reward offer with the context that launches its player. The listener stored here
 * is read by SspRewardVideoActivity each time it calls back.
 */
package org.lorvaria.ssplib

import android.content.Context

/**
 * A loaded reward video. show() opens SspRewardVideoActivity, which plays it and reports
 * display, click, reward (played to the end) and close to the event listener.
 */
class SspRewardAd(internal val mAdOffer: SspAdOffer, private val mContext: Context) {

    internal var mEventListener: IRewardAdEventListener? = null
        private set

    fun setEventListener(listener: IRewardAdEventListener?) {
        mEventListener = listener
    }

    fun show() {
        SspRewardVideoActivity.start(mContext, this)
    }
}
