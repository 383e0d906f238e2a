package org.lorvaria.mediation.mtl.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import adbase.style.AdStyle;
import adbase.interstitial.AdSourceConfig;
import adbase.interstitial.BaseInterstitialAd;
import adbase.common.AdError2;
import adbase.common.AdErrorCode;
import adbase.mintegral.MtgSdkHelper;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

import org.lorvaria.mediation.core.base.AdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.CounterStore;
import org.lorvaria.mediation.core.base.SourceConfig;

/**
 * Mintegral interstitial video adapter. The casts in loadAd assume AdParameter and AdSourceConfig.
 */
@SuppressLint("LongLogTag")
public class MTLInterstitialVideoAd extends BaseCustomNetWork {

    private InterstitialVideoHandlerAd ad;

    @Override
    public void loadAd(Context context, CounterStore counterStore, SourceConfig sourceConfig) {
        // A ClassCastException here means the caller passed the wrong config type for this source.
        loadVideoAd(context, (AdParameter) counterStore, (AdSourceConfig) sourceConfig);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        if (!isSupport()) {
            return;
        }

        try {
            // Shared Mintegral setup; exceptions are swallowed so the adapter stays quiet when the
            // SDK rejects init.
            MtgSdkHelper.init(context);
        } catch (Exception ignore) {

        }
    }

    @Override
    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Probing by name keeps this class loadable when the Mintegral video SDK is absent.
            Class.forName("com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler");
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }

    public void loadVideoAd(Context context, AdParameter counterStore, AdSourceConfig sourceConfig) {
        // Each load replaces the previous wrapper without destroying it.
        ad = new InterstitialVideoHandlerAd(context, counterStore, sourceConfig);
        ad.load();
    }

    @Override
    public String getSourceParseTag() {
        return "mtfv";
    }

    @Override
    public String getSourceTag() {
        return "mt";
    }

    static class InterstitialVideoHandlerAd extends BaseInterstitialAd<MTGInterstitialVideoHandler> {

        private MTGInterstitialVideoHandler handler;

        public InterstitialVideoHandlerAd(Context context, AdParameter counterStore, AdSourceConfig sourceConfig) {
            super(context, counterStore, sourceConfig);
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_INTERSTITIAL;
        }

        @Override
        public BaseInterstitialAd<MTGInterstitialVideoHandler> onHulkAdSucceed(MTGInterstitialVideoHandler handler) {
            return this;
        }

        @Override
        public void setContentAd(MTGInterstitialVideoHandler handler) {

        }

        @Override
        public void onHulkAdLoad() {
            // An empty placement id fails at once, before a handler is built.
            if (TextUtils.isEmpty(mPlacementId)) {
                fail(new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message));
                return;
            }
            handler = new MTGInterstitialVideoHandler(mContext, mPlacementId);
            handler.setInterstitialVideoListener(new InterstitialVideoListener() {
                // Campaign load alone is not enough; success is reported only once the video is
                // ready.
                @Override
                public void onLoadSuccess(String s) {

                }

                @Override
                public void onVideoLoadSuccess(String s) {
                    succeed(handler);
                }

                @Override
                public void onVideoLoadFail(String s) {
                    fail(MtgSdkHelper.toAdError(s));
                }

                @Override
                public void onShowFail(String s) {

                }

                @Override
                public void onAdShow() {
                    notifyAdDisplayed();
                }

                @Override
                public void onAdClose(boolean b) {
                    notifyAdDismissed();
                }

                @Override
                public void onVideoAdClicked(String s) {
                    notifyAdClicked();
                }

                @Override
                public void onVideoComplete(String s) {

                }

                @Override
                public void onEndcardShow(String s) {

                }
            });
            // The listener is attached before load so no callback is missed.
            handler.load();
        }

        @Override
        public boolean onHulkAdError(AdError2 error) {
            return false;
        }

        @Override
        public void onHulkAdDestroy() {
            if (handler != null) {
                // The listener is cleared so late SDK callbacks stop reaching this destroyed
                // wrapper.
                handler.setInterstitialVideoListener(null);
                handler = null;
            }
        }

        @Override
        public boolean isAdLoaded() {
            // Readiness is asked of the SDK, so an ad that has expired or was already shown
            // reports not loaded.
            return handler != null && handler.isReady();
        }

        @Override
        public void show() {
            if (isAdLoaded() && handler != null) {
                handler.show();
            }
        }
    }
}
