/*
 * Wraps an SspNativeAdLoader built from the same arguments and forwards each load to it. On
 * success the offer's adType is rewritten to an interstitial type, then an SspInterstitialAd is
 * made from the offer. Failures pass through unchanged, and destroy releases the inner loader.
 */
package org.lorvaria.ssplib

import android.content.Context

/**
 * Loads one interstitial (image or video) ad for a placement through SspNativeAdLoader's request;
 * a video offer becomes a video interstitial.
 */
internal class SspInterstitialAdLoader @JvmOverloads constructor(
        context: Context,
        placementId: String,
        packageName: String? = null) {

    private val mLoader = SspNativeAdLoader(context, placementId, packageName)

    /** While a request runs, a repeat call only swaps in the new listener. */
    fun load(listener: IInterstitialAdLoadListener) {
        mLoader.load(object : INativeAdLoadListener {
            override fun loadSuccess(nativeAd: ISspNativeAd) {
                val offer = (nativeAd as SspNativeAd).mAdOffer
                // Only NATIVE_VIDEO becomes INTERSTITIAL_VIDEO; every other type becomes
                // INTERSTITIAL_IMAGE.
                offer.adType = if (offer.adType == SspAdConstants.AD_TYPE.NATIVE_VIDEO) SspAdConstants.AD_TYPE.INTERSTITIAL_VIDEO
                else SspAdConstants.AD_TYPE.INTERSTITIAL_IMAGE
                listener.loadSuccess(SspInterstitialAd(offer))
            }

            override fun loadFail(msg: String, errorCode: Int) = listener.loadFail(msg, errorCode)
        })
    }

    fun destroy() = mLoader.destroy()
}
