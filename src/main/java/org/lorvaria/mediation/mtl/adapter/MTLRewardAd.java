/*
 * Plugs Mintegral reward videos into the mediation framework. init delegates SDK setup to MTLInit
 * when the MTGRewardVideoHandler class is present. Each load builds a RewardHandlerAd that creates
 * a handler for the placement id, registers a listener and calls load. Success is reported once
 * the video has loaded, and readiness is afterwards asked of the SDK handler. A completed video
 * grants a default reward, while display, close and click are forwarded as the matching base class
 * notifications.
 */
package org.lorvaria.mediation.mtl.adapter;

import android.content.Context;
import android.text.TextUtils;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.reward.BaseStaticRewardAd;
import org.lorvaria.mediation.core.reward.CustomEventRewardListener;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.mtl.adapter.init.MTLInit;
import org.lorvaria.mediation.core.base.CommonRequestParameter;
import org.lorvaria.mediation.openapi.RewardTerm;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

/**
 * Mintegral reward video adapter.
 */
public class MTLRewardAd extends BaseCustomNetWork<CommonRequestParameter, CustomEventRewardListener> {

    /**
     * Holds only the latest request's ad; each load overwrites it, and destroy acts on it.
     */
    private RewardHandlerAd ad;

    @Override
    public void loadAd(Context context, CommonRequestParameter parameter, CustomEventRewardListener listener) {
        loadRewardAd(context, parameter, listener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Without the Mintegral reward video class, MTLInit is never called.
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
            Class.forName("com.mintegral.msdk.out.MTGRewardVideoHandler");
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }

    public void loadRewardAd(Context context, CommonRequestParameter parameter, CustomEventRewardListener listener) {
        ad = new RewardHandlerAd(context, parameter, listener);
        ad.load();
    }

    @Override
    public String getSourceParseTag() {
        return "mtr";
    }

    @Override
    public String getSourceTag() {
        return "mt";
    }


    static class RewardHandlerAd extends BaseStaticRewardAd<MTGRewardVideoHandler> {

        private MTGRewardVideoHandler handler;

        public RewardHandlerAd(Context context, CommonRequestParameter parameter, CustomEventRewardListener listener) {
            super(context, parameter, listener);
        }

        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_REWARD;
        }

        @Override
        public BaseStaticRewardAd<MTGRewardVideoHandler> onHulkAdSucceed(MTGRewardVideoHandler handler) {
            return this;
        }

        @Override
        public void setContentAd(MTGRewardVideoHandler handler) {

        }

        @Override
        public void onHulkAdLoad() {
            // A null or empty placement id fails the load immediately, before a handler is
            // created.
            if (TextUtils.isEmpty(mPlacementId)) {
                fail(new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message), ErrorCode.PLACEMENTID_EMPTY.code);
                return;
            }

            handler = new MTGRewardVideoHandler(mContext, mPlacementId);
            handler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onVideoLoadSuccess(String s) {
                    // Success waits for the video itself; the earlier onLoadSuccess below is
                    // ignored.
                    succeed(handler);
                }

                @Override
                public void onLoadSuccess(String s) {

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
                public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                    // The reward name and amount given on close are not used; dismissal is
                    // reported for every close.
                    notifyAdDismissed();
                }

                @Override
                public void onVideoAdClicked(String s) {
                    notifyAdClicked();
                }

                @Override
                public void onVideoComplete(String s) {
                    // The reward fires on video completion with a default RewardTerm, independent
                    // of the close callback's reward values.
                    notifyRewarded(new RewardTerm());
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
                handler.setRewardVideoListener(null);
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
            // Calling show before the video is ready or after destroy is silently ignored; when
            // shown, the fixed string "1" is passed to the SDK.
            if (isAdLoaded() && handler != null) {
                handler.show("1");
            }
        }
    }
}
