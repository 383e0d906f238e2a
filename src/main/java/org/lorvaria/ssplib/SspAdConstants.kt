/*
 * Holds the AD_TYPE enum an offer carries; SspInterstitialAdLoader rewrites native types to
 * interstitial ones.
 */
package org.lorvaria.ssplib

object SspAdConstants {
    /** The ad type asked for; NATIVE_IMAGE and INTERSTITIAL_IMAGE turn into their video type when the offer's item is a video. */
    enum class AD_TYPE {
        NATIVE_IMAGE, NATIVE_VIDEO, INTERSTITIAL_IMAGE, INTERSTITIAL_VIDEO, REWARD_VIDEO, SPLASH
    }
}
