/*
 * Shows a three-tile device status panel for CPU temperature, memory usage and disk usage, plus an
 * optional native ad tile, and refreshes it each time the page is shown. onPageShow starts a
 * background task that reads values from the performance callback in BatteryLockerConfig into
 * volatile fields. On success, onPostExecute redraws the tiles on the main thread and may load the
 * ad; on failure the panel is made invisible. Tapping a tile records a static timestamp, redraws
 * that tile and hands off to the callback's cool, boost or clean screen. onPageLeave cancels a
 * pending refresh and tells any bound ad it is gone.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvavik.cnlibs.ads.NativeAdLoaderHelper;
import com.lanvavik.cnlibs.ads.INativeAdLoadCallback;
import com.lanvavik.cnlibs.ads.INativeAdRequestCallback;
import com.lanvavik.cnlibs.ads.INativeAdConfigProvider;
import com.lanvavik.cnlibs.ads.AdReporter;
import com.lanvavik.cnlibs.ads.INativeAdModel;
import com.lanvavik.cnlibs.ads.INativeAdBindCallback;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

public class FloatCleanAdView extends FrameLayout implements View.OnClickListener, INativeAdBindCallback {
    /**
     * Window after a tile tap during which that tile's ring is drawn filled: 5 minutes, or 300000
     * ms, on the elapsedRealtime clock.
     */
    private static final long INTERVAL = TimeUnit.MINUTES.toMillis(5);

    /**
     * Last tap time per tile, with -1 meaning never tapped; static, so every instance shares the
     * value and it survives a new view being built.
     */
    private volatile static long sLastClickPerformanceItem1ElapsedRealtime = -1L;
    private volatile static long sLastClickPerformanceItem2ElapsedRealtime = -1L;
    private volatile static long sLastClickPerformanceItem3ElapsedRealtime = -1L;

    private View performanceItemAd;
    private Context mContext;
    /**
     * Ad bound into performanceItemAd after a successful load; onPageLeave and onAdGone use it to
     * report the ad gone.
     */
    private INativeAdModel mAd = null;
    /**
     * Pending refresh task; refreshPerformanceLayout replaces it, and a successful run or
     * onPageLeave clears it.
     */
    private RefreshPerformanceLayoutTask mTask = null;
    /**
     * Set once an ad has been bound, after which showAds makes no further load requests for this
     * view.
     */
    private boolean isAdImpress;

    /**
     * Inflates the layout into this view, wires the three status tiles to onClick and caches their
     * value, ring and description views. The third tile's description is set later in
     * updateCleanItem, and the ad tile gets no listener here.
     */
    private void initView(Context context) {
        mContext = context;
        inflate(mContext, R.layout.three_clean_ball_view, this);
        mPerformanceItemsLayout = findViewById(R.id.performance_center_layout);
        View performanceItem1 = mPerformanceItemsLayout.findViewById(R.id.performance_item_1);
        View performanceItem2 = mPerformanceItemsLayout.findViewById(R.id.performance_item_2);
        View performanceItem3 = mPerformanceItemsLayout.findViewById(R.id.performance_item_3);
        performanceItemAd = mPerformanceItemsLayout.findViewById(R.id.performance_item_ad);
        performanceItem1.setOnClickListener(this);
        performanceItem2.setOnClickListener(this);
        performanceItem3.setOnClickListener(this);

        mPerformanceItemValueText1 = (TextView) performanceItem1.findViewById(R.id.item_value_TextView);
        mPerformanceItemValueText1_Unit = (TextView) performanceItem1.findViewById(R.id.item_value_TextView_unit);
        mPerformanceItemValueText2 = (TextView) performanceItem2.findViewById(R.id.item_value_TextView);
        mPerformanceItemValueText3 = (TextView) performanceItem3.findViewById(R.id.item_value_TextView);

        mTemView = (CpuTempView) performanceItem1.findViewById(R.id.cpu_view);
        mBoostView = (CircularRingView) performanceItem2.findViewById(R.id.circular_view);
        mCleanView = (CircularRingView) performanceItem3.findViewById(R.id.circular_view);

        mPerformanceItemDescriptionText1 = (TextView) performanceItem1.findViewById(R.id.item_description_TextView);
        mPerformanceItemDescriptionText1.setText(context.getString(R.string.locker_cpu_temperature));
        mPerformanceItemDescriptionText2 = (TextView) performanceItem2.findViewById(R.id.item_description_TextView);
        mPerformanceItemDescriptionText2.setText(context.getString(R.string.locker_memory_usage));
        mPerformanceItemDescriptionText3 = (TextView) performanceItem3.findViewById(R.id.item_description_TextView);
    }

    public FloatCleanAdView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FloatCleanAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatCleanAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Holds the view only weakly, so a slow read does not keep a detached view alive; readings are
     * taken on a worker thread and drawn on the main thread.
     */
    private static class RefreshPerformanceLayoutTask extends AsyncTask<Void, Void, Boolean> {
        @NonNull
        private final WeakReference<FloatCleanAdView> mReference;

        RefreshPerformanceLayoutTask(@NonNull FloatCleanAdView lockerLayout) {
            mReference = new WeakReference<>(lockerLayout);
        }

        @Override
        @NonNull
        protected Boolean doInBackground(@Nullable Void... params) {
            boolean success = false;
            FloatCleanAdView lockerLayout = mReference.get();
            IPerformanceCallback callback = BatteryLockerConfig.getPerformanceCallback();
            // With no view or no registered callback, success stays false and the panel gets
            // hidden.
            if (lockerLayout != null && callback != null) {
                lockerLayout.mCpuTemperatureCelsius = callback.getCpuTemperatureCelsius();
                lockerLayout.mIsCpuHighTemperature = callback.isCpuHighTemperature(lockerLayout.mCpuTemperatureCelsius);
                lockerLayout.mMemoryUsagePercentage = callback.getMemoryUsagePercentage();
                lockerLayout.mIsMemoryLow = callback.isMemoryLow(lockerLayout.mMemoryUsagePercentage);
                long junkFileSizeInBytes = callback.getJunkFileSizeInBytes();
                lockerLayout.mJunkFileSizeString = callback.getJunkFileSizeString(junkFileSizeInBytes);
                lockerLayout.mIsNeedToClean = callback.isNeedToClean(junkFileSizeInBytes);
                lockerLayout.mDiskSpaceUsagePercentage = callback.getDiskSpaceUsagePercentage();
                // Success needs positive CPU, memory and disk readings and, when cleaning is
                // needed, a positive junk size; NaN fails every > 0 test. Example: 42, 63 and 80
                // with isNeedToClean true and 0 junk bytes gives false.
                success = (lockerLayout.mCpuTemperatureCelsius > 0f && lockerLayout.mMemoryUsagePercentage > 0f
                        && (!lockerLayout.mIsNeedToClean || junkFileSizeInBytes > 0L) && lockerLayout.mDiskSpaceUsagePercentage > 0f);
            }

            return success;
        }

        @Override
        protected void onPostExecute(@NonNull Boolean success) {
            super.onPostExecute(success);
            // AsyncTask skips onPostExecute for a cancelled task, so a superseded refresh never
            // redraws the tiles.
            FloatCleanAdView lockerLayout = mReference.get();
            if (lockerLayout != null) {
                if (success) {
                    // Only a successful run clears mTask; a failed one stays referenced until the
                    // next refresh or page leave cancels it.
                    lockerLayout.mTask = null;
                    lockerLayout.updatePerformanceItems();
                } else {
                    lockerLayout.hidePerformanceItems();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Context context = mContext;
        final int id = v.getId();
        if (id == R.id.performance_item_1) {
            IPerformanceCallback callback = BatteryLockerConfig.getPerformanceCallback();
            if (callback != null) {
                // The timestamp is stored before redrawing, so updateCpuCoolItem sees the tap as
                // within INTERVAL and draws the ring filled; the other two tiles follow the same
                // order.
                long now = SystemClock.elapsedRealtime();
                sLastClickPerformanceItem1ElapsedRealtime = now;
                updateCpuCoolItem(now);
                callback.gotoCpuCool(context);
                ProxyAlexLogger.logSimpleXALClick("smart_locker", "locker_feed_case_click_temp");
            }
        }else if (id == R.id.performance_item_2) {
            IPerformanceCallback callback = BatteryLockerConfig.getPerformanceCallback();
            if (callback != null) {
                long now = SystemClock.elapsedRealtime();
                sLastClickPerformanceItem2ElapsedRealtime = now;
                updateBoostItem(now);
                callback.gotoBoost(context);
                ProxyAlexLogger.logSimpleXALClick("smart_locker", "locker_feed_case_click_boost");

            }
        }else if (id == R.id.performance_item_3) {
            IPerformanceCallback callback = BatteryLockerConfig.getPerformanceCallback();
            if (callback != null) {
                long now = SystemClock.elapsedRealtime();
                sLastClickPerformanceItem3ElapsedRealtime = now;
                updateCleanItem(now);
                callback.gotoClean(context);
                ProxyAlexLogger.logSimpleXALClick("smart_locker", "locker_feed_case_click_clean");
            }

        }
    }

    private CpuTempView mTemView;
    private CircularRingView mBoostView;
    private CircularRingView mCleanView;
    private float newTemperature;
    private String unitString;

    /**
     * All three tiles share one timestamp so their INTERVAL checks agree; the ad is requested only
     * when LockerProp's feed flag is on, and otherwise panel visibility is left as it is.
     */
    private void updatePerformanceItems() {
        final long now = SystemClock.elapsedRealtime();
        updateCpuCoolItem(now);
        updateBoostItem(now);
        updateCleanItem(now);
        if (LockerProp.isLockerBaiduFeedThreeBollEnable()) {
            showAds(performanceItemAd);
        }
    }

    /**
     * When non-standard ads are disabled, the panel is simply made visible. Otherwise a native ad
     * is loaded at most once per view; both load success and load failure make the panel visible
     * and differ only in whether the ad tile is shown.
     */
    private void showAds(final View performanceItemAd) {
        if (!LockerNativeAdProp.isNonStandardAdEnable()) {
            mPerformanceItemsLayout.setVisibility(VISIBLE);
            return;
        }
        if (isAdImpress) {
            return;
        }
        new NativeAdLoaderHelper(getContext(),
                new INativeAdConfigProvider() {
                    @Override
                    @NonNull
                    public String getAdPositionId() {
                        // The feed-specific position id wins, and an empty one falls back to the
                        // general non-standard id; getAdStrategy follows the same rule.
                        final String feedAdPositionId = LockerNativeAdProp.getNonStandardFeedAdPositionId();
                        return !TextUtils.isEmpty(feedAdPositionId) ? feedAdPositionId : LockerNativeAdProp.getNonStandardAdPositionId();
                    }

                    @Override
                    @NonNull
                    public String getAdStrategy() {
                        final String feedAdStrategy = LockerNativeAdProp.getNonStandardFeedAdStrategy();
                        return !TextUtils.isEmpty(feedAdStrategy) ? feedAdStrategy : LockerNativeAdProp.getNonStandardAdStrategy();
                    }

                    @Override
                    @NonNull
                    public AdReporter.Factory getAdReporter() {
                        // The reporter is tagged with the same position id the request uses.
                        return AdReporter.nativeFactory("locker_icon", "icon_ads").setPositionId(getAdPositionId());
                    }

                    @Override
                    @NonNull
                    public String getAdCacheTag() {
                        return "non_standard_ads";
                    }

                    @Override
                    public boolean isCircularLoad() {
                        return false;
                    }
                    @Override
                    public int getAdPositionWidthDp() {
                        return 0;
                    }

                    @Override
                    public int getScreenMarginDp() {
                        return 0;
                    }

                    @Override
                    public int getAdImageAspectRatio() {
                        return 0;
                    }
                },
                new INativeAdRequestCallback() {
                    // Per-request failures are ignored here; only onAdFailedAll in the load
                    // callback changes visibility.
                    @Override
                    public void onAdRequestFailed(@Nullable String posId, @Nullable String path, @Nullable String flag,
                                                  @NonNull String action, @Nullable String source, @Nullable String failInfo,
                                                  boolean isLastErr) {}
                }
        ).loadAd(0L, 0L, new INativeAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull INativeAdModel ad, boolean fromMemable) {
                // Binds the ad's title into the tile's value text and its icon into the tile's
                // image, then registers this view so onAdClick gets called.
                mAd = ad;
                performanceItemAd.setVisibility(View.VISIBLE);
                mPerformanceItemsLayout.setVisibility(VISIBLE);
                mAd.getViewBinder().setContainerView((ViewGroup) performanceItemAd).setTitleViewId(R.id.item_value_TextView)
                        .setIconViewId(R.id.item_icon_ImageView).bind();
                // Set after binding, so later updatePerformanceItems calls skip reloading.
                isAdImpress = true;
                mAd.addAdBindCallback(FloatCleanAdView.this);
            }

            @Override
            public void onAdFailedAll(String msg) {
                performanceItemAd.setVisibility(View.GONE);
                mPerformanceItemsLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * NaN until the first task run fills these fields; they are written on a worker thread and
     * read on the main thread, hence volatile.
     */
    private volatile float mCpuTemperatureCelsius = Float.NaN;
    private volatile boolean mIsCpuHighTemperature = false;

    private volatile float mMemoryUsagePercentage = Float.NaN;
    private volatile boolean mIsMemoryLow = false;

    private volatile float mDiskSpaceUsagePercentage = Float.NaN;
    private volatile boolean mIsNeedToClean = false;
    private volatile String mJunkFileSizeString = null;

    private TextView mPerformanceItemDescriptionText1;
    private TextView mPerformanceItemDescriptionText2;
    private TextView mPerformanceItemDescriptionText3;
    private View mPerformanceItemsLayout;
    private TextView mPerformanceItemValueText1;
    private TextView mPerformanceItemValueText1_Unit;
    private TextView mPerformanceItemValueText2;
    private TextView mPerformanceItemValueText3;

    /**
     * The ring is filled when the CPU is not hot, or when it is hot but tile 1 was tapped within
     * INTERVAL. For example, hot and tapped 2 minutes ago gives filled, and 6 minutes ago gives
     * unfilled. Casting NaN to int shows 0.
     */
    private void updateCpuCoolItem(final long now) {
        computeTemperatureString();
        mPerformanceItemValueText1.setText(String.valueOf((int)newTemperature));
        mPerformanceItemValueText1_Unit.setText(unitString);
        boolean hasFilledRing = !mIsCpuHighTemperature;
        if (!hasFilledRing && sLastClickPerformanceItem1ElapsedRealtime > 0L && now - sLastClickPerformanceItem1ElapsedRealtime <= INTERVAL) {
            hasFilledRing = true;
        }
        mTemView.setProgressStatus(newTemperature,hasFilledRing);
    }

    private void updateBoostItem(final long now) {
        // Rounds to no decimals, so 63.6 shows as 64; a NaN reading formats as NaN.
        mPerformanceItemValueText2.setText(String.format(Locale.US, "%.0f", mMemoryUsagePercentage));
        boolean hasFilledRing = !mIsMemoryLow;
        if (!hasFilledRing && sLastClickPerformanceItem2ElapsedRealtime > 0L && now - sLastClickPerformanceItem2ElapsedRealtime <= INTERVAL) {
            hasFilledRing = true;
        }
        mBoostView.setProgressStatus(mMemoryUsagePercentage,hasFilledRing);
    }

    /**
     * Unlike the other tiles, this ring depends only on a tap within INTERVAL, not on
     * mIsNeedToClean.
     */
    private void updateCleanItem(final long now) {
        Context context = getContext();
        mPerformanceItemValueText3.setText(String.format(Locale.US, "%d", (int) mDiskSpaceUsagePercentage));
        mPerformanceItemDescriptionText3.setText(context.getString(R.string.locker_disk_usage));
        boolean hasFilledRing = false;
        if (sLastClickPerformanceItem3ElapsedRealtime > 0L && now - sLastClickPerformanceItem3ElapsedRealtime <= INTERVAL) {
            hasFilledRing = true;
        }
        mCleanView.setProgressStatus(mDiskSpaceUsagePercentage,hasFilledRing);
    }

    private void hidePerformanceItems() {
        mPerformanceItemsLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets unitString and newTemperature as side effects, which updateCpuCoolItem reads right
     * after calling it. Fahrenheit is C*9/5+32, so 40 becomes 104. Returns the rounded value
     * followed by the unit string.
     */
    @NonNull
    private String computeTemperatureString() {
        final int type = WeatherHostUtil.getTemperatureUnit(mContext);
        float temperature = mCpuTemperatureCelsius;
        // unit type 1 is Celsius
        if (type == TemperatureUnit.CELSIUS) {
            unitString = mContext.getResources().getString(R.string.temperature_unit_celsius);
        } else {
            unitString = mContext.getResources().getString(R.string.temperature_unit_fahrenheit);
            temperature = (float) (temperature * 9.0 / 5.0 + 32.0d);
        }
        newTemperature = temperature;
        return String.format(Locale.US, "%.0f%s", temperature, unitString);
    }

    /**
     * cancel(false) lets a running read finish but prevents onPostExecute. mAd and isAdImpress
     * stay set, so a later onPageShow does not reload the ad.
     */
    public void onPageLeave() {
        if (mTask != null) {
            mTask.cancel(false);
            mTask = null;
        }
        if (mAd != null) {
            mAd.adGone();
        }
    }

    /**
     * Lets the host report the ad gone without cancelling the refresh.
     */
    public void onAdGone() {
        if (mAd != null) {
            mAd.adGone();
        }
    }

    public void onPageShow() {
        refreshPerformanceLayout();
    }

    /**
     * Cancels any earlier refresh so only the newest result draws; THREAD_POOL_EXECUTOR runs the
     * read alongside other AsyncTasks instead of queueing it on the serial default executor.
     */
    private void refreshPerformanceLayout() {
        if (mTask != null) {
            mTask.cancel(false);
        }
        mTask = new RefreshPerformanceLayoutTask(FloatCleanAdView.this);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onAdShowed(@NonNull INativeAdModel nativeAd) {

    }

    /**
     * Flags the hosting LockerActivity that an ad was clicked; any other context is ignored.
     */
    @Override
    public void onAdClick(@NonNull INativeAdModel nativeAd) {
        final Context context = getContext();
        if (context instanceof LockerActivity) {
            ((LockerActivity) context).mAdClicked = true;
        }
    }

    @Override
    public void onAdImpression(@NonNull INativeAdModel nativeAd) {

    }
}
