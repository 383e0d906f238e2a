/*
 * Plugs Mintegral interstitials into the mediation framework. init delegates SDK setup to MTLInit,
 * but only when the MTGInterstitialHandler class is present. Each load builds an
 * InterstitialHandlerAd that creates an MTGInterstitialHandler keyed by the placement id, preloads
 * it, and records readiness in its own flag because readiness comes only from the load callback.
 * Load errors are mapped through MTLInit.getErrorCode, and the display, dismiss and click events
 * are forwarded to the base class.
 */
package org.lorvaria.mediation.mtl.adapter;

import android.content.Context;
import android.text.TextUtils;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.interstitial.CustomEventInterstitialListener;
import org.lorvaria.mediation.core.interstitial.BaseStaticInterstitialAd;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.mtl.adapter.init.MTLInit;
import org.lorvaria.mediation.core.base.CommonRequestParameter;

import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;

import java.util.HashMap;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

/**
 * Mintegral interstitial adapter.
 */
public class MTLInterstitialAd extends BaseCustomNetWork<CommonRequestParameter, CustomEventInterstitialListener> {

    /**
     * Holds only the latest request's ad; each load overwrites it, and destroy acts on it.
     */
    private InterstitialHandlerAd ad;

    @Override
    public void loadAd(Context context, CommonRequestParameter parameter, CustomEventInterstitialListener listener) {
        loadInterstitial(context, parameter, listener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Without the Mintegral interstitial class, MTLInit is never called.
        if (!isSupport()) {
            return;
        }

        try {
            // Any exception from MTLInit is caught and dropped, so load requests still go through
            // the adapter afterwards.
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
            Class.forName("com.mintegral.msdk.out.MTGInterstitialHandler");
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }

    public void loadInterstitial(Context context, CommonRequestParameter parameter, CustomEventInterstitialListener listener) {
        ad = new InterstitialHandlerAd(context, parameter, listener);
        ad.load();
    }

    @Override
    public String getSourceParseTag() {
        return "mt1";
    }

    @Override
    public String getSourceTag() {
        return "mt";
    }

    static class InterstitialHandlerAd extends BaseStaticInterstitialAd<MTGInterstitialHandler> {

        private MTGInterstitialHandler handler;
        /**
         * Reset to false at the start of every load and set true only by
         * onInterstitialLoadSuccess; isAdLoaded returns this flag alone.
         */
        private boolean loaded;

        public InterstitialHandlerAd(Context context, CommonRequestParameter parameter, CustomEventInterstitialListener listener) {
            super(context, parameter, listener);
        }

        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_INTERSTITIAL;
        }

        @Override
        public BaseStaticInterstitialAd<MTGInterstitialHandler> onHulkAdSucceed(MTGInterstitialHandler handler) {
            return this;
        }

        @Override
        public void setContentAd(MTGInterstitialHandler handler) {

        }

        @Override
        public void onHulkAdLoad() {
            // A null or empty placement id fails the load at once, before any SDK object is
            // created.
            if (TextUtils.isEmpty(mPlacementId)) {
                fail(new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message), ErrorCode.PLACEMENTID_EMPTY.code);
                return;
            }
            loaded = false;
            HashMap<String, Object> map = new HashMap<>();
            // The SDK handler takes its configuration as a map; the placement id goes in under the
            // "unit_id" key.
            map.put("unit_id", mPlacementId);

            handler = new MTGInterstitialHandler(mContext, map);
            handler.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialLoadSuccess() {
                    // The flag is set before succeed so that isAdLoaded already returns true when
                    // the success is observed.
                    loaded = true;
                    succeed(handler);
                }

                @Override
                public void onInterstitialLoadFail(String error) {
                    // The raw error string is both mapped to a code by MTLInit and passed on
                    // unchanged as the failure detail.
                    fail(MTLInit.getErrorCode(error), error);
                }

                @Override
                public void onInterstitialShowFail(String error) {

                }

                @Override
                public void onInterstitialShowSuccess() {
                    notifyAdDisplayed();
                }

                @Override
                public void onInterstitialClosed() {
                    notifyAdDismissed();
                }

                @Override
                public void onInterstitialAdClick() {
                    notifyAdClicked();
                }
            });
            // preload only starts the request; success or failure arrives later through the
            // listener above.
            handler.preload();
        }
        @Override
        public boolean onHulkAdError(AdErrorCode error) {
            return false;
        }

        @Override
        public void onHulkAdDestroy() {
            // Detaching the listener keeps late SDK callbacks from reaching this ad; with the
            // handler nulled, show does nothing afterwards.
            if (handler != null) {
                handler.setInterstitialListener(null);
                handler = null;
            }
        }

        @Override
        public boolean isAdLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            // Calling show before a successful load or after destroy is silently ignored.
            if (isAdLoaded() && handler != null) {
                handler.show();
            }
        }
    }
}
