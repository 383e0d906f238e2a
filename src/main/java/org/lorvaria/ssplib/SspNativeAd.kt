/*
 * bind works in three steps. A NATIVE_VIDEO offer first gets a MediaView, started in Wi-Fi auto
 * display mode. Then the offer records the impression against the container. Last, a click handler
 * goes on each click view. The listener hears an event only when setImpressioned or setClicked
 * returns true, so repeats the offer turns down stay silent.
 */
package org.lorvaria.ssplib

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * A loaded native ad. bind() reports the impression for the container and opens the offer from
 * each click view; a video offer plays in a MediaView added to the container.
 */
class SspNativeAd(internal val mAdOffer: SspAdOffer, private val isSplashNativeAd: Boolean) : ISspNativeAd {

    private var mEventListener: INativeAdEventListener? = null

    override fun getAdMainImageUrl(): String = mAdOffer.adMainImageUrl

    override fun setAdEventListener(listener: INativeAdEventListener?) {
        mEventListener = listener
    }

    override fun bind(container: ViewGroup, clickViews: List<View>?) {
        if (mAdOffer.adType == SspAdConstants.AD_TYPE.NATIVE_VIDEO) {
            val mediaView = MediaView(container.context, mAdOffer)
            // as? leaves the activity null when the container's context is not an Activity, for
            // example a wrapped context.
            mediaView.activity = container.context as? Activity
            container.addView(mediaView)
            mediaView.startVideo(DisplayType.WIFI_AUTO_DISPLAY)
        }

        // A splash native ad fills the screen, so its size macros take the screen size.
        if (mAdOffer.setImpressioned(container, isSplashNativeAd)) {
            mEventListener?.onImpression()
        }

        clickViews?.forEach { view ->
            SspAdClickHelper.recordTouchMacros(view, mAdOffer)
            view.setOnClickListener {
                SspAdClickHelper.onClick(it.context, mAdOffer)
                if (mAdOffer.setClicked()) {
                    mEventListener?.onClick()
                }
            }
        }
    }
}
