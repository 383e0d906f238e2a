/*
 * Adapts the KsAdSDK feed-ad API to the mediation's native-ad pipeline. loadAd builds a
 * KwadNativeExpressAdLoader and calls load, and the loader's onHulkAdLoad runs loadNativeAd. That
 * method checks SDK init, placement id and current activity, parses the id to a long and requests
 * one feed ad; each failure goes to fail with an AdErrorCode, and the first returned KsFeedAd goes
 * to succeed. onHulkAdSucceed wraps a KsFeedAd in KwadStaticNativeExpressAd. Its onPrepare puts
 * the SDK's own feed view into the holder's main view and forwards the SDK's show, click and
 * dislike events to the notify methods.
 */
package org.lorvaria.mediation.kwad.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFeedAd;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

import org.lorvaria.mediation.kwai.KwaiSdkHelper;
import org.lorvaria.mediation.bean.AdCategory;
import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.natives.AbstractNativeAdLoader;
import org.lorvaria.mediation.core.natives.BaseStaticNativeAd;
import org.lorvaria.mediation.core.natives.CustomEventNativeListener;
import org.lorvaria.mediation.core.natives.NativeRequestParameter;
import org.lorvaria.mediation.core.natives.NativeStaticViewHolder;
import org.lorvaria.mediation.core.utils.ActivityLifecycleManager;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.kwad.adapter.util.Converts;

/**
 * @desc kwai 信息流专用
 */
@SuppressLint("LongLogTag")
public class KwadNativeExpressAd extends BaseCustomNetWork<NativeRequestParameter, CustomEventNativeListener> {

    private static final String TAG = "Hulk.KwadNativeExpressAd";
    private static final boolean DEBUG = false;
    private KwadNativeAd.KwadStaticNativeAd kwadStaticNativeAd;


    /**
     * One loader per request: loadAd creates a new instance each time, so request state is not
     * shared between loads.
     */
    static class KwadNativeExpressAdLoader extends AbstractNativeAdLoader<KsFeedAd> {

        KwadNativeExpressAdLoader(Context context, NativeRequestParameter requestParameter, CustomEventNativeListener loaderListener) {
            super(context, requestParameter, loaderListener);
        }

        @Override
        public void onHulkAdDestroy() {

        }

        @Override
        public void onHulkAdLoad() {
            loadNativeAd();
        }

        @Override
        public boolean onHulkAdError(AdErrorCode errorCode) {
            return false;
        }

        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_NATIVE;
        }

        /**
         * Wraps the loaded KsFeedAd, with this loader's context, in the express wrapper below.
         */
        @Override
        public BaseStaticNativeAd<KsFeedAd> onHulkAdSucceed(KsFeedAd ad) {
            return new KwadStaticNativeExpressAd(mContext, this, ad);
        }

        /**
         * The checks run in a fixed order, and each failure returns before the SDK request. init
         * must come first because isInit reports its result.
         */
        private void loadNativeAd() {
            KwaiSdkHelper.init(mContext);
            //初始化失败
            if (!KwaiSdkHelper.isInit()) {
                AdErrorCode errorCode = new AdErrorCode(ErrorCode.KW_SDK_NOT_INIT.code, ErrorCode.KW_SDK_NOT_INIT.message);
               fail(errorCode, errorCode.code);
                return;
            }

            //placementId为空
            if (TextUtils.isEmpty(placementId)) {
                AdErrorCode errorCode = new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
               fail(errorCode, errorCode.code);
                return;
            }
            //activity为null
            if (ActivityLifecycleManager.getInstance().getActivity() == null) {
                AdErrorCode errorCode = new AdErrorCode(ErrorCode.ACTIVITY_EMPTY.code, ErrorCode.ACTIVITY_EMPTY.message);
                fail(errorCode, errorCode.code);
                return;
            }

            // This local long shadows the inherited String, so the parse reads this.placementId.
            // For example, "12345" becomes 12345L, while "abc" or a value past Long.MAX_VALUE
            // throws and is reported as PLACEMENTID_EMPTY even though it is not empty.
            long placementId;
            try {
                placementId = Long.parseLong(this.placementId);
            } catch (Exception e) {
                AdErrorCode errorCode = new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
                fail(errorCode, errorCode.code);
                return;
            }

            AdScene currentAdScene = new AdScene(placementId);
            // Asks for a single ad; onFeedAdLoad uses only index 0 in any case.
            currentAdScene.adNum = 1;
            KsAdSDK.getAdManager().loadFeedAd(
                    currentAdScene,
                    new IAdRequestManager.FeedAdListener() {

                        @Override
                        public void onError(int code, String msg) {
                            // The SDK code and message become an AdErrorCode, and the detail
                            // string is "kw:" + code + ":" + msg; for example, code 5 with msg "x"
                            // gives "kw:5:x".
                            AdErrorCode errorCode = Converts.convertErrorCode(code, msg);
                            fail(errorCode, "kw:" + code + ":" + msg);
                        }

                        @Override
                        public void onFeedAdLoad(@Nullable List<KsFeedAd> ads) {
                            // A null or empty list is treated as no fill rather than as an SDK
                            // error.
                            if (ads == null || ads.isEmpty()) {
                                AdErrorCode errorCode = new AdErrorCode(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message);
                                fail(errorCode, ErrorCode.NETWORK_NO_FILL.code);
                                return;
                            }

                            // Only the first ad is used; any extra ads in the list are ignored.
                            succeed(ads.get(0));
                        }
                    }
            );
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Initializes the SDK when the network is set up; loadNativeAd still calls
        // KwaiSdkHelper.init again before it checks isInit.
        KwaiSdkHelper.init(context);
    }

    @Override
    public void loadAd(Context context, NativeRequestParameter requestParameter, CustomEventNativeListener loaderListener) {
        new KwadNativeExpressAdLoader(context, requestParameter, loaderListener).load();
    }

    @Override
    public String getSourceTag() {
        return "kw";
    }

    @Override
    public String getSourceParseTag() {
        return "kwne";
    }

    @Override
    public void destroy() {

    }

    /**
     * Reports support only if the SDK class can be loaded. Catching Throwable also covers linkage
     * errors such as NoClassDefFoundError, so a missing SDK yields false instead of a crash.
     */
    @Override
    public boolean isSupport() {
        try {
            Class.forName("com.kwad.sdk.KsAdSDK");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Holds the SDK ad and context until onDestroy clears them; onPrepare checks for null so that
     * it does nothing after destroy.
     */
    static class KwadStaticNativeExpressAd extends BaseStaticNativeAd<KsFeedAd> {

        private KsFeedAd mFeedAd;
        private Context mContext;

        /**
         * 构造函数
         */
        KwadStaticNativeExpressAd(Context context, AbstractNativeAdLoader nativeAdLoader, @Nullable KsFeedAd nativeAd) {
            super(context, nativeAdLoader, nativeAd);
            mFeedAd = nativeAd;
            mContext = context;
        }

        @Override
        protected void onDestroy() {
            // After this, onPrepare returns early at its mFeedAd null check.
            mFeedAd = null;
            mContext = null;
        }

        @Override
        protected void onPrepare(NativeStaticViewHolder nativeStaticViewHolder, @Nullable List<View> list) {
            if (nativeStaticViewHolder == null || mFeedAd == null) {
                return;
            }
            if (nativeStaticViewHolder.mainView == null) {
                return;
            }

            // The SDK builds the view itself. If it returns null, the method stops before
            // registering a listener or touching the host's children.
            View view = mFeedAd.getFeedView(mContext);
            if (view == null) {
                return;
            }
            // The listener is set before the view is attached. It maps onAdShow to an impression,
            // onAdClicked to a click and onDislikeClicked to a dismissal.
            mFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    notifyAdClicked();
                }

                @Override
                public void onAdShow() {
                    notifyAdImpressed();
                }

                @Override
                public void onDislikeClicked() {
                    notifyAdDismissed();
                }
            });

            // The first child of the host is hidden, not removed, and the second is removed. This
            // leaves room for the SDK view. Indexes above 1 are not handled.
            if (nativeStaticViewHolder.mainView.getChildAt(0) != null) {
                nativeStaticViewHolder.mainView.getChildAt(0).setVisibility(View.GONE);
            }
            if(nativeStaticViewHolder.mainView.getChildAt(1) != null){
                // With host children [A, B, C], A becomes GONE, B is removed and C shifts to index
                // 1 and stays as it was.
                nativeStaticViewHolder.mainView.removeViewAt(1);
            }
            //设置可见
            if (nativeStaticViewHolder.mainView.getVisibility() != View.VISIBLE) {
                nativeStaticViewHolder.mainView.setVisibility(View.VISIBLE);
            }
            // Exceptions here are swallowed after the host's children have already been changed,
            // so a failed add leaves the first child hidden and the second removed.
            try {
                ViewGroup parent = (ViewGroup) view.getParent();
                if(parent != null){
                    // A view that still has a parent makes addView throw IllegalStateException, so
                    // any earlier parent is detached first.
                    parent.removeView(view);
                }
                nativeStaticViewHolder.mainView.removeView(view);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The SDK view keeps its own wrapped size and is centered in the host.
                layoutParams.gravity = Gravity.CENTER;
                nativeStaticViewHolder.mainView.addView(view, layoutParams);
            } catch (Exception e) {
                // 广告view添加失败时忽略
            }
        }


        @Override
        public void showDislikeDialog() {
        }


        /**
         * Does nothing for a null ad. Otherwise the category comes from the request parameters or
         * falls back to AD_TYPE_IMAGE, and the content is built as native, not banner.
         */
        @Override
        public void setContentNative(@Nullable KsFeedAd nativeAd) {
            if (nativeAd != null) {
                AdCategory adCategory = AdCategory.AD_TYPE_IMAGE;
                if (mBaseAdParameter.mAdCategory != null) {
                    adCategory = mBaseAdParameter.mAdCategory;
                }
                new NativeContentBuilder(this)
                        .setBanner(false)
                        .setNative(true)
                        .setAdCategory(adCategory)
                        .build();
            }
        }

        /**
         * 此ad过期时间（毫秒）
         */
        @Override
        public long getExpiredTime() {
            // 30分钟
            return 1000 * 60 * 30;
        }
    }


}
