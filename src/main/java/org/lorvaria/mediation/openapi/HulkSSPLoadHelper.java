/*
 * Loads a native ad for one ad position and, if the virtual-ad config allows it, shows the ad
 * after a delay as a view on top of an activity's window. A load starts only when isLimitSatisfy
 * passes its gates, which read SSPVirtualAdConfig and the counters in SspSharePrefUtils. When the
 * ad loads, the fill is recorded, and a delayed task on the main thread raises the daily show
 * count and then inflates and binds the ad view. destory releases the loader and cancels any show
 * still waiting.
 */
package org.lorvaria.mediation.openapi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.lorvaria.mediation.R;
import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.config.SSPVirtualAdConfig;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.SspSharePrefUtils;
import org.lorvaria.mediation.listener.NativeAdListener;
import org.lorvaria.mediation.loader.model.AdOrder;

public class HulkSSPLoadHelper {

    public static final String TAG = "Hulk.HulkSSPLoadHelper";
    public static final boolean DEBUG = false;
    private FrameLayout mainLayout;
    private Context mContext;
    /**
     * Bound to the main looper, so the delayed show and its view work run on the UI thread
     * whatever thread called load.
     */
    private Handler mHandler;
    private NativeAdLoader nativeAdLoader;


    public HulkSSPLoadHelper(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        this.mContext = context;
    }

    public void loadSSPNativeAd(final Activity activity, final String adPositionId, String
            adSourceId) {
        if (activity == null || TextUtils.isEmpty(adPositionId) ||
                TextUtils.isEmpty(adSourceId)) {
            return;
        }

        if (!isLimitSatisfy(adPositionId)) {
            return;
        }

        // Built once, with the ids of the first call that reaches this point, and reused after
        // that. Later ids do not create a new loader.
        if (nativeAdLoader == null) {
            NativeAdOptions options = new NativeAdOptions.Builder(AdSize.BANNER_TYPE_600_90).
                    setAdCount(1).
                    setCircularLoad(true).
                    setBannerAdRefresh(30).
                    setMuted(true).build();
            nativeAdLoader = new NativeAdLoader(mContext, adPositionId, adSourceId, options);

        }

        // A load already in progress is left running, and its listener is not replaced.
        if (nativeAdLoader.isLoading()) {
            return;
        }
        nativeAdLoader.setAdListener(new NativeAdListener() {
            @Override
            public void onRealRequest(AdOrder adOrder) {
            }

            @Override
            public void onAdLoaded(final NativeAd ad, boolean isUseCache) {
                // The fill is recorded before the show decision, so the request interval in
                // isLimitSatisfy counts from this fill even if the ad is never shown.
                SspSharePrefUtils.setAdFillTimes(mContext, adPositionId);
                long showDelay = SSPVirtualAdConfig.getInstance(mContext).getAdShowDelaySecond(adPositionId);
                boolean isShowRanmdom = SSPVirtualAdConfig.getInstance(mContext).isShowAdRandom(adPositionId);

                // When the random show check fails, the loaded ad is dropped and the show count is
                // not raised.
                if (!isShowRanmdom) {
                    return;
                }

                // postDelayed takes its delay in milliseconds, so the config value is used as
                // milliseconds here.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int times = SspSharePrefUtils.getAdShowCount(mContext, adPositionId);
                        // The count is raised before the view is added, so every attempt counts
                        // toward the daily maximum.
                        SspSharePrefUtils.setAdShowCount(mContext, adPositionId, ++times);
                        showAd(activity, ad);
                    }
                },showDelay);

            }

            @Override
            public void onAdFail(AdErrorCode error, AdOrder adOrder) {

            }

        });
        nativeAdLoader.load();
    }

    private boolean isLimitSatisfy(String adPositionId) {
        // The gates run in order and the first failure stops the rest: enabled, daily count,
        // interval, time period, then isRquestAdRandom, which is reached only when all the others
        // pass.
        if (!SSPVirtualAdConfig.getInstance(mContext).getAdEnable(adPositionId)) {
            return false;
        }

        // Runs before getAdShowCount so that the count read below reflects this check.
        SspSharePrefUtils.checkTimeForToday(mContext, adPositionId);

        int maxShowTimes = SSPVirtualAdConfig.getInstance(mContext).getAdSHowMaxCount(adPositionId);
        int currentShowTime = SspSharePrefUtils.getAdShowCount(mContext, adPositionId);
        // An equal count already blocks, so with a maximum of 3 no further request passes that day
        // once the count reaches 3.
        if (currentShowTime >= maxShowTimes) {
            Log.d(TAG, "当日广告填充数已到达上限");
            return false;
        }

        long lastFillAdTime = SspSharePrefUtils.getAdFillTimes(mContext, adPositionId);
        long minIntervalMs = SSPVirtualAdConfig.getInstance(mContext).getRequestIntervalMinute(adPositionId);
        long randomIntervalMs = SSPVirtualAdConfig.getInstance(mContext).
                getRequestIntervalRandomSecond(adPositionId);
        long currentTime = System.currentTimeMillis();
        // The time since the last fill must reach the sum. With 60000 and 5000 and a fill 30000 ms
        // ago, 30000 < 65000, so the request is refused.
        if (currentTime - lastFillAdTime < (minIntervalMs + randomIntervalMs)) {
            Log.d(TAG, "没有超过请求间隔时间");
            return false;
        }

        boolean contain = SSPVirtualAdConfig.getInstance(mContext).isRequestPeriod(adPositionId);
        if (!contain) {
            Log.d(TAG, "不在请求广告的时间段内");
            return false;
        }

        boolean isRquestRandomSatisfy = SSPVirtualAdConfig.getInstance(mContext).isRquestAdRandom(adPositionId);
        if (!isRquestRandomSatisfy) {
            return false;
        }

        return true;
    }

    /**
     * Casts the activity's decor view to FrameLayout, which throws ClassCastException if the
     * window's decor view is of another type.
     */
    private void showAd(Activity activity, NativeAd ad) {
        // The decor view is taken from the activity being shown.
        mainLayout = (FrameLayout) activity.getWindow().getDecorView();
        NativeViewBinder binder;
        ViewGroup layout;
        View adView;
        ViewGroup.LayoutParams vp;
        FrameLayout.LayoutParams fp;

        // Inflated with a null root, so the ad view has no parent and no layout params until they
        // are set below.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        adView = inflater.inflate(R.layout.layout_ssp_native_ad, null);

        if (adView != null) {
            mainLayout.removeView(adView);
        }

        layout = (ViewGroup) adView.findViewById(R.id.result_root_view);
        // Binds the ad's media, icon, title, summary, ad-choice and install button to the matching
        // views inside result_root_view before the view is attached.
        binder = new NativeViewBinder.Builder(layout).mediaViewId(R.id.mediaView_native)
                .iconImageId(R.id.imageView_icon)
                .titleId(R.id.textview_title)
                .textId(R.id.textview_summary)
                .adChoiceViewGroupId(R.id.adchoice)
                .callToActionId(R.id.button_install).build();
        ad.prepare(binder);

        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(vp);
        fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                .LayoutParams.WRAP_CONTENT);

        // FrameLayout params without gravity place the view at the top left, full width and
        // wrap-content height, over the window's content. Each show adds another view.
        mainLayout.addView(adView, fp);
    }

    public void destory() {
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
        }
        if (mHandler != null) {
            // Removing all callbacks cancels any delayed show that has not run yet, so no view is
            // added after destory.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
