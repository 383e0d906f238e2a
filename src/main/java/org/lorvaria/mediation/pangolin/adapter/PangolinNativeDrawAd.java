/*
 * Adapts the draw-style video feed ads of the TTAdNative SDK to the mediation framework's native
 * ad interface. The outer network class checks that the SDK classes exist, initialises the shared
 * TTAdManagerHolder when needed, and on loadAd creates a PangoLinNativeDrawLoader and calls load
 * on it. The loader checks the app key, placement and ad size, builds an AdSlot sized from cached
 * screen metrics, and wraps the returned list in PangoLinStaticNativeAd. That wrapper works on the
 * first ad of the list in each of its methods: setContentNative fills the content fields,
 * onPrepare binds the video, texts and click views, and a download listener reports finish and
 * install once each.
 */
package org.lorvaria.mediation.pangolin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.bean.AdAction;
import org.lorvaria.mediation.bean.AdCategory;
import org.lorvaria.mediation.core.utils.ActivityLifecycleManager;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.loader.uitls.ImageLoaderHelper;
import org.lorvaria.mediation.core.natives.CustomEventNativeListener;
import org.lorvaria.mediation.core.natives.BaseStaticNativeAd;
import org.lorvaria.mediation.core.natives.AbstractNativeAdLoader;
import org.lorvaria.mediation.core.natives.NativeRequestParameter;
import org.lorvaria.mediation.core.natives.NativeStaticViewHolder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.config.NativeCTACloud;
import org.lorvaria.mediation.core.natives.NativeCTAType;
import org.lorvaria.mediation.pangolin.init.TTAdManagerHolder;
import org.lorvaria.mediation.statistics.MediationStatistics;

@SuppressLint("LongLogTag")
public class PangolinNativeDrawAd extends BaseCustomNetWork<NativeRequestParameter, CustomEventNativeListener> {
    private static final String TAG = "Hulk.PangolinNativeDrawAd";
    private static final boolean DEBUG = false;
    /**
     * Holds the loader from the most recent loadAd so destroy can reach it; each loadAd replaces
     * it with a new one.
     */
    private PangoLinNativeDrawLoader mPangoLinNativeDrawLoader;

    @Override
    public void init(Context context) {
        super.init(context);
        // The holder's static flag skips SDK initialisation once it reports that initialisation
        // already ran.
        if (!TTAdManagerHolder.isPangolinInit) {
            TTAdManagerHolder.init(context);
        }
    }

    @Override
    public void destroy() {
        // Before the first loadAd the loader is still null, so destroy does nothing.
        if (mPangoLinNativeDrawLoader != null) {
            mPangoLinNativeDrawLoader.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        boolean supported = false;
        try {
            // Class.forName throws rather than returning null when the class is absent, so support
            // is decided by whether the lookup throws; catching Throwable also covers linkage
            // errors from a partly present SDK.
            if (Class.forName("com.bytedance.sdk.openadsdk.TTAdNative") != null) {
                supported = true;
            }
        } catch (Throwable e) {
        }
        return supported;
    }


    @Override
    public void loadAd(Context context, NativeRequestParameter loadAdBase, CustomEventNativeListener loadListener) {
        // A fresh loader is made for every request, and the previous one is not destroyed here.
        mPangoLinNativeDrawLoader = new PangoLinNativeDrawLoader(context, loadAdBase, loadListener);
        mPangoLinNativeDrawLoader.load();
    }

    @Override
    public String getSourceParseTag() {
        return "pldn";
    }

    @Override
    public String getSourceTag() {
        return "pl";
    }


    /**
     * Runs one request: onHulkAdLoad checks the setup and starts the asynchronous SDK call, the
     * SDK callbacks end in fail or succeed, and the resulting list is wrapped by onHulkAdSucceed.
     */
    static class PangoLinNativeDrawLoader extends AbstractNativeAdLoader<List<TTDrawFeedAd>> {
        private Context mContext;
        private TTAdNative mTTAdNative;
        /**
         * Set in onHulkAdSucceed and used by onHulkAdDestroy, which therefore relies on a
         * successful load having happened first.
         */
        private PangoLinStaticNativeAd mPangoLinStaticNativeAd;

        public PangoLinNativeDrawLoader(Context context, NativeRequestParameter loadAdBase, CustomEventNativeListener loadListener) {
            super(context, loadAdBase, loadListener);
            this.mContext = context;
        }

        @Override
        public void onHulkAdLoad() {
            // With an empty app key the request fails with the not-initialised code before any SDK
            // object is touched.
            if (TextUtils.isEmpty(TTAdManagerHolder.getAppKey(mContext))) {
                fail(new AdErrorCode(ErrorCode.AD_SDK_NOT_INIT.code, ErrorCode.AD_SDK_NOT_INIT.message), ErrorCode.AD_SDK_NOT_INIT.code);
                return;
            }
            // Makes sure the manager is initialised before createAdNative is called on it.
            if (!TTAdManagerHolder.isPangolinInit) {
                TTAdManagerHolder.init(mContext);
            }
            mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);

            // placementId comes from the base loader; an empty id ends the request with
            // PLACEMENTID_EMPTY before any network call.
            if (TextUtils.isEmpty(placementId)) {
                fail(new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message), ErrorCode.PLACEMENTID_EMPTY.code);
                return;
            }

            loadNativeDrawAd(placementId);
        }

        @Override
        public BaseStaticNativeAd<List<TTDrawFeedAd>> onHulkAdSucceed(List<TTDrawFeedAd> nativeResponse) {
            mPangoLinStaticNativeAd = new PangoLinStaticNativeAd(mContext, this, nativeResponse);
            return mPangoLinStaticNativeAd;
        }

        @Override
        public void onHulkAdDestroy() {
            mPangoLinStaticNativeAd.onDestroy();
        }

        @Override
        public boolean onHulkAdError(AdErrorCode error) {
            return false;
        }

        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_NATIVE;
        }

        /**
         * 加载信息流广告
         *
         * @param codeId 信息流广告id
         */
        private void loadNativeDrawAd(String codeId) {
            // With a null mAdSize no slot is built, and the loader fails with the same code used
            // for an empty placement.
            if (mAdSize == null) {
                fail(new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message), ErrorCode.PLACEMENTID_EMPTY.code);
                return;
            }

            // The screen size is cached in static holder fields, and a zero in either one means it
            // was never cached. The current activity's metrics are tried first, then the
            // full-screen ad size. Example: with no activity in front both stay 0, so they take
            // AdSize.TYPE_FULL_SCREEN's width and height.
            if (TTAdManagerHolder.widthPixels == 0 || TTAdManagerHolder.heightPixels == 0) {

                Activity activity = ActivityLifecycleManager.getInstance().getActivity();
                if (activity != null) {
                    TTAdManagerHolder.cacheDisplayMetrics(activity);
                }
                // Checked again because cacheDisplayMetrics may not run, when no activity is
                // known, or may leave a zero.
                if (TTAdManagerHolder.widthPixels == 0 || TTAdManagerHolder.heightPixels == 0) {
                    TTAdManagerHolder.widthPixels = AdSize.TYPE_FULL_SCREEN.getWidth();
                    TTAdManagerHolder.heightPixels = AdSize.TYPE_FULL_SCREEN.getHeight();
                }
            }
            //创建信息流广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(isSupportDeepLink)
                    .setImageAcceptedSize(TTAdManagerHolder.widthPixels, TTAdManagerHolder.heightPixels)
                    .setAdCount(mAdCount)
                    .build();

            //请求广告，调用Draw信息流广告异步请求接口加载广告
            mTTAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    // SDK error codes are converted through the holder, and the raw code is also
                    // passed on with the source prefix, as in "pl:" followed by the code.
                    fail(TTAdManagerHolder.getErrorCode(code, message), "pl:" + code);
                }

                @Override
                public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                    // An empty list or a null first element counts as no fill, because the wrapper
                    // reads element 0 of the list.
                    if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                        AdErrorCode adError = new AdErrorCode(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message);
                        fail(adError, adError.code);
                    } else {
                        succeed(ads);
                    }
                }
            });
        }

        /**
         * Display-side wrapper for the loaded list. Every method here reads element 0, and the
         * download listener below stamps times on the shared request parameters.
         */
        static class PangoLinStaticNativeAd extends BaseStaticNativeAd<List<TTDrawFeedAd>> {
            private List<TTDrawFeedAd> ttDrawFeedAds;
            private Context mContext;

            public PangoLinStaticNativeAd(Context context, AbstractNativeAdLoader<List<TTDrawFeedAd>> adLoader, List<TTDrawFeedAd> nativeResponse) {
                super(context, adLoader, nativeResponse);
                this.ttDrawFeedAds = nativeResponse;
                this.mContext = context;
            }

            /**
             * Binds the first ad to the caller's views in this order: pause icon, download
             * activity and listener, icon, ad logo, video view, click lists, texts, then
             * interaction registration. A null ad returns at once, and a missing mainView or
             * mediaContainer stops it after the pause icon.
             */
            @Override
            protected void onPrepare(NativeStaticViewHolder orgPrepareParams, List<View> clickViewList) {
                if (ttDrawFeedAds != null && ttDrawFeedAds.size() > 0) {
                    TTDrawFeedAd ttDrawFeedAd = ttDrawFeedAds.get(0);
                    if (ttDrawFeedAd == null) {
                        return;
                    }
                    // The pause icon setup sits in a try so that an exception from the SDK here
                    // does not stop the rest of the binding.
                    try {
                        if (orgPrepareParams.pauseIcon != null) {
                            ttDrawFeedAd.setCanInterruptVideoPlay(true);//视频播放期间允许监听点击事件
                            ttDrawFeedAd.setPauseIcon(orgPrepareParams.pauseIcon, orgPrepareParams.pauseIconSize);
                        }
                    } catch (Exception e) {

                    }
                    // Both the root view and the media container are required; without either of
                    // them nothing after the pause icon is bound.
                    if (orgPrepareParams.mainView == null || orgPrepareParams.mediaContainer == null) {
                        return;
                    }
                    // The download flow is only given an activity when one is currently known.
                    Activity activity = ActivityLifecycleManager.getInstance().getActivity();
                    if (activity != null) {
                        ttDrawFeedAd.setActivityForDownloadApp(activity);
                    }
                    // Progress, finish and install callbacks are attached only to download-type
                    // ads.
                    if (ttDrawFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ttDrawFeedAd.setDownloadListener(mDownloadListener);
                    }
                    // The icon needs both a non-empty URL from getIconImageUrl and a valid icon
                    // object from the SDK before it is loaded into the view.
                    if (orgPrepareParams.iconView != null && !TextUtils.isEmpty(getIconImageUrl())) {
                        TTImage ttImage = ttDrawFeedAd.getIcon();
                        if (ttImage != null && ttImage.isValid()) {
                            ImageLoaderHelper.loadImage(mContext, getIconImageUrl(), orgPrepareParams.iconView);
                        }
                    }
                    // The logo bitmap goes into a new ImageView, and the container is cleared
                    // first so that repeated prepares do not pile up logos.
                    if (orgPrepareParams.adChoiceContainer != null && ttDrawFeedAd.getAdLogo() != null) {
                        ImageView adLogoView = new ImageView(mContext);
                        adLogoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        adLogoView.setImageBitmap(ttDrawFeedAd.getAdLogo());
                        orgPrepareParams.adChoiceContainer.removeAllViews();
                        orgPrepareParams.adChoiceContainer.addView(adLogoView);
                    }

                    // 广告视图绑定
                    if (orgPrepareParams.mediaContainer != null) {
                        // Clearing first lets the same container be used again on a later prepare.
                        orgPrepareParams.mediaContainer.removeAllViews();
                        //获取视频广告视图
                        View videoView = ttDrawFeedAd.getAdView();
                        // Android throws when a view that already has a parent is added. A video
                        // view still held by an earlier prepare, such as inside the wrapper frame
                        // below, is skipped, and the container stays empty.
                        if (videoView != null && videoView.getParent() == null) {
                            // 非全屏时按广告宽高比居中显示
                            if (!mBaseAdParameter.isDrawFullScreenType && TTAdManagerHolder.heightPixels > 0 && TTAdManagerHolder.widthPixels > 0
                                    && orgPrepareParams.mediaContainer.getHeight() > 0) {
                                // Ratio of height to width of the cached screen. The video is
                                // fitted to the container's height and its width follows from the
                                // ratio. Example: 1920 / 1080 is about 1.78, so a 900 px tall
                                // container gives a frame 900 / 1.78 = 506 px wide, centred.
                                double ration = ((double) TTAdManagerHolder.heightPixels / (double) TTAdManagerHolder.widthPixels);
                                if (ration > 0) {
                                    FrameLayout frameLayout = new FrameLayout(mContext);
                                    int width = (int) (((double) orgPrepareParams.mediaContainer.getHeight()) / ration);
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, orgPrepareParams.mediaContainer.getHeight());
                                    params.gravity = Gravity.CENTER;
                                    frameLayout.setLayoutParams(params);
                                    frameLayout.addView(videoView);
                                    orgPrepareParams.mediaContainer.addView(frameLayout);
                                    // The black background fills the bars beside the narrower
                                    // video frame.
                                    orgPrepareParams.mediaContainer.setBackgroundColor(mContext.getResources().getColor(android.R.color.black));
                                } else {
                                    orgPrepareParams.mediaContainer.addView(videoView);
                                }
                            } else {
                                // Full-screen draws, an unknown screen size, or a container not
                                // yet measured (height 0) add the video directly so it fills the
                                // container.
                                orgPrepareParams.mediaContainer.addView(videoView);
                            }
                        }
                    }
                    //可点击View
                    List<View> clickViews = new ArrayList<>();
                    // The media container is the only click view; everything from setCTAViews is
                    // passed as creative views, and both kinds lead to notifyAdClicked below.
                    if (orgPrepareParams.mediaContainer != null) {
                        clickViews.add(orgPrepareParams.mediaContainer);
                    }
                    List<View> creativeViews = new ArrayList<>();
                    List<View> ctaViews = setCTAViews(orgPrepareParams, clickViewList);
                    creativeViews.addAll(ctaViews);

                    // Title and description are set only when both the view and the ad's value
                    // exist, so a missing value leaves whatever text the view already had.
                    if (orgPrepareParams.titleView != null) {
                        final TextView titleView = orgPrepareParams.titleView;
                        String title = ttDrawFeedAd.getTitle();
                        if (titleView != null && title != null) {
                            titleView.setText(title);
                        }
                    }

                    if (orgPrepareParams.descView != null) {
                        final TextView descView = orgPrepareParams.descView;
                        String description = ttDrawFeedAd.getDescription();
                        if (descView != null && description != null) {
                            descView.setText(description);
                        }
                    }

                    // Without button text the action view gets a fixed default label. Registration
                    // below is nested in this block, so it only happens when an action view is
                    // supplied.
                    if (orgPrepareParams.actionView != null) {
                        final TextView ctaView = orgPrepareParams.actionView;
                        String buttonText = ttDrawFeedAd.getButtonText();
                        if (ctaView != null) {
                            if (TextUtils.isEmpty(buttonText)) {
                                ctaView.setText("查看详情");
                            } else {
                                ctaView.setText(buttonText);
                            }
                        }

                        if (orgPrepareParams.mainView != null) {
                            // Hands the root view and both click lists to the SDK, which reports
                            // plain clicks, creative clicks and the impression through this
                            // listener; both kinds of click go to the same notifyAdClicked.
                            ttDrawFeedAd.registerViewForInteraction(orgPrepareParams.mainView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, TTNativeAd ad) {
                                    notifyAdClicked();
                                }

                                @Override
                                public void onAdCreativeClick(View view, TTNativeAd ad) {
                                    notifyAdClicked();

                                }

                                @Override
                                public void onAdShow(TTNativeAd ad) {
                                    notifyAdImpressed();
                                }
                            });
                        }
                    }
                }
            }

            /**
             * Picks the caller's views that act as call-to-action targets. If the unit id is an
             * entry of NativeCTACloud's comma-separated controlled id list, only views whose type
             * is an entry of its CTA type list are used; otherwise title, description, icon and
             * action views are all used. Example: a controlled unit whose type list holds only the
             * button type gives just the action view.
             */
            private List<View> setCTAViews(NativeStaticViewHolder orgPrepareParams, List<View> clickViewList) {
                List<View> ctaViews = new ArrayList<>();
                if (mBaseAdParameter != null && Arrays.asList(NativeCTACloud.getInstance(mContext).getControlPid().split(",")).contains(mBaseAdParameter.mUnitId)) {
                    if (orgPrepareParams.iconView != null && Arrays.asList(NativeCTACloud.getInstance(mContext).getCTAType().split(",")).contains(NativeCTAType.ICON_VIEW_TYPE)) {
                        ctaViews.add(orgPrepareParams.iconView);
                    }
                    if (orgPrepareParams.titleView != null & Arrays.asList(NativeCTACloud.getInstance(mContext).getCTAType().split(",")).contains(NativeCTAType.TITILE_VIEW_TYPE)) {
                        ctaViews.add(orgPrepareParams.titleView);
                    }
                    if (orgPrepareParams.descView != null & Arrays.asList(NativeCTACloud.getInstance(mContext).getCTAType().split(",")).contains(NativeCTAType.DES_VIEW_TYPE)) {
                        ctaViews.add(orgPrepareParams.descView);
                    }
                    if (orgPrepareParams.actionView != null & Arrays.asList(NativeCTACloud.getInstance(mContext).getCTAType().split(",")).contains(NativeCTAType.BTN_VIEW_TYPE)) {
                        ctaViews.add(orgPrepareParams.actionView);
                    }
                } else {
                    if (orgPrepareParams.titleView != null) {
                        ctaViews.add(orgPrepareParams.titleView);
                    }
                    if (orgPrepareParams.descView != null) {
                        ctaViews.add(orgPrepareParams.descView);
                    }
                    if (orgPrepareParams.iconView != null) {
                        ctaViews.add(orgPrepareParams.iconView);
                    }
                    if (orgPrepareParams.actionView != null) {
                        ctaViews.add(orgPrepareParams.actionView);
                    }
                }
                // Extra click views from the caller are appended after the chosen views in both
                // branches.
                if (clickViewList != null && clickViewList.size() > 0) {
                    ctaViews.addAll(clickViewList);
                }
                return ctaViews;
            }

            /**
             * 设置广告的不喜欢
             */
            private void bindDislikeAction(TTDrawFeedAd ad) {
                // The dialog needs a current activity; with none, nothing is shown. Choices and
                // cancels are passed on to the base class's dislike handlers, and the callback is
                // attached before the dialog is shown.
                Activity activity = ActivityLifecycleManager.getInstance().getActivity();
                if (activity != null) {
                    TTAdDislike dislikeDialog = ad.getDislikeDialog(activity);
                    if (dislikeDialog != null) {
                        dislikeDialog.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                            @Override
                            public void onSelected(int position, String value) {
                                dislikeSelected(position,value);
                            }

                            @Override
                            public void onCancel() {
                                dislikeCancel();
                            }
                        });
                    }
                    if (dislikeDialog != null) {
                        dislikeDialog.showDislikeDialog();
                    }
                }
            }

            @Override
            public void showDislikeDialog() {
                // An empty or null list, or a null first ad, makes this call do nothing.
                TTDrawFeedAd ttFeedAd = null;
                if (ttDrawFeedAds != null && ttDrawFeedAds.size() > 0) {
                    ttFeedAd = ttDrawFeedAds.get(0);
                }
                if (ttFeedAd == null) {
                    return;
                }
                bindDislikeAction(ttFeedAd);
            }

            @Override
            public void setContentNative(List<TTDrawFeedAd> ads) {
                // Fills the shared content fields from the first ad; a null or empty list leaves
                // them unset.
                if (ads != null && ads.size() > 0) {
                    TTDrawFeedAd ttDrawFeedAd = ads.get(0);
                    AdAction interactionType;
                    // Converts the SDK's interaction type to the framework's action: landing page
                    // and browser both become TYPE_BROWSER, and any other value becomes
                    // TYPE_OTHER.
                    switch (ttDrawFeedAd.getInteractionType()) {
                        case TTAdConstant.INTERACTION_TYPE_DOWNLOAD://下载
                            interactionType = AdAction.TYPE_DOWNLOAD;
                            break;
                        case TTAdConstant.INTERACTION_TYPE_DIAL://拨号
                            interactionType = AdAction.TYPE_DIAL;
                            break;
                        case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE://落地页
                        case TTAdConstant.INTERACTION_TYPE_BROWSER://浏览器
                            interactionType = AdAction.TYPE_BROWSER;
                            break;
                        default:
                            interactionType = AdAction.TYPE_OTHER;
                    }
                    // This reads the icon and the first image of the image list. A missing icon or
                    // image leaves the matching URL null.
                    new NativeContentBuilder(this)
                            .setBanner(false).setNative(true).setAdCategory(AdCategory.AD_TYPE_VIDEO)
                            .setAdAction(interactionType)
                            .setCallToAction(ttDrawFeedAd.getButtonText())
                            .setIconImageUrl(ttDrawFeedAd.getIcon() != null ? ttDrawFeedAd.getIcon().getImageUrl() : null)
                            .setMainImageUrl(ttDrawFeedAd.getImageList() != null && !ttDrawFeedAd.getImageList().isEmpty() && ttDrawFeedAd.getImageList().get(0) != null
                                    ? ttDrawFeedAd.getImageList().get(0).getImageUrl() : null)
                            .setTitle(ttDrawFeedAd.getTitle())
                            .setText(ttDrawFeedAd.getDescription())
                            .build();
                }
            }

            @Override
            protected void onDestroy() {

            }

            /**
             * One listener per wrapper, so its report-once flags below hold for the whole life of
             * this ad.
             */
            private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {


                // These flags make finish and install reports happen at most once, even when the
                // SDK repeats a callback.
                boolean isInstall;
                boolean isDownloadFinish;
                @Override
                public void onIdle() {

                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // The first progress call marks the start the finish is timed from.
                    if (mBaseAdParameter != null && mBaseAdParameter.mStartDownloadTime == 0) {
                        mBaseAdParameter.mStartDownloadTime = SystemClock.elapsedRealtime();
                    }
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    // 只上报一次下载完成
                    if (isDownloadFinish) {
                        return;
                    }
                    isDownloadFinish = true;
                    // The flag is already set when the parameters are checked, so a null parameter
                    // object still blocks later finish callbacks, with nothing reported.
                    if (mBaseAdParameter != null) {
                        mBaseAdParameter.mDoneDownloadTime = SystemClock.elapsedRealtime();
                        MediationStatistics.logAdSourceStatusEvent(84030069, mBaseAdParameter, mBaseAdParameter.getAdtDownloadDoneTime());
                        // After the statistics event, the app name is also passed to the base
                        // class's own finish handler.
                        PangoLinStaticNativeAd.this.onDownloadFinished(appName);
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    // 只上报一次安装完成
                    if (isInstall) {
                        return;
                    }
                    // As with finish, the flag is set before the null check, so only the first
                    // install callback can report.
                    isInstall = true;
                    if (mBaseAdParameter != null) {
                        // The install time is stamped before reporting, since
                        // getAdDownloadInstallTime depends on it.
                        mBaseAdParameter.mInstallDownloadTime = SystemClock.elapsedRealtime();
                        MediationStatistics.logAdSourceStatusEvent(84030325, mBaseAdParameter, mBaseAdParameter.getAdDownloadInstallTime());
                        // After the statistics event, the app name is also passed to the base
                        // class's own install handler.
                        PangoLinStaticNativeAd.this.onInstalled(appName);
                    }
                }
            };
        }
    }
}
