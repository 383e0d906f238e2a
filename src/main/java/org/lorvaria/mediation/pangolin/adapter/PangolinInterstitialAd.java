/*
 * Adapts an interstitial ad SDK to the mediation framework. The outer class is the network entry
 * point: init starts the SDK holder if it has not been started, loadAd builds a new
 * PangolinStaticInterstitialAd and starts its load, and destroy forwards to that instance. The
 * inner class checks the app key, placement and size, requests an ad, and on the SDK callback sets
 * isAdLoad and passes the ad to succeed. show displays the ad once inside the current Activity,
 * after pointing the SDK's dialog at that Activity's window through reflection. A download
 * listener stamps start, finish and install times on the shared request parameter and logs the
 * finish and install events.
 */
package org.lorvaria.mediation.pangolin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Window;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.interstitial.CustomEventInterstitialListener;
import org.lorvaria.mediation.core.interstitial.BaseStaticInterstitialAd;
import org.lorvaria.mediation.core.utils.ActivityLifecycleManager;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.base.CommonRequestParameter;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;

import java.lang.reflect.Field;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.pangolin.init.TTAdManagerHolder;
import org.lorvaria.mediation.statistics.MediationStatistics;

@SuppressLint("LongLogTag")
public class PangolinInterstitialAd extends BaseCustomNetWork<CommonRequestParameter, CustomEventInterstitialListener> {

    private static final String TAG = "Hulk.PangolinInterstitialAd";
    private static final boolean DEBUG = false;

    /**
     * Holds only the most recent instance from loadAd, so destroy reaches only that one.
     */
    private PangolinStaticInterstitialAd mPangolinStaticInterstitialAd;

    @Override
    public void init(Context context) {
        super.init(context);
        // The shared flag keeps the SDK holder from being initialised twice when several adapters
        // start up.
        if (!TTAdManagerHolder.isPangolinInit) {
            TTAdManagerHolder.init(context);
        }
    }

    @Override
    public void destroy() {
        // If loadAd was never called the field is still null and destroy does nothing.
        if (mPangolinStaticInterstitialAd != null) {
            mPangolinStaticInterstitialAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        boolean supported  = false;
        try {
            // Class.forName throws rather than returning null when the class is absent, so any
            // lookup that returns gives true and a missing SDK falls through to the catch and
            // returns false.
            if (Class.forName("com.bytedance.sdk.openadsdk.TTAdNative") != null) {
                supported = true;
            }
        } catch (Throwable ignored) {
        }
        return supported;
    }

    @Override
    public void loadAd(final Context context, CommonRequestParameter parameter, CustomEventInterstitialListener listener) {

        // Each call replaces the held instance with a new one built from this request's context,
        // parameter and listener.
        mPangolinStaticInterstitialAd = new PangolinStaticInterstitialAd(context, parameter, listener);
        mPangolinStaticInterstitialAd.load();
    }

    @Override
    public String getSourceParseTag() {
        return "pl1";
    }

    @Override
    public String getSourceTag() {
        // The same prefix is put in front of SDK error codes in the failure reasons built in
        // loadInteractionAd.
        return "pl";
    }


    static class PangolinStaticInterstitialAd extends BaseStaticInterstitialAd<TTInteractionAd> {

        private TTAdNative mTTAdNative;
        private TTInteractionAd mTTInteractionAd;
        /**
         * True only from the SDK load callback until show runs; onHulkAdLoad resets it before each
         * new request.
         */
        private boolean isAdLoad = false;

        public PangolinStaticInterstitialAd(Context context,CommonRequestParameter baseAdParameter, CustomEventInterstitialListener listener) {
            super(context,baseAdParameter, listener);
            this.mContext = context;
        }

        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_INTERSTITIAL;
        }

        @Override
        public void onHulkAdLoad() {
            // The app key is checked first, so with no key the request fails as not initialised
            // before any SDK call is made.
            if (TextUtils.isEmpty(TTAdManagerHolder.getAppKey(mContext))) {
                fail(new AdErrorCode(ErrorCode.AD_SDK_NOT_INIT.code , ErrorCode.AD_SDK_NOT_INIT.message), ErrorCode.AD_SDK_NOT_INIT.code);
                return;
            }
            if (!TTAdManagerHolder.isPangolinInit) {
                TTAdManagerHolder.init(mContext);
            }
            // The native loader is created before the placement check, so it exists even when the
            // request then fails for an empty placement.
            mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
            if (TextUtils.isEmpty(mPlacementId)) {
                fail(new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message), ErrorCode.PLACEMENTID_EMPTY.code);
                return;
            }
            // Clearing the flag here means isAdLoaded stays false until the SDK reports a new ad.
            isAdLoad = false;
            loadInteractionAd(mPlacementId);
        }

        @Override
        public BaseStaticInterstitialAd<TTInteractionAd> onHulkAdSucceed(TTInteractionAd ad) {
            mTTInteractionAd = ad;
            return this;
        }

        @Override
        public boolean onHulkAdError(AdErrorCode error) {
            return false;
        }

        @Override
        public void setContentAd(TTInteractionAd ad) {

        }

        @Override
        public boolean isAdLoaded() {
            // Reads only the flag; the one-hour expiry from getExpiredTime is not checked here.
            return isAdLoad;
        }

        @Override
        public void show() {
            // Both the stored ad and the flag are needed, so a second show call after a successful
            // one does nothing.
            if (mTTInteractionAd != null && isAdLoad) {

                // With no current Activity nothing is shown, yet the flag below is still cleared,
                // so the ad cannot be shown later and a new load is needed.
                Activity activity = ActivityLifecycleManager.getInstance().getActivity();
                if (activity != null) {
                    // The dialog must be pointed at this Activity's window before
                    // showInteractionAd is called.
                    hookDialog(mTTInteractionAd, activity);
                    //设置下载状态回调, 用来获取安装完成的回调
                    if (mTTInteractionAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        mTTInteractionAd.setDownloadListener(mDownloadListener);
                    }
                    mTTInteractionAd.showInteractionAd(activity);
                }

                isAdLoad = false;
            }
        }

        /**
         * 通过反射把 TTInteractionAd 内置 Dialog 的 WindowManager、Context 和 DecorView 替换为当前 Activity 的
         * @param ttInteractionAd 插页广告实例
         * @param activity 当前显示的 Activity
         */
        private void hookDialog(TTInteractionAd ttInteractionAd, Activity activity) {
            // getDeclaredField finds only fields declared on that exact class, so the class named
            // here must declare the field, and the dialog's direct superclass must declare the
            // three framework fields.
            try{
                Class<?> adImplClass = Class.forName("com.bytedance.sdk.openadsdk.core.z");
                Field dialogField = adImplClass.getDeclaredField("c");
                dialogField.setAccessible(true);
                // Reads the field as it stands from the ad object and casts it to Dialog.
                Dialog dialog = (Dialog) dialogField.get(ttInteractionAd);

                // Uses the runtime class's direct superclass, where mWindowManager, mContext and
                // mDecor are looked up.
                Class<?> dialogCls = dialog.getClass().getSuperclass();
                Field windowManagerField = dialogCls.getDeclaredField("mWindowManager");
                windowManagerField.setAccessible(true);
                Window window = activity.getWindow();
                // The dialog then adds its window through the Activity's window manager.
                windowManagerField.set(dialog, window.getWindowManager());

                Field contextField = dialogCls.getDeclaredField("mContext");
                contextField.setAccessible(true);
                contextField.set(dialog, activity);

                Field decorField= dialogCls.getDeclaredField("mDecor");
                decorField.setAccessible(true);
                decorField.set(dialog, window.getDecorView());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHulkAdDestroy() {
            // Drops the SDK references; isAdLoad is left as it is.
            mTTInteractionAd = null;
            mTTAdNative = null;
        }


        private void loadInteractionAd(String codeId) {

            // mAdSize comes from the base class; without it the request fails before any SDK call.
            if (mAdSize == null) {
                fail(new AdErrorCode(ErrorCode.ADSIZE_EMPTY.code , ErrorCode.ADSIZE_EMPTY.message), ErrorCode.ADSIZE_EMPTY.code);
                return;
            }
            // The ad size's width and height go to the SDK as the accepted image size, and deep
            // links are allowed according to isSupportDeepLink.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(isSupportDeepLink)
                    .setImageAcceptedSize(mAdSize.getWidth(),mAdSize.getHeight())
                    .build();
            mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The reason string joins the source tag and the raw SDK code, so a code of
                    // 40000 gives "pl:40000".
                    fail(TTAdManagerHolder.getErrorCode(code, message), "pl:" + code);
                }

                @Override
                public void onInteractionAdLoad(TTInteractionAd ad) {
                    // The flag is set before succeed, so isAdLoaded already returns true while
                    // succeed runs.
                    isAdLoad = true;
                    succeed(ad);
                    // Attached after succeed; it forwards clicks, impressions and dismissals to
                    // the base notify methods.
                    ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            notifyAdClicked();
                        }

                        @Override
                        public void onAdShow() {
                            notifyAdDisplayed();
                        }

                        @Override
                        public void onAdDismiss() {
                            notifyAdDismissed();
                        }
                    });
                }
            });
        }

        @Override
        public long getExpiredTime() {
            // 60 * 60 * 1000 gives 3,600,000 milliseconds, which is one hour.
            return 60 * 60 * 1000;
        }

        /**
         * One listener per ad instance, so its two flags limit the finish and install reports to
         * once per instance even if the SDK repeats the callbacks.
         */
        private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {

            boolean isDownloadFinish;
            boolean isInstall;

            @SuppressLint("SetTextI18n")
            @Override
            public void onIdle() {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The first progress call marks the start the finish is timed from.
                if (mBaseAdParameter != null && mBaseAdParameter.mStartDownloadTime == 0) {
                    // elapsedRealtime counts from boot and does not change when the wall clock is
                    // changed, so the later differences stay consistent.
                    mBaseAdParameter.mStartDownloadTime = SystemClock.elapsedRealtime();
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                // Failures are forwarded every time; unlike finish and install there is no repeat
                // guard.
                PangolinStaticInterstitialAd.super.onDownloadFailed(appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (isDownloadFinish) {
                    return;
                }
                // Set before reporting, so a repeated callback returns at the guard above.
                isDownloadFinish = true;
                PangolinStaticInterstitialAd.super.onDownloadFinished(appName);
                if (mBaseAdParameter != null) {
                    // The finish time is recorded before the report, so getAdtDownloadDoneTime can
                    // use it.
                    mBaseAdParameter.mDoneDownloadTime = SystemClock.elapsedRealtime();
                    // The event id is passed as given, together with the value from
                    // getAdtDownloadDoneTime.
                    MediationStatistics.logAdSourceStatusEvent(84030069, mBaseAdParameter, mBaseAdParameter.getAdtDownloadDoneTime());
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (isInstall) {
                    return;
                }
                // Like the finish flag, this stops repeated install callbacks from reporting
                // again.
                isInstall = true;
                PangolinStaticInterstitialAd.super.onInstalled(appName);
                if (mBaseAdParameter != null) {
                    // The install time is recorded before the report, so getAdDownloadInstallTime
                    // can use it.
                    mBaseAdParameter.mInstallDownloadTime = SystemClock.elapsedRealtime();
                    MediationStatistics.logAdSourceStatusEvent(84030325, mBaseAdParameter, mBaseAdParameter.getAdDownloadInstallTime());
                }
            }
        };

    }

}
