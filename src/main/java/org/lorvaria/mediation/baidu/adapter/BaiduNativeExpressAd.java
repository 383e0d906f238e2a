/*
 * Supplies native ads from the Baidu SDK, rendered in its FeedNativeView. The load path fails
 * early when there is no app key, placement id or foreground Activity, and it runs BaiduInitHelper
 * first if initialization has not happened yet. The loader's callback maps SDK failures to
 * ErrorCode entries. On success it tags the batch as video or image and passes the list on, and
 * onHulkAdSucceed wraps a single element in BaiduStaticNativeExpressAd. That wrapper fills content
 * fields in setContentNative, and in onPrepare it places a centred FeedNativeView into the host
 * container and reports an impression.
 */
package org.lorvaria.mediation.baidu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.lorvaria.mediation.bean.AdAction;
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

import com.baidu.a.a.b_2;
import com.baidu.a.a.e;
import com.baidu.a.a.f;
import com.baidu.a.a.g;
import com.baidu.a.a.i;
import com.baidu.mobads.component.FeedNativeView;

import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

@SuppressLint("LongLogTag")
public class BaiduNativeExpressAd extends BaseCustomNetWork<NativeRequestParameter, CustomEventNativeListener> {

    private static final String TAG = "Hulk.BaiduNativeExpressAd";

    @Override
    public void loadAd(Context context, NativeRequestParameter adParameter, CustomEventNativeListener listener) {
        new BaiduNativeExpressAdLoader(context, adParameter, listener).load();
    }

    @Override
    public void init(Context context) {
        super.init(context);
        BaiduInitHelper.init(context);
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isSupport() {
        try {
            Class feedClass = Class.forName("com.baidu.mobads.component.FeedNativeView");

            if (feedClass != null) {
                return true;
            }
        } catch (Throwable exception) {
        }
        return false;
    }

    @Override
    public String getSourceParseTag() {
        return "bdne";
    }

    @Override
    public String getSourceTag() {
        return "bd";
    }

    static class BaiduNativeExpressAdLoader extends AbstractNativeAdLoader<f> {

        BaiduNativeExpressAdLoader(Context context, NativeRequestParameter baseAdParameter, CustomEventNativeListener listener) {
            super(context, baseAdParameter, listener);
        }

        @Override
        public void onHulkAdLoad() {

            // getAppKey resolves the key, cached after its first non-empty result. An empty key
            // fails with AD_SDK_NOT_INIT, since BaiduInitHelper.init would return without
            // initializing anyway.
            if (TextUtils.isEmpty(BaiduInitHelper.getAppKey(mContext))) {
                AdErrorCode adError = new AdErrorCode(ErrorCode.AD_SDK_NOT_INIT.code, ErrorCode.AD_SDK_NOT_INIT.message);
                fail(adError, adError.code);
                return;
            }

            // This covers a load that arrives before the network's init. init is synchronized and
            // returns at once after isInit is set.
            if (!BaiduInitHelper.isInit) {
                BaiduInitHelper.init(mContext);
            }
            loadNativeAd();
        }

        private void loadNativeAd() {
            if (TextUtils.isEmpty(placementId)) {
                AdErrorCode adError = new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
                fail(adError, adError.code);
                return;
            }

            Activity activity = ActivityLifecycleManager.getInstance().getActivity();
            if (activity == null) {
                AdErrorCode adError = new AdErrorCode(ErrorCode.ACTIVITY_EMPTY.code, ErrorCode.ACTIVITY_EMPTY.message);
                fail(adError, adError.code);
                return;
            }

            // The callback is passed into the b_2 constructor, so it must exist first. Its
            // onAdClick and onLpClosed hooks are empty; clicks are reported from the view's own
            // listener in onPrepare.
            b_2.c_2 o = new b_2.c_2() {
                @Override
                public void onNativeFail(e reason) {
                    AdErrorCode adError = null;
                    // CONFIG_ERROR, INTERNAL_ERROR and LOAD_AD_FAILED map to the ErrorCode entries
                    // of the same name. Any other reason becomes UNSPECIFIED, so adError is set on
                    // every path before fail.
                    switch (reason) {
                        case CONFIG_ERROR:
                            adError = new AdErrorCode(ErrorCode.CONFIG_ERROR.code, ErrorCode.CONFIG_ERROR.message);
                            break;
                        case INTERNAL_ERROR:
                            adError = new AdErrorCode(ErrorCode.INTERNAL_ERROR.code, ErrorCode.INTERNAL_ERROR.message);
                            break;
                        case LOAD_AD_FAILED:
                            adError = new AdErrorCode(ErrorCode.LOAD_AD_FAILED.code, ErrorCode.LOAD_AD_FAILED.message);
                            break;
                        default:
                            adError = new AdErrorCode(ErrorCode.UNSPECIFIED.code, ErrorCode.UNSPECIFIED.message);
                    }
                    fail(adError, adError.code);
                }

                @Override
                public void onNativeLoad(List<f> list) {

                    // A null or empty list counts as no fill rather than success.
                    if (list != null && list.size() > 0) {
                        // Only the first element decides the category for the whole batch: if its
                        // g() equals f.a_2.VIDEO.a(), the batch is video, otherwise image. When
                        // mLoadAdBase is null the category is not recorded.
                        AdCategory adType = list.get(0).g().equals(f.a_2.VIDEO.a()) ? AdCategory.AD_TYPE_VIDEO : AdCategory.AD_TYPE_IMAGE;
                        if (mLoadAdBase != null) {
                            mLoadAdBase.mAdCategory = adType;
                        }

                        succeedList(list);
                    } else {
                        AdErrorCode adError = new AdErrorCode(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message);
                        fail(adError, adError.code);
                    }
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onLpClosed() {
                }
            };

            b_2 loader = new b_2(activity, placementId, o);
            loader.a(new g.a_2().c(1).a());
        }

        @Override
        public BaseStaticNativeAd<f> onHulkAdSucceed(f iAd) {
            BaiduStaticNativeExpressAd baiduStaticNativeExpressAd = new BaiduStaticNativeExpressAd(
                    mContext, this, iAd);
            // A true f() selects the download action and false the browser action, matching the
            // label chosen in setContentNative.
            baiduStaticNativeExpressAd.setAdAction(iAd.f() ? AdAction.TYPE_DOWNLOAD : AdAction.TYPE_BROWSER);
            return baiduStaticNativeExpressAd;
        }

        @Override
        public void onHulkAdDestroy() {

        }

        @Override
        public boolean onHulkAdError(AdErrorCode adError) {
            return false;
        }

        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_NATIVE;
        }
    }

    /**
     * Displays one loaded element. onDestroy clears the element and Context; after that onPrepare
     * returns early and clicks no longer call b().
     */
    static class BaiduStaticNativeExpressAd extends BaseStaticNativeAd<f> {

        private f mNativeResponse;
        private Context mContext;

        public BaiduStaticNativeExpressAd(Context context, AbstractNativeAdLoader adLoader, @Nullable f iAd) {
            super(context, adLoader, iAd);
            this.mNativeResponse = iAd;
            mContext = context;
        }

        @Override
        protected void onPrepare(NativeStaticViewHolder prepareParams, @Nullable List<View> creativeViewList) {

            // A missing parameter object, element or host container ends the prepare without
            // adding a view or reporting an impression.
            if (prepareParams == null) {
                return;
            }

            if (mNativeResponse == null) {
                return;
            }

            if (prepareParams.mainView == null) {
                return;
            }

            // A fresh FeedNativeView is made on each prepare and bound to the element cast to i,
            // so an element that is not an i throws here.
            final FeedNativeView feedView = new FeedNativeView(mContext);
            if (feedView.getParent() != null) {
                ((ViewGroup) feedView.getParent()).removeView(feedView);
            }
            feedView.setAdData((i) mNativeResponse);

            // Clicks go to the element's b() with the view unless the element was destroyed, and
            // notifyAdClicked is called either way.
            feedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeResponse != null) {
                        mNativeResponse.b(feedView);
                    }
                    notifyAdClicked();
                }
            });

            // The first child is hidden and any child at index 1 removed. In a container that
            // starts with one child, this drops the feed view from an earlier prepare, so repeated
            // prepares replace it rather than stack.
            if (prepareParams.mainView.getChildAt(0) != null) {
                prepareParams.mainView.getChildAt(0).setVisibility(View.GONE);
            }
            if (prepareParams.mainView.getChildAt(1) != null) {
                prepareParams.mainView.removeViewAt(1);
            }

            if (prepareParams.mainView.getVisibility() != View.VISIBLE) {
                prepareParams.mainView.setVisibility(View.VISIBLE);
            }
            try {
                prepareParams.mainView.removeView(feedView);
                // The feed view is added last, wrap-content sized and centred; an exception while
                // adding is swallowed.
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                frameParams.gravity = Gravity.CENTER;
                prepareParams.mainView.addView(feedView, frameParams);
            } catch (Exception e) {
            }

            // Once the view is in place, the host container goes to the element's a(), and the
            // impression is reported at once from onPrepare.
            mNativeResponse.a(prepareParams.mainView);

            notifyAdImpressed();
        }

        @Override
        protected void onDestroy() {
            mNativeResponse = null;
            mContext = null;
        }

        @Override
        public void showDislikeDialog() {

        }

        /**
         * 30 * 60 * 1000 gives 1,800,000 ms, thirty minutes.
         */
        @Override
        public long getExpiredTime() {
            return 30 * 60 * 1000;
        }

        /**
         * A null element leaves content unset. The category comes from the request parameter and
         * defaults to image when none is recorded. Text and image URLs come from c(), d(), a() and
         * b(), and the label is "下载" when f() is true, else "查看".
         */
        @Override
        public void setContentNative(@Nullable f iAd) {
            if (iAd == null) {
                return;
            }
            AdCategory adType = mBaseAdParameter.mAdCategory != null ? mBaseAdParameter.mAdCategory : AdCategory.AD_TYPE_IMAGE;
            new NativeContentBuilder(this).setBanner(false).setNative(true)
                    .setAdCategory(adType)
                    .setCallToAction(iAd.f() ? "下载" : "查看")
                    .setTitle(iAd.c())
                    .setText(iAd.d())
                    .setIconImageUrl(iAd.a())
                    .setMainImageUrl(iAd.b())
                    .build();
        }
    }
}
