/*
 * Adapts Pangolin draw-style express ads to the mediation layer's native ad interface. The outer
 * network class checks that the SDK is present and initializes the shared manager. Each loadAd
 * creates a loader that sizes an AdSlot, requests one express draw ad and renders it. The ad is
 * reported as loaded only after render succeeds, and the rendered view is then handed to a static
 * wrapper, which inserts it, centered, into the host's main view during prepare. The wrapper also
 * forwards clicks, impressions and app download progress, logging download and install timings
 * once each.
 */
package org.lorvaria.mediation.pangolin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.bean.AdCategory;
import org.lorvaria.mediation.core.natives.CustomEventNativeListener;
import org.lorvaria.mediation.core.natives.BaseStaticNativeAd;
import org.lorvaria.mediation.core.natives.AbstractNativeAdLoader;
import org.lorvaria.mediation.core.natives.NativeRequestParameter;
import org.lorvaria.mediation.core.natives.NativeStaticViewHolder;
import org.lorvaria.mediation.core.utils.ActivityLifecycleManager;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.pangolin.init.TTAdManagerHolder;
import org.lorvaria.mediation.statistics.MediationStatistics;

public class PangolinNativeDrawExpressAd extends BaseCustomNetWork<NativeRequestParameter, CustomEventNativeListener> {
    private static final String TAG = "Hulk.PangolinNativeDrawExpressAd";
    private static final boolean DEBUG = false;

    /**
     * Holds only the loader from the most recent loadAd call, so destroy reaches that one alone.
     */
    private PangolinDrawNativeExpressLoader pangoLinDrawNativeExpressLoader;

    @Override
    public void init(Context context) {
        super.init(context);
        // Skips re-initialization while the shared isPangolinInit flag is already set.
        if (!TTAdManagerHolder.isPangolinInit) {
            TTAdManagerHolder.init(context);
        }
    }

    @Override
    public void destroy() {
        if (pangoLinDrawNativeExpressLoader != null) {
            pangoLinDrawNativeExpressLoader.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        boolean isSupport = false;
        // Class.forName throws when the SDK class is absent, so this yields true only when the
        // Pangolin SDK is on the classpath; any Throwable leaves false.
        try {
            isSupport = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative") != null;
        } catch (Throwable e) {

        }
        return isSupport;
    }

    @Override
    public void loadAd(Context context, NativeRequestParameter adLoadBase, CustomEventNativeListener loadListener) {
        // Each call replaces the previous loader reference, so an earlier loader is no longer
        // reachable from destroy.
        pangoLinDrawNativeExpressLoader = new PangolinDrawNativeExpressLoader(context, adLoadBase, loadListener);
        pangoLinDrawNativeExpressLoader.load();
    }

    @Override
    public String getSourceParseTag() {
        return "plnde";
    }

    @Override
    public String getSourceTag() {
        // This prefix also appears in the failure codes built below, as "pl:" + code.
        return "pl";
    }

    static class PangolinDrawNativeExpressLoader extends AbstractNativeAdLoader<TTNativeExpressAd> {

        private PangolinDrawExStaticNativeAd mPangolinDrawExStaticNativeAd;
        private TTAdNative mTTAdNative;
        private Context mContext;
        private NativeRequestParameter mLoadAdBase;

        public PangolinDrawNativeExpressLoader(Context context, NativeRequestParameter adBase, CustomEventNativeListener loadListener) {
            super(context, adBase, loadListener);
            mContext = context;
            mLoadAdBase = adBase;
        }


        @Override
        public void onHulkAdLoad() {
            // An ad native is created from the current Activity. When there is none, the load
            // fails with no fill, so a result is still reported for this attempt.
            Activity activity = ActivityLifecycleManager.getInstance().getActivity();
            if (activity == null) {
                fail(new AdErrorCode(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message), ErrorCode.NETWORK_NO_FILL.code);
                return;
            }
            mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
            // TextUtils.isEmpty treats null and "" alike, so either one fails here before any
            // request is sent.
            if (TextUtils.isEmpty(placementId)) {
                fail(new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message), ErrorCode.PLACEMENTID_EMPTY.code);
                return;
            }
            loadDrawExpressAd(placementId);
        }

        @Override
        public BaseStaticNativeAd<TTNativeExpressAd> onHulkAdSucceed(TTNativeExpressAd ad) {
            // The wrapper is kept in a field because the interaction callbacks and onHulkAdDestroy
            // reach it through this reference; it stays null until a success.
            mPangolinDrawExStaticNativeAd = new PangolinDrawExStaticNativeAd(mContext, this, ad);
            return mPangolinDrawExStaticNativeAd;
        }

        @Override
        public void onHulkAdDestroy() {
            // Before any success, the wrapper field is still null and there is nothing to destroy.
            if (mPangolinDrawExStaticNativeAd != null) {
                mPangolinDrawExStaticNativeAd.onDestroy();
            }
        }

        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_NATIVE;
        }

        private void loadDrawExpressAd(String pangolinPlacementId) {
            // Without an ad size the request fails up front, before any dimensions are computed.
            if (mAdSize == null) {
                fail(new AdErrorCode(ErrorCode.ADSIZE_EMPTY.code, ErrorCode.ADSIZE_EMPTY.message), ErrorCode.ADSIZE_EMPTY.code);
                return;
            }
            int adWidthDp = 0;
            int adHeightDp = 0;

            // Full-screen draw ads request the whole display, with the screen's pixel width and
            // height converted to dp. Other ads take their size from computeExpressAdWidth, and
            // the values are then read back from the holder's static fields.
            if (mLoadAdBase.isDrawFullScreenType) {

                DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                adWidthDp = TTAdManagerHolder.px2dip(mContext, width);
                adHeightDp = TTAdManagerHolder.px2dip(mContext, height);
            } else {
                TTAdManagerHolder.computeExpressAdWidth(mContext, mAdMargin, mAdWidth, mAdHeight);
                adWidthDp = TTAdManagerHolder.expressAdWidthDp;
                adHeightDp = TTAdManagerHolder.expressAdHeightDp;
            }

            // One ad is requested. The express view size comes in dp from the branch above, while
            // the image size is a fixed 640 by 320.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(pangolinPlacementId)
                    .setAdCount(1)
                    .setSupportDeepLink(isSupportDeepLink)
                    .setExpressViewAcceptedSize(adWidthDp, adHeightDp)
                    .setImageAcceptedSize(640, 320)
                    .build();

            mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // Load errors are mapped through the holder and tagged with the source prefix,
                    // so code 40001 gives "pl:40001".
                    fail(TTAdManagerHolder.getErrorCode(code, msg), "pl:" + code);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty list, or a null first entry, is reported as no fill. Only
                    // the first ad is used, which matches the count of one requested.
                    if (ads == null || ads.size() == 0) {
                        AdErrorCode adError = new AdErrorCode(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message);
                        fail(adError, adError.code);
                        return;
                    }

                    final TTNativeExpressAd ad = ads.get(0);
                    if (ad == null) {
                        AdErrorCode adError = new AdErrorCode(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message);
                        fail(adError, adError.code);
                        return;
                    }
                    // The listener is attached before render() is called at the end, so the render
                    // result reaches onRenderSuccess or onRenderFail below.
                    ad.setCanInterruptVideoPlay(true);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            // Clicks and impressions are forwarded only once the wrapper exists.
                            if (mPangolinDrawExStaticNativeAd != null) {
                                mPangolinDrawExStaticNativeAd.notifyAdClicked();
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            if (mPangolinDrawExStaticNativeAd != null) {
                                mPangolinDrawExStaticNativeAd.notifyAdImpressed();
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String message, int code) {
                            // A render failure is reported as a load failure with the same "pl:"
                            // tag, so an ad that loaded but could not render never succeeds.
                            fail(TTAdManagerHolder.getErrorCode(code, message), "pl:" + code);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // succeed runs first. The view is then attached only if a wrapper
                            // exists, since the wrapper is assigned only in onHulkAdSucceed.
                            succeed(ad);
                            //Here we get the Banner view
                            if (mPangolinDrawExStaticNativeAd != null) {
                                mPangolinDrawExStaticNativeAd.setBannerView(view);
                            }

                        }
                    });
                    ad.render();
                }
            });
        }

        @Override
        public boolean onHulkAdError(AdErrorCode error) {
            return false;
        }

        static class PangolinDrawExStaticNativeAd extends BaseStaticNativeAd<TTNativeExpressAd> {
            private TTNativeExpressAd mTTNativeExpressAd;
            /**
             * The rendered express view, set after a successful render and added to the host
             * layout in onPrepare.
             */
            private View mBannerView;

            public PangolinDrawExStaticNativeAd(Context context, AbstractNativeAdLoader<TTNativeExpressAd> baseAdLoader, TTNativeExpressAd adObject) {
                super(context, baseAdLoader, adObject);
                mTTNativeExpressAd = adObject;
            }

            private void setBannerView(View view) {
                mBannerView = view;
            }

            @Override
            protected void onPrepare(NativeStaticViewHolder prepareParams, List<View> clickViews) {
                // Preparing is skipped when there is no ad, no host view, or no rendered view yet.
                if (mTTNativeExpressAd == null) {
                    return;
                }
                if (prepareParams.mainView == null) {
                    return;
                }

                if (mBannerView == null) {
                    return;
                }


                // A view that already has a parent is not added again, because Android does not
                // allow a view to have two parents.
                if (mBannerView.getParent() != null) {
                    Log.d(TAG, "mBannerView getParent = " + mBannerView.getParent().toString());
                    return;
                }

                // The refresh setting is in seconds and is converted to milliseconds, so 30
                // becomes 30000.
                if (mBaseAdParameter != null && mBaseAdParameter.mAdRefresh > 0) {
                    mTTNativeExpressAd.setSlideIntervalTime(mBaseAdParameter.mAdRefresh * 1000);
                }

                // The host's first child is hidden and its second child, if any, is removed, so
                // the banner view is what shows in the main view.
                if (prepareParams.mainView.getChildAt(0) != null) {
                    prepareParams.mainView.getChildAt(0).setVisibility(View.GONE);
                }
                if (prepareParams.mainView.getChildAt(1) != null) {
                    prepareParams.mainView.removeViewAt(1);
                }

                prepareParams.mainView.removeView(mBannerView);
                // The banner keeps its own rendered size and is centered in the frame.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                prepareParams.mainView.addView(mBannerView, layoutParams);
                // A download listener is attached only to ads whose interaction type is download.
                if (mTTNativeExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    mTTNativeExpressAd.setDownloadListener(mDownloadListener);
                }
            }

            @Override
            protected void onDestroy() {
                if (mTTNativeExpressAd != null) {
                    // Releases the SDK ad; this runs when the loader's onHulkAdDestroy reaches the
                    // wrapper.
                    mTTNativeExpressAd.destroy();
                }
            }

            @Override
            public void setContentNative(TTNativeExpressAd adObject) {
                if (adObject != null) {
                    // Marks the content as a native image ad, not a banner. Nothing is built for a
                    // null ad.
                    new NativeContentBuilder(PangolinDrawExStaticNativeAd.this)
                            .setNative(true).setAdCategory(AdCategory.AD_TYPE_IMAGE).setBanner(false)
                            .build();
                }
            }

            @Override
            public long getExpiredTime() {
                // Expiry is one hour, 3,600,000 ms.
                return 3600_000L;
            }

            @Override
            public void showDislikeDialog() {

            }

            private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
                // These flags make finish and install each report at most once per wrapper, even
                // if the callback repeats.
                boolean isInstall;
                boolean isDownloadFinish;

                @Override
                public void onIdle() {
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // The first progress call marks the start the finish is timed from.
                    if (mBaseAdParameter != null && mBaseAdParameter.mStartDownloadTime == 0) {
                        mBaseAdParameter.mStartDownloadTime = SystemClock.elapsedRealtime();
                    }
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    // Failures pass through to the base class on every call, with no once-only
                    // guard.
                    PangolinDrawExStaticNativeAd.super.onDownloadFailed(appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (isDownloadFinish) {
                        return;
                    }
                    isDownloadFinish = true;
                    PangolinDrawExStaticNativeAd.super.onDownloadFinished(appName);
                    if (mBaseAdParameter != null) {
                        // The finish time is stamped with elapsedRealtime, the same clock as the
                        // start time, before the duration is logged.
                        mBaseAdParameter.mDoneDownloadTime = SystemClock.elapsedRealtime();
                        MediationStatistics.logAdSourceStatusEvent(84030069, mBaseAdParameter, mBaseAdParameter.getAdtDownloadDoneTime());
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    if (isInstall) {
                        return;
                    }
                    isInstall = true;
                    PangolinDrawExStaticNativeAd.super.onInstalled(appName);
                    if (mBaseAdParameter != null) {
                        // The install time uses the same monotonic clock, and the event is logged
                        // with the duration that the parameter computes.
                        mBaseAdParameter.mInstallDownloadTime = SystemClock.elapsedRealtime();
                        MediationStatistics.logAdSourceStatusEvent(84030325, mBaseAdParameter, mBaseAdParameter.getAdDownloadInstallTime());
                    }
                }
            };
        }
    }
}
