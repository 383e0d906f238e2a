/*
 * Shows a splash offer over a caller's container and tears it down once. The teardown happens on
 * whichever comes first: skip, the end of the countdown, or an outside destroy(). The impression
 * is recorded as soon as the view is added.
 */
package org.lorvaria.ssplib

import android.view.ViewGroup
import com.bumptech.glide.Glide
import org.lorvaria.ssplib.splash.view.SplashAdView

/**
 * A loaded splash ad. show() puts a SplashAdView with the offer's image into the container and
 * counts down the seconds left on its skip label; a tap on the image opens the offer, a tap on
 * the label or the end of the countdown removes the splash.
 */
class SspSplashAd(private val mAdOffer: SspAdOffer) {

    private var mSplashView: SplashAdView? = null

    @JvmOverloads
    fun show(container: ViewGroup, durationMillis: Int = 5000) {
        val splashView = SplashAdView(container.context)
        mSplashView = splashView
        container.addView(splashView)
        Glide.with(container.context).load(mAdOffer.adMainImageUrl).into(splashView.ivMain)
        SspAdClickHelper.recordTouchMacros(splashView.ivMain, mAdOffer)
        splashView.ivMain.setOnClickListener {
            SspAdClickHelper.onClick(it.context, mAdOffer)
            mAdOffer.setClicked()
        }
        splashView.setSkipListener { destroy() }
        (splashView.tvSkip as? CountDownView)?.startCountDown(durationMillis, 1000)
        // The identity check skips this delayed destroy when the view was already removed, or when
        // a later show() replaced it.
        splashView.postDelayed({ if (mSplashView === splashView) destroy() }, durationMillis.toLong())
        mAdOffer.setImpressioned(container, true)
    }

    fun destroy() {
        // mSplashView is cleared first so that later calls return early, which sends close
        // tracking once per shown view.
        val splashView = mSplashView ?: return
        mSplashView = null
        (splashView.tvSkip as? CountDownView)?.destroy()
        (splashView.parent as? ViewGroup)?.removeView(splashView)
        mAdOffer.onCloseTracked(true)
    }
}
