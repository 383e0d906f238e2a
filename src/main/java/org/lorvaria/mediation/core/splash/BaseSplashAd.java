/*
 * Base for splash ads that turns raw network events into listener callbacks and the subclass's
 * record hooks. Clicks, impressions and exposures each fire once per instance, guarded by their
 * flags, and their record hook runs before the listener is told. Skip and time-over have no guard
 * and record a dismissal each time they are called. Download and install events are forwarded to
 * the install listener when one is set.
 */
package org.lorvaria.mediation.core.splash;

import android.view.ViewGroup;

import org.lorvaria.mediation.core.base.BaseAd;
import org.lorvaria.mediation.listener.AdInstallListener;
import org.lorvaria.mediation.listener.SplashEventListener;

public abstract class BaseSplashAd<EventListener extends SplashEventListener, Parmeter> extends BaseAd {
    private static final String TAG = "Hulk.BaseSplashAd";
    private static final boolean DEBUG = false;
    protected EventListener mEventListener;
    protected AdInstallListener mAdInstallListener;
    private boolean isDisplayed;
    private boolean isClicked;
    private boolean isExposure;


    public BaseSplashAd() {

    }


    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    public void setDownloadEventListener(AdInstallListener adInstallListener) {
        this.mAdInstallListener = adInstallListener;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public abstract boolean isAdLoaded();

    public boolean isDisplayed() {
        return isDisplayed;
    }

    public boolean isClicked() {
        return isClicked;
    }


    public abstract void show(ViewGroup viewGroup);

    public abstract void destroy();

    public abstract boolean isDestroyed();

    public abstract void recordClick();

    public abstract void recordDismiss();

    public abstract void recordExposure();

    public abstract void recordImp();


    /**
     * The flag is set before recordClick and the listener call, so a click reported again from
     * within either of them is ignored.
     */
    public void notifyAdClicked() {
        if (isClicked) {
            return;
        }
        isClicked = true;
        recordClick();
        if (mEventListener != null) {
            mEventListener.onAdClicked();
        }
    }

    public void notifyAdDisplayed() {
        if (isDisplayed) {
            return;
        }
        isDisplayed = true;
        recordImp();
        if (mEventListener != null) {
            mEventListener.onAdImpressed();
        }
    }


    /**
     * Unlike click and display, the listener hears a skip before recordDismiss runs, and each
     * repeated call records the dismissal again.
     */
    public void notifyAdSkip() {
        if (mEventListener != null) {
            mEventListener.onAdSkip();
        }
        recordDismiss();
    }

    public void notifyAdTimeOver() {
        if (mEventListener != null) {
            mEventListener.onAdTimeOver();
        }
        recordDismiss();
    }

    /**
     * Exposure only records; no listener callback is made.
     */
    public void notifyAdExposure() {
        if (isExposure) {
            return;
        }
        isExposure = true;
        recordExposure();
    }


    /**
     * Each download and install callback is dropped silently when no install listener has been
     * set.
     */
    public void onDownloadStart(String fileName) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onDownloadStart(fileName);
        }
    }

    public void onDownloadFailed(String fileName) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onDownloadFailed(fileName);
        }
    }

    public void onDownloadFinished(String fileName) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onDownloadFinished(fileName);
        }
    }

    public void onInstalled(String fileName) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onInstalled(fileName);
        }
    }
}
