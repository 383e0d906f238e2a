/*
 * Runs one load-then-show cycle per call. A reporter factory is made for the emitter's name and
 * position, the try page is reported, and the ad is loaded full screen with the popup request
 * timeout. On load, showInterstitialAd sets the event listener, reports page show and ad show,
 * shows the ad and notifies the optional callback. On dismissal it reports ad gone and page leave,
 * destroys the ad and ends the page. Only the last failure ends the page; each ending path calls
 * the finish listener once, and that listener is the only way back to the activity.
 */
package org.alremex.popkuplib;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvavik.cnlibs.ads.AdReporter;

import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.listener.InterstitialAdWapperListener;
import org.lorvaria.mediation.listener.InterstitialEventListener;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.InterstitialAdOptions;

/**
 * Loads a mediated interstitial and shows it over the TryPopupActivity that asked for it, with
 * page and ad events reported under the emitter's name. The page is finished when the ad closes
 * or when every source fails.
 */
public class InterstitialPopupEmitter {
    public final String mName;
    @Nullable
    public final Callback mCallback;

    public interface Callback {
        void onAdShowed();
    }

    public InterstitialPopupEmitter(@NonNull String name, @Nullable Callback callback) {
        mName = name;
        mCallback = callback;
    }

    public void loadAndShowInterstitialAd(@NonNull Context context,
                                          @NonNull String positionId,
                                          @NonNull String strategy,
                                          @NonNull final TryPopupActivity.IFinishListener finishListener) {
        // One factory per call, shared by both listeners, so every event of this load carries the
        // same name and position id.
        final AdReporter.Factory reporter = AdReporter.interstitialFactory(mName, null)
                .setPositionId(positionId);
        // Reported before loading starts, so an attempt is counted even when no ad ever arrives.
        reporter.tryNewPageShow().report();
        final InterstitialAdOptions options = new InterstitialAdOptions.Builder(AdSize.TYPE_FULL_SCREEN)
                .setSourceTimeout(PopupProp.getPopupHomeInterstitialRequestTimeoutMillis())
                .build();
        final InterstitialAd interstitialAd = new InterstitialAd(context, positionId, strategy, options);
        interstitialAd.setAdListener(new InterstitialAdWapperListener() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad, boolean isCache) {
                showInterstitialAd(ad, reporter, finishListener);
            }

            // Left empty: only onAdFailLast ends the page, so a failure reported here leaves the
            // page waiting.
            @Override
            public void onAdFail(@NonNull AdErrorCode errorCode, @Nullable AdOrder adData) {
            }

            @Override
            public void onRealRequest(@Nullable AdOrder adData) {
            }

            @Override
            public void onAdFailLast(@NonNull AdErrorCode errorCode) {
                // A failed visit leaves with false and the error message; a shown ad leaves with
                // true and no message in onAdDismissed.
                reporter.newPageLeave(false, errorCode.message).report();
                finishListener.onFinish();
            }
        });
        interstitialAd.load();
    }

    private void showInterstitialAd(@NonNull final InterstitialAd ad,
                                    @NonNull final AdReporter.Factory reporter,
                                    @NonNull final TryPopupActivity.IFinishListener finishListener) {
        // The event listener is set before showAd, so the impression and click of this showing
        // reach the reporter.
        ad.setEventListener(new InterstitialEventListener() {
            @Override
            public void onAdImpressed() {
                reporter.newAdImpression(ad.getSource(), ad.getSourceType(), ad.getPlacementId())
                        .report();
            }

            @Override
            public void onAdClicked() {
                reporter.newAdClick(ad.getSource(), ad.getSourceType(), ad.getPlacementId())
                        .report();
            }

            @Override
            public void onAdDismissed() {
                reporter.newAdGone(ad.getSource(), ad.getSourceType(), ad.getPlacementId())
                        .report();
                reporter.newPageLeave(true, null).report();
                // The ad is destroyed only after it was dismissed; the failure path never received
                // an ad.
                ad.destroy();
                finishListener.onFinish();
            }
        });
        reporter.newPageShow().report();
        reporter.newAdShow(ad.getSource(), ad.getSourceType(), ad.getPlacementId()).report();
        ad.showAd();
        // The callback fires right after showAd returns, not on impression, and only when one was
        // given.
        if (mCallback != null) {
            mCallback.onAdShowed();
        }
    }
}
