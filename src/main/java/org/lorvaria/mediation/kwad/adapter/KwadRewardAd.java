/*
 * Adapts the Kwad reward video SDK to the mediation framework's custom network contract. init
 * resolves an app key once into a static field, taking the cloud config first and the manifest
 * meta-data second, and starts KsAdSDK with it. Each loadAd call builds a KwadStaticRewardAd that
 * posts its SDK calls to the main thread, turns the placement id into a numeric AdScene and keeps
 * the first video returned. During show, SDK playback events are forwarded to the base class
 * notify methods. Whether the network is used at all depends on the KsAdSDK class being present at
 * runtime.
 */
package org.lorvaria.mediation.kwad.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.config.AppkeyCloud;
import org.lorvaria.mediation.core.reward.BaseStaticRewardAd;
import org.lorvaria.mediation.core.reward.CustomEventRewardListener;
import org.lorvaria.mediation.core.utils.ActivityLifecycleManager;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.core.utils.AppkeyUtils;
import org.lorvaria.mediation.core.base.CommonRequestParameter;
import org.lorvaria.mediation.openapi.HulkMediationSDK;
import org.lorvaria.mediation.openapi.RewardTerm;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.kwad.adapter.util.Converts;

public class KwadRewardAd extends BaseCustomNetWork<CommonRequestParameter, CustomEventRewardListener> {
    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.KwadRewardAd";

    private KwadStaticRewardAd kwadStaticRewardAd;
    /**
     * Static, so it is shared by every adapter instance; once it holds a non-empty key, later init
     * calls skip the lookup and reuse it.
     */
    private static String kwadAppKey;

    @Override
    public void loadAd(final Context context, CommonRequestParameter parameter, CustomEventRewardListener listener) {
        // Each load replaces the stored ad, so destroy only reaches the most recent request's ad.
        kwadStaticRewardAd = new KwadStaticRewardAd(context, parameter, listener);
        kwadStaticRewardAd.load();
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // When the SDK classes are absent, init stops after the base init and KsAdSDK is never
        // touched.
        if (!isSupport()) {
            return;
        }

        try {
            // Unsynchronized pre-check so the lock in loadKwadAppKey is only taken while the key
            // is still unknown.
            if (TextUtils.isEmpty(kwadAppKey)) {
                loadKwadAppKey(context);
            }

            // If neither source yields a key the SDK is left uninitialised; exceptions from the
            // lookup or from KsAdSDK.init are caught and dropped here.
            if (!TextUtils.isEmpty(kwadAppKey)) {
                KsAdSDK.init(context, new SdkConfig.Builder()
                        .appId(kwadAppKey)
                        .appName(HulkMediationSDK.getHulkConfiguration().getAppName())
                        .debug(true)
                        .build());
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Synchronized with a second emptiness check so concurrent init calls fetch the key only once;
     * the cloud value wins and manifest meta-data is used only when the cloud value is empty.
     */
    private synchronized void loadKwadAppKey(Context context) {
        if (TextUtils.isEmpty(kwadAppKey)) {
            kwadAppKey = AppkeyCloud.getInstance(context).getKwadAppkey();
            if (TextUtils.isEmpty(kwadAppKey)) {
                //noinspection SpellCheckingInspection
                kwadAppKey = AppkeyUtils.getMetaData(context, AppkeyCloud.KWAD_SDK_APPKEY);
            }
        }
    }

    @Override
    public void destroy() {
        if (kwadStaticRewardAd != null) {
            kwadStaticRewardAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Catching Throwable makes a NoClassDefFoundError or similar linkage error count as
            // unsupported, not just ClassNotFoundException.
            Class.forName("com.kwad.sdk.KsAdSDK");
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }

    @Override
    public String getSourceParseTag() {
        return "kwr";
    }

    @Override
    public String getSourceTag() {
        return "kw";
    }

    static class KwadStaticRewardAd extends BaseStaticRewardAd<KsRewardVideoAd> {
        /**
         * Bound to the main looper; both loading and showing are posted here, whatever thread the
         * framework calls from.
         */
        private Handler uiHandler = new Handler(Looper.getMainLooper());
        /**
         * Set only by a successful load callback, then read by isAdLoaded and show.
         */
        private KsRewardVideoAd ksRewardVideoAd;

        public KwadStaticRewardAd(Context context, CommonRequestParameter parameter, CustomEventRewardListener listener) {
            super(context, parameter, listener);
        }

        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_REWARD;
        }

        @Override
        public void onHulkAdLoad() {
            try {
                // Posting means onHulkAdLoad returns before the request starts; the outcome
                // reaches the base class later through succeed or fail.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The placement id must parse as a long; a non-numeric or null id fails the
                        // load as PLACEMENTID_EMPTY.
                        AdScene adScene;
                        try {
                            adScene = new AdScene(Long.valueOf(mPlacementId));
                        } catch (NumberFormatException e) {
                            fail(new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message), ErrorCode.PLACEMENTID_EMPTY.code);
                            return;
                        }
                        KsAdSDK.getAdManager().loadRewardVideoAd(adScene, new IAdRequestManager.RewardVideoAdListener() {
                            @Override
                            public void onError(int code, String msg) {
                                // The SDK's numeric code is mapped by Converts, e.g. 40003 becomes
                                // NETWORK_NO_FILL with "kwad: 40003" kept as detail.
                                AdErrorCode err = Converts.convertErrorCode(code, msg);
                                fail(err, err.code);
                            }

                            @Override
                            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> ads) {
                                // Only the first ad of the list is kept; a null or empty list is
                                // reported as no fill.
                                if (ads != null && ads.size() > 0) {
                                    ksRewardVideoAd = ads.get(0);
                                    succeed(ksRewardVideoAd);
                                } else {
                                    fail(new AdErrorCode(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message), ErrorCode.NETWORK_NO_FILL.code);
                                }
                            }
                        });
                    }
                });
            } catch (Exception ignore) {

            }

        }

        @Override
        public boolean onHulkAdError(AdErrorCode error) {
            return false;
        }

        @Override
        public BaseStaticRewardAd<KsRewardVideoAd> onHulkAdSucceed(KsRewardVideoAd loadedObject) {
            return this;
        }

        @Override
        public void setContentAd(KsRewardVideoAd loadedObject) {
            // nop
        }

        @Override
        public void onHulkAdDestroy() {

        }

        @Override
        public boolean isAdLoaded() {
            // Both a received ad and the SDK's isAdEnable are required, so an ad the SDK no longer
            // considers usable reports as not loaded.
            return ksRewardVideoAd != null && ksRewardVideoAd.isAdEnable();
        }

        @Override
        public void show() {
            // Runs on the main thread; when no ad is loaded the runnable does nothing and no
            // callback is sent.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdLoaded()) {
                        // The host activity comes from ActivityLifecycleManager; with none
                        // available the show is abandoned and reported as ACTIVITY_EMPTY.
                        Activity activity = ActivityLifecycleManager.getInstance().getActivity();
                        if (activity == null) {
                            fail(new AdErrorCode(ErrorCode.ACTIVITY_EMPTY.code, ErrorCode.ACTIVITY_EMPTY.message), ErrorCode.ACTIVITY_EMPTY.code);
                            return;
                        }
                        // The listener is attached just before each show: dismiss, play start,
                        // reward verification and click are forwarded, while play error and play
                        // end produce no notification.
                        ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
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
                                notifyAdDisplayed();
                            }

                            @Override
                            public void onRewardVerify() {
                                // The reward carries a default RewardTerm; nothing from the SDK
                                // callback is passed into it.
                                notifyRewarded(new RewardTerm());
                            }

                            @Override
                            public void onAdClicked() {
                                notifyAdClicked();
                            }
                        });
                        ksRewardVideoAd.showRewardVideoAd(activity, null);
                    }
                }
            });

        }
    }
}
