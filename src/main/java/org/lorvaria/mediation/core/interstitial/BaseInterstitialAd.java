/*
 * Tracks the state of one interstitial ad and passes its events on. Each notify method first calls
 * the matching abstract record hook, then tells the public event listener and the inner listener,
 * if each is set. Click and impression are passed on only on the first call, guarded by flags that
 * are set after the listeners run. Dismiss is passed on every call. Exposure is recorded once and
 * reaches no listener. Download and install callbacks go straight to the install listener when one
 * is set.
 */
package org.lorvaria.mediation.core.interstitial;

import org.lorvaria.mediation.core.base.BaseAd;
import org.lorvaria.mediation.listener.AdInstallListener;
import org.lorvaria.mediation.listener.InterstitialEventListener;

public abstract class BaseInterstitialAd<EventListener extends InterstitialEventListener,Parmeter>
        extends BaseAd {
    private static final boolean DEBUG = false;

    private static final String TAG = "Hulk.BaseInterstitialAd";

    /**
     * Set only by notifyAdDisplayed after the first impression and never cleared in this class, so
     * later impression calls do nothing.
     */
    private boolean isDisplayed;
    /**
     * Set only after the first click has been passed on and never cleared here, so later clicks
     * are ignored.
     */
    private boolean isClicked;//广告的点击

    protected EventListener mEventListener;
    protected AdInstallListener mAdInstallListener;

    /**
     * Second listener, told after mEventListener for click, impression and dismiss; it gets no
     * download callbacks.
     */
    private InnerEventListener mInnerEventListener;
    /**
     * Set before recordExposure runs, so a notifyAdExposure call made from inside that hook does
     * nothing.
     */
    private boolean isExposure;//广告的曝光情况

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public void setDownloadEventListener(AdInstallListener listener) {
        mAdInstallListener = listener;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }
    public void setInnerrEventListener(InnerEventListener listener) {
       mInnerEventListener = listener;
    }

    public BaseInterstitialAd() {
    }

    public abstract void recordClick();

    public abstract void recordImp();

    public abstract void recordDismiss();

    public abstract void recordExposure();


    public abstract boolean isDestroyed();

    public abstract boolean isAdLoaded();

    public abstract void show();

    public abstract void destroy();


    public boolean isDisplayed() {
        return isDisplayed;
    }

    public boolean isClicked() {
        return isClicked;
    }

    /**
     * Only the first call records and passes on the click: recordClick runs before either
     * listener, and isClicked becomes true only after both listeners have been told.
     */
    public void notifyAdClicked() {

        if (!isClicked) {

            recordClick();

            if (mEventListener != null && !isClicked) {
                mEventListener.onAdClicked();
            }
            if (mInnerEventListener != null && !isClicked) {
                mInnerEventListener.onAdClicked();
            }

            isClicked = true;
        }
    }

    public void notifyAdDisplayed() {
        if (!isDisplayed) {
            recordImp();

            if (mEventListener != null) {
                mEventListener.onAdImpressed();
            }
            if (mInnerEventListener != null) {
                mInnerEventListener.onAdImpressed();
            }
            isDisplayed = true;
        }

    }

    /**
     * Dismiss has no guard, unlike click and impression, so each call records it again and tells
     * both listeners again.
     */
    public void notifyAdDismissed() {
        recordDismiss();
        if (mEventListener != null) {
            mEventListener.onAdDismissed();
        }
        if (mInnerEventListener != null) {
            mInnerEventListener.onAdDismissed();
        }
    }

    public void notifyAdExposure() {

        if (!isExposure) {
            isExposure = true;
            recordExposure();
        }

    }

    /**
     * Internal callback set through setInnerrEventListener; it is told after the public listener
     * for the same three events.
     */
    public interface InnerEventListener {
        void onAdClicked();

        void onAdImpressed();

        void onAdDismissed();
    }

    /**
     * The download and install callbacks pass the name unchanged to the install listener and do
     * nothing when none is set.
     */
    public void onDownloadStart(String name) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onDownloadStart(name);
        }
    }

    public void onDownloadFailed(String name) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onDownloadFailed(name);
        }
    }

    public void onDownloadFinished(String name) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onDownloadFinished(name);
        }
    }

    public void onInstalled(String name) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onInstalled(name);
        }
    }
}
