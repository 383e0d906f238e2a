/*
 * Plugs Mintegral interstitial video ads into the mediation framework as the interstitial ad type.
 * init delegates SDK setup to MTLInit when the MTGInterstitialVideoHandler class is present. Each
 * load builds an InterstitialVideoHandlerAd that creates a handler for the placement id, registers
 * a listener and calls load. Success is reported only once the video itself has loaded, and
 * readiness is afterwards asked of the SDK handler rather than tracked locally. Load errors go
 * through MTLInit.getErrorCode, and display, dismiss and click events are forwarded to the base
 * class.
 */
package org.lorvaria.mediation.mtl.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.interstitial.CustomEventInterstitialListener;
import org.lorvaria.mediation.core.interstitial.BaseStaticInterstitialAd;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.mtl.adapter.init.MTLInit;
import org.lorvaria.mediation.core.base.CommonRequestParameter;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

/**
 * Mintegral interstitial video adapter.
 */
@SuppressLint("LongLogTag")
public class MTLInterstitialVideoAd extends BaseCustomNetWork<CommonRequestParameter, CustomEventInterstitialListener> {

    /**
     * Holds only the latest request's ad; each load overwrites it, and destroy acts on it.
     */
    private InterstitialVideoHandlerAd ad;

    @Override
    public void loadAd(Context context, CommonRequestParameter parameter, CustomEventInterstitialListener listener) {
        loadVideoAd(context, parameter, listener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Without the Mintegral interstitial video class, MTLInit is never called.
        if (!isSupport()) {
            return;
        }

        // Any exception from MTLInit is caught and dropped here.
        try {
            MTLInit.init(context);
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
            Class.forName("com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler");
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }

    public void loadVideoAd(Context context, CommonRequestParameter parameter, CustomEventInterstitialListener listener) {
        ad = new InterstitialVideoHandlerAd(context, parameter, listener);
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

    static class InterstitialVideoHandlerAd extends BaseStaticInterstitialAd<MTGInterstitialVideoHandler> {

        private MTGInterstitialVideoHandler handler;

        public InterstitialVideoHandlerAd(Context context, CommonRequestParameter parameter, CustomEventInterstitialListener listener) {
            super(context, parameter, listener);
        }

        @Override
        public HulkAdType onHulkAdStyle() {
            // Reported as a plain interstitial type even though the content is video.
            return HulkAdType.TYPE_INTERSTITIAL;
        }

        @Override
        public BaseStaticInterstitialAd<MTGInterstitialVideoHandler> onHulkAdSucceed(MTGInterstitialVideoHandler handler) {
            return this;
        }

        @Override
        public void setContentAd(MTGInterstitialVideoHandler handler) {

        }

        @Override
        public void onHulkAdLoad() {
            // A null or empty placement id fails the load immediately, before a handler is
            // created.
            if (TextUtils.isEmpty(mPlacementId)) {
                fail(new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message), ErrorCode.PLACEMENTID_EMPTY.code);
                return;
            }
            // Unlike the plain interstitial adapter, this handler takes the placement id directly
            // as a string, not in a map.
            handler = new MTGInterstitialVideoHandler(mContext, mPlacementId);
            handler.setInterstitialVideoListener(new InterstitialVideoListener() {
                @Override
                public void onLoadSuccess(String s) {

                }

                @Override
                public void onVideoLoadSuccess(String s) {
                    // Success hands the handler to the base class; the ready state itself stays
                    // with the SDK.
                    succeed(handler);
                }

                @Override
                public void onVideoLoadFail(String error) {
                    // The raw error string is mapped to a code by MTLInit and also passed on
                    // unchanged as the detail.
                    fail(MTLInit.getErrorCode(error), error);
                }

                @Override
                public void onShowFail(String error) {

                }

                @Override
                public void onAdShow() {
                    notifyAdDisplayed();
                }

                @Override
                public void onAdClose(boolean isCompleteView) {
                    // Dismissal is reported whether or not the video was watched to the end;
                    // isCompleteView is not used.
                    notifyAdDismissed();
                }

                @Override
                public void onVideoAdClicked(String s) {
                    notifyAdClicked();
                }

                // Video completion and end card events produce no notification for an
                // interstitial.
                @Override
                public void onVideoComplete(String s) {

                }

                @Override
                public void onEndcardShow(String s) {

                }
            });
            // load only starts the request; the outcome arrives through the listener.
            handler.load();
        }

        @Override
        public boolean onHulkAdError(AdErrorCode error) {
            return false;
        }

        @Override
        public void onHulkAdDestroy() {
            // Detaching the listener keeps late SDK callbacks away from this ad; after nulling,
            // isAdLoaded is false and show does nothing.
            if (handler != null) {
                handler.setInterstitialVideoListener(null);
                handler = null;
            }
        }

        @Override
        public boolean isAdLoaded() {
            // Readiness comes from the SDK's isReady, so an ad that has become unusable reports as
            // not loaded.
            return handler != null && handler.isReady();
        }

        @Override
        public void show() {
            // Calling show before the video is ready or after destroy is silently ignored.
            if (isAdLoaded() && handler != null) {
                handler.show();
            }
        }
    }
}
