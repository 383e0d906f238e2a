/*
 * onCreate takes the interstitial request callback from the static handoff and clears the static,
 * so a later start cannot reuse it. tryShowSplashAd returns true once it has started a splash
 * attempt, and from then on the splash callbacks drive the page: schedule a self-close on load,
 * record a show, fall back to the interstitial, or finish. sIsOtherPopupShowing is set in onCreate
 * and cleared in onDestroy, which also drops the pending close.
 */
package org.alremex.popkuplib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.homeplanet.sharedpref.SharedPref;

/**
 * A transparent page the unlock popup ads show over. When the splash ad unit is enabled and due,
 * it first tries a full-screen splash into its container and asks for the interstitial only when
 * the splash fails; otherwise it asks for the interstitial at once. It finishes when the ad is
 * done.
 */
public class TryPopupActivity extends Activity {
    public static final String KEY_SPLASH_LAST_REQUEST_TIME = "s_l_r_t";

    /**
     * Handed over from startTryPopupActivity; a callback cannot travel in the intent.
     */
    @Nullable
    public static InterstitialRequestCallback sRequestCallback;

    public interface InterstitialRequestCallback {
        void requestAd(@NonNull IFinishListener finishListener);
    }

    public interface IFinishListener {
        void onFinish();
    }

    public static void startTryPopupActivity(@NonNull Context context,
                                             @NonNull InterstitialRequestCallback callback) {
        sRequestCallback = callback;
        final Intent intent = new Intent(context, TryPopupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Main-thread handler used only for the delayed self-close.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    @Nullable
    public InterstitialRequestCallback mRequestCallback;

    /**
     * Handed to the interstitial request, so the emitter can end the page when the ad closes or
     * every source fails.
     */
    public final IFinishListener mFinishListener = new IFinishListener() {
        @Override
        public void onFinish() {
            finish();
        }
    };

    public final Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_activity_try);
        PopupController.sIsOtherPopupShowing = true;
        mRequestCallback = sRequestCallback;
        sRequestCallback = null;
        // The interstitial is asked for here only when no splash attempt started; otherwise only
        // onInterstitialRequest leads to it.
        if (!tryShowSplashAd()) {
            requestInterstitialAd();
        }
    }

    private void requestInterstitialAd() {
        if (mRequestCallback != null) {
            mRequestCallback.requestAd(mFinishListener);
        } else {
            // Without a callback nothing can be shown, so the transparent page closes at once
            // instead of staying on screen.
            finish();
        }
    }

    private boolean tryShowSplashAd() {
        if (!PopupProp.isUnlockSplashAdEnabled()) {
            return false;
        }
        final long lastRequestTime = SharedPref.getLong(this, PopupController.SHARED_PREF_NAME,
                KEY_SPLASH_LAST_REQUEST_TIME, 0L);
        if (!PopupController.isOverIntervalTime(PopupProp.getUnlockSplashAdRequestInterval(),
                lastRequestTime)) {
            return false;
        }
        // Stamped before loading, so a failed splash also holds off the next attempt until the
        // interval has passed.
        SharedPref.setLongVal(this, PopupController.SHARED_PREF_NAME, KEY_SPLASH_LAST_REQUEST_TIME,
                System.currentTimeMillis());
        final String positionId = PopupProp.getUnlockSplashAdPositionId();
        final ViewGroup container = findViewById(R.id.popup_splash_container);
        new SplashPopupEmitter(positionId, new SplashPopupEmitter.SplashCallback() {
            @Override
            public void onSplashLoaded() {
                // The page closes itself after the configured time if the splash never ends.
                mHandler.postDelayed(mFinishRunnable, PopupProp.getTryActivityFinishDelayMillis());
            }

            @Override
            public void onAdShowed() {
                PopupController.setUnlockPopupShowed();
            }

            @Override
            public void onInterstitialRequest() {
                requestInterstitialAd();
            }

            @Override
            public void onFinishActivity() {
                finish();
            }
        }).loadAndShowSplashAd(this, positionId, PopupProp.getUnlockSplashAdStrategy(), container);
        // True hands the page to the splash emitter, which must end it through onFinishActivity,
        // onInterstitialRequest or the delayed close.
        return true;
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message, so a close scheduled by onSplashLoaded
        // cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        PopupController.sIsOtherPopupShowing = false;
        mRequestCallback = null;
        super.onDestroy();
    }
}
