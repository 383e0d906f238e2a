/*
 * Adapts the ssplib interstitial SDK to the mediation framework's BaseCustomNetWork contract.
 * loadAd creates a MeiShuStaticInterstitialAd for each request and calls load() on it. Its
 * onHulkAdLoad checks the placement ID, looks up an optional package name in
 * SSPConfigurationCloud, builds an SspInterstitialAdLoader and starts the request. The load
 * listener stores the ad and a loaded flag, then reports success or failure, and it forwards
 * impression, click and close events as display, click and dismiss notifications. show() renders
 * the stored ad on the activity from ActivityLifecycleManager.
 */
package org.lorvaria.mediation.ssp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.lorvaria.mediation.core.utils.ActivityLifecycleManager;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.config.SSPConfigurationCloud;
import org.lorvaria.mediation.core.interstitial.CustomEventInterstitialListener;
import org.lorvaria.mediation.core.interstitial.BaseStaticInterstitialAd;
import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.base.CommonRequestParameter;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.ssp.init.MeiShuInit;
import org.lorvaria.ssplib.IInterstitialAd;
import org.lorvaria.ssplib.IInterstitialAdEventListener;
import org.lorvaria.ssplib.IInterstitialAdLoadListener;
import org.lorvaria.ssplib.SspInterstitialAd;
import org.lorvaria.ssplib.SspInterstitialAdLoader;

@SuppressLint("LongLogTag")
public class MeiShuInterstitial extends BaseCustomNetWork<CommonRequestParameter, CustomEventInterstitialListener> {

    public static final String TAG = "MeiShuInterstitial";
    public static final boolean DEBUG = false;
    /**
     * Holds the wrapper of the latest request; each loadAd replaces it, so destroy() reaches only
     * the last one.
     */
    private MeiShuStaticInterstitialAd interstitialAd;


    @Override
    public void init(Context context) {
        // Base initialization runs first, then the SSP SDK is initialized through the shared
        // MeiShuInit helper.
        super.init(context);
        MeiShuInit.getInstance(context).initSsp();
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        // Support depends only on whether the SDK loader class resolves by name;
        // ClassNotFoundException or any other Throwable from the lookup yields false, so a missing
        // SDK turns the adapter off instead of throwing.
        try {
            Class adapterClass = Class.forName("org.lorvaria.ssplib.SspInterstitialAdLoader");
            if (adapterClass != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, CommonRequestParameter adParam, CustomEventInterstitialListener listener) {
        interstitialAd = new MeiShuStaticInterstitialAd(context, adParam, listener);
        interstitialAd.load();
    }

    @Override
    public String getSourceParseTag() {
        // The parse tag differs per ad format ("ssp1" here, "spsn" for native, "sspr" for reward),
        // while getSourceTag returns "ssp" for all three adapters.
        return "ssp1";
    }

    @Override
    public String getSourceTag() {
        return "ssp";
    }


    /**
     * Wraps one interstitial request: the SDK loader, the loaded SDK ad and the loaded flag that
     * isAdLoaded reports.
     */
    static class MeiShuStaticInterstitialAd extends BaseStaticInterstitialAd<IInterstitialAd> {


        private Context mContext;
        private IInterstitialAd interstitialAd;
        private boolean isLoaded;
        private SspInterstitialAdLoader interstitialAdLoader;

        public MeiShuStaticInterstitialAd(Context context, CommonRequestParameter adParam, CustomEventInterstitialListener listener) {
            super(context, adParam, listener);
            mContext = context;
        }

        @Override
        public void setContentAd(IInterstitialAd ad) {

        }

        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_INTERSTITIAL;
        }


        @Override
        public void onHulkAdLoad() {
            // A null or empty placement ID fails with PLACEMENTID_EMPTY and returns before any
            // loader is created, which is why onHulkAdDestroy null-checks the loader.
            if (TextUtils.isEmpty(getPlacementID())) {
                fail(new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message), ErrorCode.PLACEMENTID_EMPTY.code);
                return;
            }
            // When matchForAd gives null or an empty string, the two-argument loader constructor
            // is used; otherwise the package name is passed as a third argument.
            String packageName = SSPConfigurationCloud.getInstance(mContext).matchForAd(getPlacementID());
            if (TextUtils.isEmpty(packageName)) {
                interstitialAdLoader = new SspInterstitialAdLoader(mContext, getPlacementID());
            } else {
                interstitialAdLoader = new SspInterstitialAdLoader(mContext, getPlacementID(), packageName);
            }

            loadInterstitial();
        }

        private void loadInterstitial() {
            interstitialAdLoader.load(new IInterstitialAdLoadListener() {
                @Override
                public void loadSuccess(SspInterstitialAd ad) {
                    // The flag and the ad are stored before succeed() is called, so isAdLoaded and
                    // show() already see the ad when success is reported.
                    isLoaded = true;
                    interstitialAd = ad;
                    succeed(interstitialAd);

                    // The event listener is attached only after succeed(); impression, click and
                    // close map to display, click and dismiss notifications.
                    ad.setAdEventListener(new IInterstitialAdEventListener() {
                        @Override
                        public void onImpression() {
                            notifyAdDisplayed();
                        }

                        @Override
                        public void onClick() {
                            notifyAdClicked();
                        }

                        @Override
                        public void onClose() {
                            notifyAdDismissed();
                        }
                    });
                }

                @Override
                public void loadFail(String message, int code) {
                    // A failure clears the flag and converts the SDK code and message through
                    // MeiShuInit.getErrorCode, also passing the raw code as a string; for example,
                    // code 3 becomes "3".
                    isLoaded = false;
                    fail(MeiShuInit.getErrorCode(code, message), String.valueOf(code));
                }
            });
        }

        @Override
        public void onHulkAdDestroy() {
            if (interstitialAdLoader != null) {
                interstitialAdLoader.destroy();
            }
        }

        @Override
        public boolean isAdLoaded() {
            return isLoaded;
        }


        @Override
        public void show() {
            // 展示插屏广告
            Activity activity = ActivityLifecycleManager.getInstance().getActivity();
            if (activity != null) {
                interstitialAd.show(activity);
            }
        }

        @Override
        public BaseStaticInterstitialAd<IInterstitialAd> onHulkAdSucceed(IInterstitialAd iInterstitialAd) {
            // The wrapper itself is the result; the SDK ad was already kept by loadSuccess.
            return this;
        }


        @Override
        public boolean onHulkAdError(AdErrorCode adError) {
            return false;
        }

    }
}
