/*
 * Loads a full-screen splash ad into a caller's container through the mediation SplashAd and
 * relays its lifecycle to a SplashCallback. loadAndShowSplashAd creates the reporter and starts
 * the load. On success, the container is shown and showSplashAd reports the show, attaches event
 * listeners and displays the ad; a final failure instead asks the callback for an interstitial.
 * Impression and click events are reported through the same AdReporter. A click, skip or time-over
 * asks the callback to finish the activity.
 */
package org.alremex.popkuplib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvavik.cnlibs.ads.AdReporter;

import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.listener.AdInstallListener;
import org.lorvaria.mediation.listener.SplashAdWapperListener;
import org.lorvaria.mediation.listener.SplashEventListener;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.openapi.SplashAd;
import org.lorvaria.mediation.openapi.SplashAdOptions;

public class SplashPopupEmitter {
    public static final String TAG = "SplashPopupEmitter";

    /**
     * Set to null after a click or time-over so that later events do not reach it;
     * setSplashCallback can restore it.
     */
    public SplashCallback mSplashCallback;
    public AdReporter.Factory mAdReporter;

    interface SplashCallback {
        // 广告拉取
        void onSplashLoaded();

        // 广告显示
        void onAdShowed();

        // 展示插页
        void onInterstitialRequest();

        // 结束页面
        void onFinishActivity();
    }

    public SplashPopupEmitter(@NonNull String posId, @Nullable SplashCallback callback) {
        mSplashCallback = callback;
    }


    public void loadAndShowSplashAd(@NonNull Context context,
                                    @NonNull String positionId,
                                    @NonNull String placementId,
                                    final ViewGroup adContainer) {
        // Created anew on each load. showSplashAd depends on it, so it runs only from this load's
        // listener.
        mAdReporter = AdReporter.nativeFactory(
                "popkup_splash", null);
        // Each source gets a 3000 ms timeout.
        final SplashAdOptions options = new SplashAdOptions.Builder(AdSize.TYPE_FULL_SCREEN)
                .setSourceTimeout(3000L)
                .build();
        final SplashAd splashAd = new SplashAd(context, positionId, placementId, adContainer, options);
        splashAd.setAdListener(new SplashAdWapperListener() {

            @Override
            public void onRealRequest(AdOrder order) {
            }

            @Override
            public void onAdLoaded(SplashAd loadedAd, boolean cached) {
                if (mSplashCallback != null) {
                    mSplashCallback.onSplashLoaded();
                }
                // The container is made visible only once an ad has loaded, so a failed load
                // leaves it as the caller set it.
                adContainer.setVisibility(View.VISIBLE);
                showSplashAd(loadedAd);
            }

            @Override
            public void onAdFailLast(@Nullable AdErrorCode code) {
                // onAdFail is left empty, so only onAdFailLast reaches the callback, in the form
                // of an interstitial request.
                if (mSplashCallback != null) {
                    mSplashCallback.onInterstitialRequest();
                }
            }

            @Override
            public void onAdFail(AdErrorCode code, AdOrder order) {
            }
        });
        splashAd.load();
    }

    private void showSplashAd(final SplashAd splashAd) {
        // The show is reported before show() is called, using the source, source type and
        // placement of the loaded ad.
        mAdReporter.newAdShow(splashAd.getSource(), splashAd.getSourceType(),
                splashAd.getPlacementId()).report();
        splashAd.setDownloadEventListener(new AdInstallListener() {
            @Override
            public void onDownloadFailed(String s) {
            }

            @Override
            public void onDownloadStart(String s) {
            }

            @Override
            public void onDownloadFinished(String s) {
            }

            @Override
            public void onInstalled(String s) {
            }

            @Override
            public void onDownloadPaused() {
            }

            @Override
            public void onDownloadActive() {
            }
        });
        splashAd.setEventListener(new SplashEventListener() {
            @Override
            public void onAdImpressed() {
                mAdReporter.newAdImpression(splashAd.getSource(), splashAd.getSourceType(),
                        splashAd.getPlacementId()).report();
                if (mSplashCallback != null) {
                    mSplashCallback.onAdShowed();
                }
            }

            @Override
            public void onAdClicked() {
                mAdReporter.newAdClick(splashAd.getSource(), splashAd.getSourceType(),
                        splashAd.getPlacementId()).report();
                if (mSplashCallback != null) {
                    mSplashCallback.onFinishActivity();
                    // Cleared so that a later skip or time-over does not finish the activity a
                    // second time.
                    mSplashCallback = null;
                }
            }

            @Override
            public void onAdSkip() {
                if (mSplashCallback != null) {
                    // Skip leaves the callback set, so a following time-over or click can call
                    // onFinishActivity again.
                    mSplashCallback.onFinishActivity();
                }
            }

            @Override
            public void onAdTimeOver() {
                if (mSplashCallback != null) {
                    mSplashCallback.onFinishActivity();
                    mSplashCallback = null;
                }
            }
        });
        // Shown after the listeners are set: an ad shown into a container already on screen
        // reports its impression at once.
        splashAd.show();
    }

    public void setSplashCallback(SplashCallback callback) {
        mSplashCallback = callback;
    }
}
