/*
 * Adapts a KsAdSDK full-screen video ad as a mediation interstitial. init finds the app key once,
 * from cloud config and then manifest metadata, stores it in a static field and initializes
 * KsAdSDK with it. loadAd builds a KwadStaticInterstitialAd and calls load. onHulkAdLoad asks the
 * SDK for a full-screen video for the numeric placement and keeps the first ad returned. show acts
 * only when isAdLoaded is true and a current activity exists. It attaches an interaction listener
 * that forwards click, dismiss and video start to the notify methods, then shows the ad.
 */
package org.lorvaria.mediation.kwad.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.config.AppkeyCloud;
import org.lorvaria.mediation.core.interstitial.CustomEventInterstitialListener;
import org.lorvaria.mediation.core.interstitial.BaseStaticInterstitialAd;
import org.lorvaria.mediation.core.utils.ActivityLifecycleManager;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.core.utils.AppkeyUtils;
import org.lorvaria.mediation.core.base.CommonRequestParameter;
import org.lorvaria.mediation.openapi.HulkMediationSDK;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFullScreenVideoAd;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.kwad.adapter.util.Converts;

public class KwadInterstitialAd extends BaseCustomNetWork<CommonRequestParameter, CustomEventInterstitialListener> {

    private KwadStaticInterstitialAd kwadStaticInterstitialAd;
    /**
     * Static, so one key is shared by every instance of this class. It is loaded only while empty
     * and, once set, is not reloaded.
     */
    private static String kwadAppKey;

    @Override
    public String getSourceParseTag() {
        return "kw1";
    }

    @Override
    public String getSourceTag() {
        return "kw";
    }

    private static final String TAG = "Hulk.KwadInterstitialAd";
    private static final boolean DEBUG = false;

    @Override
    public void init(Context context) {
        super.init(context);
        // Returns before any KsAdSDK reference runs, so a missing SDK does not raise class-loading
        // errors here.
        if (!isSupport()) {
            return;
        }
        try {
            // An unlocked fast path: loadKwadAppKey checks the key again under its lock before
            // loading.
            if (TextUtils.isEmpty(kwadAppKey)) {
                loadKwadAppKey(context);
            }
            // When neither source gives a key, the SDK is left uninitialized. Because the key
            // stays empty, the next init call tries again. Any exception from lookup or SDK init
            // is swallowed.
            if (!TextUtils.isEmpty(kwadAppKey)) {
                KsAdSDK.init(context, new SdkConfig.Builder()
                        .appId(kwadAppKey)
                        .appName(HulkMediationSDK.getHulkConfiguration().getAppName())
                        .debug(true)
                        .build());
            }
        } catch (Exception e) {
        }
    }

    private synchronized void loadKwadAppKey(Context context) {
        if (!TextUtils.isEmpty(kwadAppKey)) {
            return;
        }
        // Cloud config is consulted first, and the manifest metadata entry is used only when that
        // result is null or empty.
        kwadAppKey = AppkeyCloud.getInstance(context).getKwadAppkey();
        if (TextUtils.isEmpty(kwadAppKey)) {
            kwadAppKey = AppkeyUtils.getMetaData(context, AppkeyCloud.KWAD_SDK_APPKEY);
        }
    }

    @Override
    public void destroy() {
        if (kwadStaticInterstitialAd != null) {
            kwadStaticInterstitialAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Any Throwable from the lookup, not just ClassNotFoundException, means unsupported.
            Class.forName("com.kwad.sdk.KsAdSDK");
            return true;
        } catch (Throwable throwable) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, CommonRequestParameter adParameter, CustomEventInterstitialListener listener) {
        // Each call replaces the previous ad object, and destroy reaches only the latest one.
        kwadStaticInterstitialAd = new KwadStaticInterstitialAd(context, adParameter, listener);
        kwadStaticInterstitialAd.load();
    }

    static class KwadStaticInterstitialAd extends BaseStaticInterstitialAd<KsFullScreenVideoAd> {

        /**
         * Set only by a load callback that returns at least one ad, and it holds the first of
         * them.
         */
        private KsFullScreenVideoAd ksFullScreenVideoAd;

        public KwadStaticInterstitialAd(Context context, CommonRequestParameter adParameter, CustomEventInterstitialListener listener) {
            super(context, adParameter, listener);
        }

        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_INTERSTITIAL;
        }

        @Override
        public boolean onHulkAdError(AdErrorCode error) {
            return false;
        }

        @Override
        public BaseStaticInterstitialAd<KsFullScreenVideoAd> onHulkAdSucceed(KsFullScreenVideoAd ad) {
            // The adapter object itself serves as the loaded ad. The SDK ad is kept in
            // ksFullScreenVideoAd instead.
            return this;
        }

        @Override
        public void setContentAd(KsFullScreenVideoAd ad) {

        }

        @Override
        public void onHulkAdLoad() {
            try {
                // The placement id must parse as a long. A parse failure is caught below and
                // fails the load as PLACEMENTID_EMPTY.
                AdScene adScene = new AdScene(Long.valueOf(mPlacementId));
                // Long.valueOf(null) also throws NumberFormatException, so a null id fails the
                // same way. An exception thrown synchronously by loadFullScreenVideoAd is also
                // caught and reported as PLACEMENTID_EMPTY.
                KsAdSDK.getAdManager().loadFullScreenVideoAd(adScene, new IAdRequestManager.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // The SDK code and message are mapped by Converts, and the mapped code is
                        // passed along with the error.
                        AdErrorCode error = Converts.convertErrorCode(code, msg);
                        fail(error, error.code);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                        // A null or empty list is treated as no fill rather than as an SDK error.
                        if (list == null || list.size() <= 0) {
                            fail(new AdErrorCode(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message), ErrorCode.NETWORK_NO_FILL.code);
                            return;
                        }
                        ksFullScreenVideoAd = list.get(0);

                        succeed(ksFullScreenVideoAd);
                    }
                });
            } catch (Exception e) {
                fail(new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message), ErrorCode.PLACEMENTID_EMPTY.code);
            }
        }

        @Override
        public boolean isAdLoaded() {
            // Both a stored ad and the SDK's isAdEnable check are required, so an ad the SDK no
            // longer accepts counts as not loaded.
            return ksFullScreenVideoAd != null && ksFullScreenVideoAd.isAdEnable();
        }

        @Override
        public void show() {
            // When the ad is not loaded, show returns without reporting any failure.
            if (isAdLoaded()) {
                Activity activity = ActivityLifecycleManager.getInstance().getActivity();
                if (activity == null) {
                    fail(new AdErrorCode(ErrorCode.ACTIVITY_EMPTY.code, ErrorCode.ACTIVITY_EMPTY.message), ErrorCode.ACTIVITY_EMPTY.code);
                    return;
                }
                // 注意：showFullScreenVideoAd之前，请注意调用isAdEnable()判断广告视频是否有效
                ksFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        notifyAdClicked();
                    }

                    @Override
                    public void onPageDismiss() {
                        notifyAdDismissed();
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {

                    }

                    @Override
                    public void onVideoPlayEnd() {

                    }

                    @Override
                    public void onVideoPlayStart() {
                        // Display is reported when video playback starts, not when the page opens.
                        // Play errors, play end and skips report nothing.
                        notifyAdDisplayed();

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                ksFullScreenVideoAd.showFullScreenVideoAd(activity, null);
            }
        }

        @Override
        public void onHulkAdDestroy() {

        }
    }
}
