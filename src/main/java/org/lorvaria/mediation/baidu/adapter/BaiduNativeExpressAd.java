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

import hulk.model.AdAction;
import hulk.model.AdStyle;
import hulk.model.AdType;
import hulk.nativead.AdLoadListener;
import hulk.nativead.BaseAd;
import hulk.nativead.BaseAdLoader;
import hulk.nativead.LoadAdBase;
import hulk.nativead.PrepareParams;
import hulk.common.ActivityManager;
import hulk.common.AdError2;
import hulk.common.AdErrorCode;

import com.baidu.a.a.b_2;
import com.baidu.a.a.e;
import com.baidu.a.a.f;
import com.baidu.a.a.g;
import com.baidu.a.a.i;
import com.baidu.mobads.component.FeedNativeView;

import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

@SuppressLint("LongLogTag")
public class BaiduNativeExpressAd extends BaseCustomNetWork<LoadAdBase, AdLoadListener> {

    private static final String TAG = "Hulk.BaiduNativeExpressAd";

    @Override
    public void loadAd(Context context, LoadAdBase adParameter, AdLoadListener baseCounter) {
        BaiduNativeExpressAdLoader baiduNativeExpresAdLoader = new BaiduNativeExpressAdLoader(context, adParameter, baseCounter);
        baiduNativeExpresAdLoader.load();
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

    static class BaiduNativeExpressAdLoader extends BaseAdLoader<f> {

        BaiduNativeExpressAdLoader(Context context, LoadAdBase baseAdParameter, AdLoadListener baseCounter) {
            super(context, baseAdParameter, baseCounter);
        }

        @Override
        public void onHulkAdLoad() {

            // Fails early when no app key can be found; otherwise init is attempted before
            // loading, so a load can start the SDK on demand.
            if (TextUtils.isEmpty(BaiduInitHelper.getAppKey(mContext))) {
                AdError2 adError = new AdError2(AdErrorCode.AD_SDK_NOT_INIT.code, AdErrorCode.AD_SDK_NOT_INIT.message);
                fail(adError);
                return;
            }

            if (!BaiduInitHelper.isInit) {
                BaiduInitHelper.init(mContext);
            }
            loadNativeAd();
        }

        private void loadNativeAd() {
            // An empty placement id and a missing foreground activity are each reported as their
            // own error code, and the SDK request is never made in either case.
            if (TextUtils.isEmpty(placementId)) {
                AdError2 adError = new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
                fail(adError);
                return;
            }

            Activity activity = ActivityManager.getInstance().getTopActivity();
            if (activity == null) {
                AdError2 adError = new AdError2(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
                fail(adError);
                return;
            }

            b_2.c_2 o = new b_2.c_2() {
                @Override
                public void onNativeFail(e reason) {
                    AdError2 adError = null;
                    // Only three SDK failure reasons map to specific codes; any other reason is
                    // reported as UNSPECIFIED.
                    switch (reason) {
                        case CONFIG_ERROR:
                            adError = new AdError2(AdErrorCode.CONFIG_ERROR.code, AdErrorCode.CONFIG_ERROR.message);
                            break;
                        case INTERNAL_ERROR:
                            adError = new AdError2(AdErrorCode.INTERNAL_ERROR.code, AdErrorCode.INTERNAL_ERROR.message);
                            break;
                        case LOAD_AD_FAILED:
                            adError = new AdError2(AdErrorCode.LOAD_AD_FAILED.code, AdErrorCode.LOAD_AD_FAILED.message);
                            break;
                        default:
                            adError = new AdError2(AdErrorCode.UNSPECIFIED.code, AdErrorCode.UNSPECIFIED.message);
                    }
                    fail(adError);
                }

                @Override
                public void onNativeLoad(List<f> list) {

                    // A null or empty list counts as no fill rather than success.
                    if (list != null && list.size() > 0) {
                        // The ad type is taken from the first item only and applied to the whole
                        // list.
                        AdType adType = list.get(0).g().equals(f.a_2.VIDEO.a()) ? AdType.AD_TYPE_VIDEO : AdType.AD_TYPE_IMAGE;
                        if (mLoadAdBase != null) {
                            mLoadAdBase.adType = adType;
                        }

                        succeedList(list);
                    } else {
                        AdError2 adError = new AdError2(AdErrorCode.NETWORK_NO_FILL.code, AdErrorCode.NETWORK_NO_FILL.message);
                        fail(adError);
                    }
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onLpClosed() {
                }
            };

            b_2 mLoader = new b_2(activity, placementId, o);
            // The request built here passes 1 to c on the builder before building it.
            mLoader.a(new g.a_2().c(1).a());
        }

        @Override
        public BaseAd<f> onHulkAdSucceed(f iAd) {
            BaiduStaticNativeExpressAd baiduStaticNativeExpressAd = new BaiduStaticNativeExpressAd(
                    mContext, this, iAd);
            // Responses for which f returns true are marked as downloads and all others as browser
            // opens; setContentNative uses the same test to choose the call-to-action text.
            baiduStaticNativeExpressAd.setAdAction(iAd.f() ? AdAction.TYPE_DOWNLOAD : AdAction.TYPE_BROWSER);
            return baiduStaticNativeExpressAd;
        }

        @Override
        public void onHulkAdDestroy() {

        }

        @Override
        public boolean onHulkAdError(AdError2 adError) {
            return false;
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_NATIVE;
        }
    }

    static class BaiduStaticNativeExpressAd extends BaseAd<f> {

        private f mNativeResponse;
        private Context mContext;

        public BaiduStaticNativeExpressAd(Context context, BaseAdLoader adLoader, @Nullable f iAd) {
            super(context, adLoader, iAd);
            this.mNativeResponse = iAd;
            mContext = context;
        }

        @Override
        protected void onPrepare(PrepareParams prepareParams, @Nullable List<View> creativeViewList) {

            // Preparing quietly does nothing when the params, the response or the container is
            // missing, so no impression is reported in those cases.
            if (prepareParams == null) {
                return;
            }

            if (mNativeResponse == null) {
                return;
            }

            if (prepareParams.containerView == null) {
                return;
            }

            // A new view is created on each prepare, so its parent is always null here and the
            // removal below it never runs.
            final FeedNativeView mNativeExpressADView = new FeedNativeView(mContext);
            if (mNativeExpressADView.getParent() != null) {
                ((ViewGroup) mNativeExpressADView.getParent()).removeView(mNativeExpressADView);
            }
            mNativeExpressADView.setAdData((i) mNativeResponse);

            mNativeExpressADView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNativeResponse != null) {
                        mNativeResponse.b(mNativeExpressADView);
                    }
                    notifyAdClicked();
                }
            });

            // Hides the container's first child and removes its second, leaving the ad view as the
            // visible content; this assumes that layout of the container.
            if (prepareParams.containerView.getChildAt(0) != null) {
                prepareParams.containerView.getChildAt(0).setVisibility(View.GONE);
            }
            if (prepareParams.containerView.getChildAt(1) != null) {
                prepareParams.containerView.removeViewAt(1);
            }

            if (prepareParams.containerView.getVisibility() != View.VISIBLE) {
                prepareParams.containerView.setVisibility(View.VISIBLE);
            }
            try {
                // If adding the view throws, the exception is swallowed but the response is still
                // bound and the impression is still reported below.
                prepareParams.containerView.removeView(mNativeExpressADView);
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                frameParams.gravity = Gravity.CENTER;
                prepareParams.containerView.addView(mNativeExpressADView, frameParams);
            } catch (Exception e) {
            }

            // Binds the response to the container; this runs after the view is added, and the
            // impression is reported right after.
            mNativeResponse.a(prepareParams.containerView);

            notifyAdImpressed();
        }

        @Override
        protected void onDestroy() {
            // After destroy the response is null, so a later click on the view skips the SDK click
            // call but still notifies the click.
            mNativeResponse = null;
            mContext = null;
        }

        @Override
        public void showDislikeDialog() {

        }

        @Override
        public long getExpiredTime() {
            // Thirty minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
            return 30 * 60 * 1000;
        }

        @Override
        public void setContentNative(@Nullable f iAd) {
            if (iAd == null) {
                return;
            }
            // When the loader recorded no ad type, the ad falls back to image.
            AdType adType = mBaseAdParameter.adType != null ? mBaseAdParameter.adType : AdType.AD_TYPE_IMAGE;
            AdConfigBuilder builder = new AdConfigBuilder(this).setBannerStyle(false).setNativeExpress(true)
                    .setAdType(adType)
                    .setCallToAction(iAd.f() ? "下载" : "查看")
                    .setTitle(iAd.c())
                    .setText(iAd.d())
                    .setIconUrl(iAd.a())
                    .setMainImageUrl(iAd.b());
            builder.build();
        }
    }
}
