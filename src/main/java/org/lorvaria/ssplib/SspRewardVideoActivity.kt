/*
 * Plays a reward video in its own Activity. start() parks the SspRewardAd in a static map under
 * the offer's uuid and puts only that key in the Intent. onCreate takes the ad back out and wires
 * the RewardVideoView callbacks to the ad's listener. Display and reward each reach the listener
 * at most once per Activity instance, and onDestroy reports the close.
 */
package org.lorvaria.ssplib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Hosts one reward video full screen: the reward is given when the video reaches its end, and
 * leaving the Activity closes the ad.
 */
class SspRewardVideoActivity : Activity() {

    private var mRewardAd: SspRewardAd? = null
    private lateinit var mVideoView: RewardVideoView
    private var mDisplayed = false
    private var mRewarded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removing the entry hands the ad to this Activity. If no entry is found, for example when
        // the process was recreated, the Activity finishes at once and no callbacks fire.
        val rewardAd = synchronized(sPending) { sPending.remove(intent.getStringExtra(EXTRA_AD_ID)) }
        if (rewardAd == null) {
            finish()
            return
        }
        mRewardAd = rewardAd
        mVideoView = RewardVideoView(this)
        setContentView(mVideoView)
        mVideoView.setOnVideoPlayListener(object : RewardVideoView.IRewardVideoListener {
            override fun onAdVideoDisplay() = onDisplay()
            override fun onAdVideoReady() {}
            override fun onAdVideoClicked() {
                mRewardAd?.mEventListener?.onAdClick()
            }
            override fun onVideoComplete() {
                if (!mRewarded) {
                    mRewarded = true
                    mRewardAd?.mEventListener?.onAdReward()
                }
            }
        })
        mVideoView.initData(rewardAd.mAdOffer)
        mVideoView.startVideo()
        // Display is reported here and may also come from the view. mDisplayed makes sure the
        // listener gets only one onAdDisplay, whichever call comes first.
        onDisplay()
    }

    private fun onDisplay() {
        if (!mDisplayed) {
            mDisplayed = true
            mRewardAd?.mEventListener?.onAdDisplay()
        }
    }

    override fun onStop() {
        super.onStop()
        // mVideoView is lateinit and set only after an ad was found. Checking mRewardAd keeps
        // these calls away from it when onCreate finished early.
        if (mRewardAd != null) mVideoView.onActivityStop()
    }

    override fun onRestart() {
        super.onRestart()
        if (mRewardAd != null) mVideoView.onActivityRestart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Close tracking and onAdClose run only for an Activity that got its ad. They run on every
        // such destroy, also when the video never reached its end.
        val rewardAd = mRewardAd ?: return
        mVideoView.onActivityDestroy()
        rewardAd.mAdOffer.onCloseTracked(true)
        rewardAd.mEventListener?.onAdClose()
    }

    companion object {
        private const val EXTRA_AD_ID = "ssp_reward_ad_id"
        /**
         * Guarded by synchronizing on the map itself. Two ads with the same uuid would replace
         * each other here.
         */
        private val sPending = HashMap<String, SspRewardAd>()

        internal fun start(context: Context, rewardAd: SspRewardAd) {
            synchronized(sPending) { sPending[rewardAd.mAdOffer.uuid] = rewardAd }
            val intent = Intent(context, SspRewardVideoActivity::class.java)
                    .putExtra(EXTRA_AD_ID, rewardAd.mAdOffer.uuid)
            // A context that is not an Activity, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK to start an Activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
