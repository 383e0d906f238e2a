/*
 * Serves ssplib native ads through the mediation framework's native pipeline and draws each one as
 * a single banner image. SspNativeBannerLoader checks the placement ID, picks an optional package
 * name from SSPConfigurationCloud, creates an SspNativeAdLoader and wraps the one returned ad in a
 * list for succeed. onHulkAdSucceed turns that list into a MeiShuNativeAd, which the loader keeps
 * so it can destroy it. MeiShuNativeAd's setContentNative hands the main image URL to
 * NativeContentBuilder as a banner. onPrepare reshapes the host view, adds an ImageView loaded
 * from that URL, wires impression and click events and binds the view to the SDK ad, and onDestroy
 * clears the Glide requests on the image views.
 */
package org.lorvaria.mediation.ssp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.config.SSPConfigurationCloud;
import org.lorvaria.mediation.loader.uitls.ImageLoaderHelper;
import org.lorvaria.mediation.core.natives.CustomEventNativeListener;
import org.lorvaria.mediation.core.natives.BaseStaticNativeAd;
import org.lorvaria.mediation.core.natives.AbstractNativeAdLoader;
import org.lorvaria.mediation.core.natives.NativeRequestParameter;
import org.lorvaria.mediation.core.natives.NativeStaticViewHolder;
import org.lorvaria.mediation.bean.HulkAdType;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.ssp.init.MeiShuInit;
import org.lorvaria.ssplib.INativeAdEventListener;
import org.lorvaria.ssplib.INativeAdLoadListener;
import org.lorvaria.ssplib.ISspNativeAd;
import org.lorvaria.ssplib.SspNativeAdLoader;

public class MeiShuSplashNative extends BaseCustomNetWork<NativeRequestParameter, CustomEventNativeListener> {

    private static final String TAG = "Hulk.MeiShuNative";
    /**
     * DEBUG starts false and guards every Log call in this file.
     */
    private static boolean DEBUG;
    /**
     * Loader for the latest loadAd call; each call replaces it.
     */
    private SspNativeBannerLoader mLoader;


    @Override
    public void init(Context context) {
        super.init(context);
        MeiShuInit.getInstance(context).initSsp();
    }

    @Override
    public void destroy() {

    }



    @Override
    public boolean isSupport() {
        // Support depends only on whether SspNativeAdLoader resolves by name; any Throwable from
        // the lookup, such as ClassNotFoundException, yields false instead of propagating.
        if (DEBUG) {
            Log.d(TAG, "NativeAd support ");
        }
        try {
            Class adapterClass = Class.forName("org.lorvaria.ssplib.SspNativeAdLoader");
            if (DEBUG) {
                Log.d(TAG, "NativeAd support " + adapterClass);
            }
            if (adapterClass != null) {
                return true;
            }
        } catch (Throwable e) {
            if (DEBUG) {
                Log.e(TAG, "NativeAd not support", e);
            }

        }
        return false;
    }

    @Override
    public void loadAd(Context context, NativeRequestParameter adParam, CustomEventNativeListener loadListener) {

        mLoader = new SspNativeBannerLoader(context, adParam, loadListener);
        mLoader.load();
    }

    @Override
    public String getSourceParseTag() {
        // The parse tag "spsn" sets this native adapter apart from the interstitial ("ssp1") and
        // reward ("sspr") adapters, which share the source tag "ssp".
        return "spsn";
    }

    @Override
    public String getSourceTag() {
        return "ssp";
    }

    /**
     * Loader for one native request. Its result type is a list, although the SDK returns a single
     * ad per load.
     */
    static class SspNativeBannerLoader extends AbstractNativeAdLoader<List<ISspNativeAd>> {
        private SspNativeAdLoader mLoader;
        private MeiShuNativeAd meiShuNativeAd;
        private Context mContext;

        public SspNativeBannerLoader(Context context, NativeRequestParameter loadParam, CustomEventNativeListener loadListener) {
            super(context, loadParam, loadListener);
            mContext = context;
        }


        @Override
        public void onHulkAdLoad() {
            // A null or empty placement fails with PLACEMENTID_EMPTY and returns before mLoader is
            // created or any request starts.
            if (TextUtils.isEmpty(placementId)) {
                fail(new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message), ErrorCode.PLACEMENTID_EMPTY.code);
                return;
            }
            // With no package name, an empty string is passed explicitly rather than using a
            // shorter constructor; the trailing true is given in both branches.
            String packageName = SSPConfigurationCloud.getInstance(mContext).matchForAd(placementId);
            if (TextUtils.isEmpty(packageName)) {
                if (DEBUG) {
                    Log.d(TAG, "不传入包名");
                }
                mLoader = new SspNativeAdLoader(mContext, placementId, "", true);
            } else {
                if (DEBUG) {
                    Log.d(TAG, "传入指定包名");
                }
                mLoader = new SspNativeAdLoader(mContext, placementId, packageName, true);
            }
            loadNativeAd();
        }

        private void loadNativeAd() {
            mLoader.load(new INativeAdLoadListener() {
                @Override
                public void loadSuccess(@NonNull ISspNativeAd ad) {
                    if (DEBUG) {
                        Log.d(TAG, "loadSuccess: ");
                    }
                    // The single ad is wrapped in a one-element list to match the loader's
                    // List<ISspNativeAd> type; MeiShuNativeAd later reads only index 0.
                    List<ISspNativeAd> nativeAds = new ArrayList<>();
                    nativeAds.add(ad);
                    succeed(nativeAds);
                }

                @Override
                public void loadFail(String message, int code) {
                    if (DEBUG) {
                        Log.d(TAG, "fail: message" + message + ", code = " + code);
                    }
                    // The SDK code and message are converted by MeiShuInit.getErrorCode, and the
                    // raw code is also passed as a string, e.g. 5 becomes "5".
                    fail(MeiShuInit.getErrorCode(code, message), String.valueOf(code));
                }
            });
        }


        @Override
        public BaseStaticNativeAd<List<ISspNativeAd>> onHulkAdSucceed(List<ISspNativeAd> iSspNativeAds) {
            // Kept in a field so onHulkAdDestroy can clear this ad's image requests.
            meiShuNativeAd = new MeiShuNativeAd(mContext, this, iSspNativeAds);
            return meiShuNativeAd;
        }


        @Override
        public void onHulkAdDestroy() {
            meiShuNativeAd.onDestroy();
        }

        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_NATIVE;
        }


        @Override
        public boolean onHulkAdError(AdErrorCode errorResult) {
            return false;
        }
    }


    /**
     * Native ad built from the loaded list; only the first element is used for content and
     * binding.
     */
    static class MeiShuNativeAd extends BaseStaticNativeAd<List<ISspNativeAd>> {

        private Context mContext;
        private List<ISspNativeAd> mNativeAds;
        private ImageView mAdIconView;
        private ImageView mBannerView;


        public MeiShuNativeAd(Context context, AbstractNativeAdLoader<List<ISspNativeAd>> baseLoader, List<ISspNativeAd> nativeAds) {
            super(context, baseLoader, nativeAds);
            this.mNativeAds = nativeAds;
            this.mContext = context;
        }

        @Override
        public void showDislikeDialog() {

        }

        @Override
        protected void onPrepare(NativeStaticViewHolder params, @Nullable List<View> clickViewList) {


            // Each guard (no holder, null or empty list, null first ad, null mainView) returns
            // before the host view is changed, so nothing is bound in those cases.
            if (params == null || mNativeAds == null || mNativeAds.size() == 0) {
                return;
            }

            ISspNativeAd iSspNativeAd = mNativeAds.get(0);


            if (iSspNativeAd == null) {
                return;
            }


            if (params.mainView == null) {
                return;
            }

            List<View> clickViews = new ArrayList<>();

            // Hide the first child and drop the second one before the banner image is added
            if (params.mainView.getChildAt(0) != null) {
                params.mainView.getChildAt(0).setVisibility(View.GONE);
            }
            // Removing index 1 keeps the hidden child at index 0 and the banner is appended after
            // the rest; for example, children [A, B] become [A (gone), banner], and [A, B, C]
            // become [A (gone), C, banner].
            if (params.mainView.getChildAt(1) != null) {
                params.mainView.removeViewAt(1);
            }
            // The host is forced visible in case the layout left it hidden or gone.
            if (params.mainView.getVisibility() != View.VISIBLE) {
                params.mainView.setVisibility(View.VISIBLE);
            }

            try {
                // The banner is built only when the SDK ad has a main image URL; otherwise
                // clickViews stays empty and bind receives an empty list.
                if (!TextUtils.isEmpty(iSspNativeAd.getAdMainImageUrl())) {
                    mBannerView = new ImageView(mContext);
                    mBannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    params.mainView.removeView(mBannerView);
                    params.mainView.addView(mBannerView);
                    // The image is requested only when the base class also reports a main image
                    // URL, which setContentNative passes to NativeContentBuilder; the URL actually
                    // loaded is the SDK ad's own.
                    if (getMainImageUrl() != null) {
                        ImageLoaderHelper.loadImage(mContext, iSspNativeAd.getAdMainImageUrl(), mBannerView);
                    }
                    clickViews.add(mBannerView);
                }
            } catch (Exception e) {
                if (DEBUG) {
                    Log.d(TAG, "onPrepare Exception = " + e.toString());
                    e.printStackTrace();
                }
            }


            // Only impression and click are forwarded, as notifyAdImpressed and notifyAdClicked.
            iSspNativeAd.setAdEventListener(new INativeAdEventListener() {
                @Override
                public void onImpression() {
                    notifyAdImpressed();
                    if (DEBUG) {
                        Log.d(TAG, "show: ");
                    }
                }

                @Override
                public void onClick() {
                    if (DEBUG) {
                        Log.d(TAG, "click: ");
                    }
                    notifyAdClicked();
                }
            });
            // Binding comes last, after the banner and listener are in place; the SDK receives the
            // whole mainView and the banner as its click view.
            iSspNativeAd.bind(params.mainView, clickViews);
        }


        @Override
        protected void onDestroy() {
            // Glide.clear cancels any pending image load into the view and releases its request
            // when the ad is destroyed.
            if (mBannerView != null) {
                Glide.clear(mBannerView);
            }
            if (mAdIconView != null) {
                Glide.clear(mAdIconView);
            }
        }

        @Override
        public void setContentNative(@Nullable List<ISspNativeAd> ads) {
            // Only the first ad supplies content; a null first element leaves the banner content
            // unset.
            ISspNativeAd iMeiShuNativeAd = ads.get(0);
            if (iMeiShuNativeAd != null) {
                new NativeContentBuilder(this)
                        .setBanner(true)
                        .setMainImageUrl(iMeiShuNativeAd.getAdMainImageUrl())
                        .build();
            }
        }

        @Override
        public long getExpiredTime() {
            // 2 * 60 * 60 * 1000 = 7,200,000 ms, a two-hour expiry window.
            return 2 * 60 * 60 * 1000;
        }


    }


}
