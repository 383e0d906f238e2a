/*
 * Builds the charging lock-screen page, which holds a date and weather block, a menu button, three
 * performance tiles (CPU temperature, memory usage, and junk files or disk usage) and one native
 * ad tile. Each time the page is shown, a background task reads the metrics from the configured
 * performance callback into volatile fields. Back on the main thread, it either fills the tiles
 * and requests the ad, or hides the whole tile row when any reading is not positive. Clicking a
 * tile records the time in a process-wide static, which keeps that tile's highlight off for five
 * minutes, and then hands off to the callback. Shimmer and card helpers follow page, power, screen
 * and wifi events.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.cnlibs.ads.INativeAdConfigProvider;
import com.lanvavik.cnlibs.ads.NativeAdLoaderHelper;
import com.lanvavik.cnlibs.ads.INativeAdBindCallback;
import com.lanvavik.cnlibs.ads.INativeAdLoadCallback;
import com.lanvavik.cnlibs.ads.INativeAdRequestCallback;
import com.lanvavik.cnlibs.ads.AdReporter;
import com.lanvavik.cnlibs.ads.INativeAdModel;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ChargingView extends AbstractChargingView implements View.OnClickListener, INativeAdBindCallback {
    /**
     * How long after a tile click that tile stays un-highlighted, even if its metric is still bad.
     */
    private static final long INTERVAL = TimeUnit.MINUTES.toMillis(5);
    /**
     * Elapsed-realtime of the last click on each tile, where -1 means never clicked. Because these
     * are static, every ChargingView in the process shares them and they survive recreating the
     * view. They are volatile because they are read and written without locks.
     */
    private static volatile long sLastClickPerformanceItem1ElapsedRealtime = -1;
    private static volatile long sLastClickPerformanceItem2ElapsedRealtime = -1;
    private static volatile long sLastClickPerformanceItem3ElapsedRealtime = -1;

    private DateAndWeatherView dateAndWeatherView;
    private View mPerformanceItemsLayout;
    private TextView mPerformanceItemValueText1;
    private TextView mPerformanceItemValueText2;
    private TextView mPerformanceItemValueText3;
    private TextView mPerformanceItemDescriptionText3;
    private ImageView mPerformanceItemIcon3;
    private View mPerformanceItemBackground1;
    private View mPerformanceItemBackground2;
    private View mPerformanceItemBackground3;
    private ShimmerHelper shimmerHelper;
    private ChargingAdCardsHelper chargingCardHelper;

    private RefreshPerformanceLayoutTask mTask = null;
    /**
     * The metric fields are written by RefreshPerformanceLayoutTask on a pool thread and read on
     * the main thread, hence volatile. NaN marks a value that has not been read yet.
     */
    private volatile float mCpuTemperatureCelsius = Float.NaN;
    private volatile boolean mIsCpuHighTemperature = false;
    private volatile float mMemoryUsagePercentage = Float.NaN;
    private volatile boolean mIsMemoryLow = false;
    private volatile float mDiskSpaceUsagePercentage = Float.NaN;
    private volatile boolean mIsNeedToClean = false;
    private volatile String mJunkFileSizeString = null;
    /**
     * The ad tile inside the performance row. It becomes visible only once an ad loads and is set
     * to GONE if every load fails.
     */
    View performanceItemAd;
    /**
     * The last loaded ad. It is told it is gone when the page is left.
     */
    private INativeAdModel mAd = null;
    /**
     * Set once an ad has been bound. Later refreshes then skip requesting another ad and only
     * reveal the row.
     */
    private boolean isAdImpress;

    public ChargingView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ChargingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChargingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }



    /**
     * Initialize views.
     *
     * @param context The context of current view.
     */
    private void init(@NonNull Context context) {
        // Inflation must come before initViews, whose findViewById calls look up children of this
        // layout.
        inflate(context, R.layout.layout_charging_view, this);
        initViews();
        initHelper(context);
        dateAndWeatherView.onShown();
    }

    @Override
    public void onDestroy() {
        // Stops the shimmer timer and destroys the weather view and card helper so they stop their
        // work when the page is torn down.
        shimmerHelper.stopShimmerVisibleTimer();
        dateAndWeatherView.destroy();
        chargingCardHelper.destroy();
    }

    @Override
    public void onPageShow() {
        dateAndWeatherView.onShown();
        // Runs the shimmer in charging mode when plugged in, and otherwise as a plain screen-on.
        // The page then starts a fresh metrics read, which ends in updatePerformanceItems or
        // hidePerformanceItems.
        if (BatteryLockerConfig.isPluggedIn()) {
            shimmerHelper.plugPower(true);
        } else {
            shimmerHelper.onScreenOnOrOff(true);
        }
        chargingCardHelper.onPageShow();
        refreshPerformanceLayout();
    }

    @Override
    public void onPageLeave() {
        shimmerHelper.onScreenOnOrOff(false);
        chargingCardHelper.onPageLeave();

        // Cancelling with false lets a running doInBackground finish, but AsyncTask then calls
        // onCancelled instead of onPostExecute, so the tiles are not redrawn after the page is
        // left.
        if (mTask != null) {
            mTask.cancel(false);
            mTask = null;
        }
        if (mAd != null)
            mAd.adGone();
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        int id = view.getId();
        // The menu opens the lock activity with the settings source.
        if (id == R.id.cl_menu) {
            LockContainer.newInstance().goLockActivity(context, LockContainer.SOURCE_SETTING);
        } else if (id == R.id.performance_item_1) {
            // Each tile does nothing when no performance callback is registered. Otherwise it
            // stamps the click time first, so the redraw that follows sees a click zero
            // milliseconds old (0 ≤ INTERVAL) and paints the tile normal, and only then opens the
            // matching feature.
            IPerformanceCallback callback = BatteryLockerConfig.getPerformanceCallback();
            if (callback != null) {
                sLastClickPerformanceItem1ElapsedRealtime = SystemClock.elapsedRealtime();
                updateCpuCoolItem(sLastClickPerformanceItem1ElapsedRealtime);
                callback.gotoCpuCool(context);
            }
        } else if (id == R.id.performance_item_2) {
            IPerformanceCallback callback = BatteryLockerConfig.getPerformanceCallback();
            if (callback != null) {
                sLastClickPerformanceItem2ElapsedRealtime = SystemClock.elapsedRealtime();
                updateBoostItem(sLastClickPerformanceItem2ElapsedRealtime);
                callback.gotoBoost(context);
            }

        } else if (id == R.id.performance_item_3) {
            IPerformanceCallback callback = BatteryLockerConfig.getPerformanceCallback();
            if (callback != null) {
                sLastClickPerformanceItem3ElapsedRealtime = SystemClock.elapsedRealtime();
                updateCleanItem(sLastClickPerformanceItem3ElapsedRealtime);
                callback.gotoClean(context);
            }
        }
    }

    @Override
    public void onPowerConnected() {
        shimmerHelper.plugPower(true);
    }

    @Override
    public void onPowerDisconnected() {
        shimmerHelper.plugPower(false);
    }


    @Override
    public void onScreenOff() {
        chargingCardHelper.onScreenOff();
    }

    @AnyThread
    @Override
    public void onWifiConnected() {
        chargingCardHelper.onWifiConnected();
    }


    /**
     * Load ads.
     */
    private void showAds(final View performanceItemAd) {
        // Returns without loading when the non-standard ad is disabled or an ad is already bound.
        // It still reveals the row, because hidePerformanceItems may have made it invisible
        // earlier.
        if (!LockerNativeAdProp.isNonStandardAdEnable()) {
            mPerformanceItemsLayout.setVisibility(VISIBLE);
            return;
        }
        if(isAdImpress){
            mPerformanceItemsLayout.setVisibility(VISIBLE);
            return;
        }
        // Passes zero sizes and no circular loading. The position id and strategy come from
        // LockerNativeAdProp.
        new NativeAdLoaderHelper(getContext(), new INativeAdConfigProvider() {
            @Override
            public int getAdImageAspectRatio() {
                return 0;
            }

            @Override
            public int getAdPositionWidthDp() {
                return 0;
            }

            @Override
            public boolean isCircularLoad() {
                return false;
            }

            @Override
            public int getScreenMarginDp() {
                return 0;
            }

            @NonNull
            @Override
            public String getAdPositionId() {
                return LockerNativeAdProp.getNonStandardAdPositionId();
            }

            @NonNull
            @Override
            public String getAdStrategy() {
                return LockerNativeAdProp.getNonStandardAdStrategy();
            }

            @NonNull
            @Override
            public AdReporter.Factory getAdReporter() {
                return AdReporter.nativeFactory("locker_icon", "icon_ads").setPositionId(getAdPositionId());
            }


            @NonNull
            @Override
            public String getAdCacheTag() {
                return "non_standard_ads";
            }
        }, new INativeAdRequestCallback() {
            // Request failures are ignored here. The visible outcome is handled by onAdFailedAll.
            @Override
            public void onAdRequestFailed(@Nullable String posId, @Nullable String path, @Nullable String flag, @NonNull String action, @Nullable String source, @Nullable String failInfo, boolean isLastErr) {

            }
        }).loadAd(0, 0, new INativeAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull INativeAdModel nativeAd, boolean isMultiPlatformCache) {
                // Binds the ad's title and icon into the ad tile's own value text and icon views,
                // which share their ids with the metric tiles. It then registers this view for the
                // ad's click callbacks.
                mAd = nativeAd;
                performanceItemAd.setVisibility(VISIBLE);
                mPerformanceItemsLayout.setVisibility(VISIBLE);
                mAd.getViewBinder()
                        .setContainerView((ViewGroup) performanceItemAd)
                        .setTitleViewId(R.id.item_value_TextView)
                        .setIconViewId(R.id.item_icon_ImageView)

                        .bind();
                // Marks the ad as bound so that later refreshes do not request another.
                isAdImpress=true;
                mAd.addAdBindCallback(ChargingView.this);
            }



            @Override
            public void onAdFailedAll(String error) {
                // Without an ad the tile is removed from the layout, but the three metric tiles
                // are still shown.
                performanceItemAd.setVisibility(GONE);
                mPerformanceItemsLayout.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Initialize child views.
     */
    private void initViews() {
        // Time and date.
        dateAndWeatherView = findViewById(R.id.date_weather_content);
        findViewById(R.id.cl_menu).setOnClickListener(this);

        // Performance
        mPerformanceItemsLayout = findViewById(R.id.performance_center_layout);
        // The three metric tiles share one item layout, so each child is looked up under its own
        // tile using the same ids.
        View item1 = mPerformanceItemsLayout.findViewById(R.id.performance_item_1);
        View item2 = mPerformanceItemsLayout.findViewById(R.id.performance_item_2);
        View item3 = mPerformanceItemsLayout.findViewById(R.id.performance_item_3);
        performanceItemAd = mPerformanceItemsLayout.findViewById(R.id.performance_item_ad);
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);

        mPerformanceItemBackground1 = item1.findViewById(R.id.item_background_FrameLayout);
        mPerformanceItemBackground2 = item2.findViewById(R.id.item_background_FrameLayout);
        mPerformanceItemBackground3 = item3.findViewById(R.id.item_background_FrameLayout);

        ImageView item1Icon = item1.findViewById(R.id.item_icon_ImageView);
        ImageView item2Icon = item2.findViewById(R.id.item_icon_ImageView);
        // Tile 3's icon and description are kept in fields because updateCleanItem switches them
        // between junk-file and disk-usage modes. Tiles 1 and 2 get fixed icons and labels here.
        mPerformanceItemIcon3 = item3.findViewById(R.id.item_icon_ImageView);
        item1Icon.setImageResource(R.drawable.locker_performance_item_icon_cpu_temperature);
        item2Icon.setImageResource(R.drawable.locker_performance_item_icon_boost);

        mPerformanceItemValueText1 = item1.findViewById(R.id.item_value_TextView);
        mPerformanceItemValueText2 = item2.findViewById(R.id.item_value_TextView);
        mPerformanceItemValueText3 = item3.findViewById(R.id.item_value_TextView);
        Context context = getContext();
        TextView text1 = item1.findViewById(R.id.item_description_TextView);
        TextView text2 = item2.findViewById(R.id.item_description_TextView);
        text1.setText(context.getString(R.string.locker_cpu_temperature));
        text2.setText(context.getString(R.string.locker_memory_usage));
        mPerformanceItemDescriptionText3 = item3.findViewById(R.id.item_description_TextView);
    }

    /**
     * Initialize helper classes.
     *
     * @param context The context of current view.
     */
    private void initHelper(@NonNull Context context) {
        shimmerHelper = new ShimmerHelper(context, this);
        chargingCardHelper = new ChargingAdCardsHelper(context, this);
    }

    /**
     * Refresh performance layout.
     */
    private void refreshPerformanceLayout() {
        // Cancels any earlier task so only the newest read can update the tiles. The new task runs
        // on the shared thread pool rather than AsyncTask's serial default executor.
        if (mTask != null) {
            mTask.cancel(false);
        }


        mTask = new RefreshPerformanceLayoutTask(this);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Update performance item background color.
     */
    private void updatePerformanceItems() {
        // One timestamp serves all three tiles, so they judge the five-minute window against the
        // same moment.
        long now = SystemClock.elapsedRealtime();
        updateCpuCoolItem(now);
        updateBoostItem(now);
        updateCleanItem(now);
        showAds(performanceItemAd);

    }

    /**
     * Highlights the CPU tile only when the temperature is high and the tile was never clicked or
     * was last clicked more than INTERVAL ago. For example, after a click at 100000 ms, at 350000
     * ms the gap is 250000 ≤ 300000 and the tile stays normal; at 450000 ms it is highlighted
     * again.
     */
    private void updateCpuCoolItem(long now) {
        mPerformanceItemValueText1.setText(getTemperatureString());
        if (mIsCpuHighTemperature) {
            if (sLastClickPerformanceItem1ElapsedRealtime <= 0 || (now - sLastClickPerformanceItem1ElapsedRealtime) > INTERVAL) {
                mPerformanceItemBackground1.setBackgroundResource(R.drawable.locker_performance_item_background_hightlight);
            } else {
                mPerformanceItemBackground1.setBackgroundResource(R.drawable.locker_performance_item_background_normal);
            }
        } else {
            mPerformanceItemBackground1.setBackgroundResource(R.drawable.locker_performance_item_background_normal);
        }
    }

    private void updateBoostItem(long now) {
        // Rounds to a whole percent, so 63.6 shows as 64%. Locale.US keeps ASCII digits.
        mPerformanceItemValueText2.setText(String.format(Locale.US, "%.0f%%", mMemoryUsagePercentage));
        if (mIsMemoryLow) {
            if (sLastClickPerformanceItem2ElapsedRealtime <= 0 || (now - sLastClickPerformanceItem2ElapsedRealtime) > INTERVAL) {
                mPerformanceItemBackground2.setBackgroundResource(R.drawable.locker_performance_item_background_hightlight);
            } else {
                mPerformanceItemBackground2.setBackgroundResource(R.drawable.locker_performance_item_background_normal);
            }
        } else {
            mPerformanceItemBackground2.setBackgroundResource(R.drawable.locker_performance_item_background_normal);
        }
    }

    private void updateCleanItem(long now) {
        Context context = getContext();
        // With junk to clean, the tile shows the junk size and is highlighted unless it was
        // clicked within INTERVAL, the same rule as the other tiles written in inverted form.
        // Otherwise it shows disk usage and is never highlighted.
        if (mIsNeedToClean) {
            mPerformanceItemIcon3.setImageResource(R.drawable.locker_performance_item_icon_clean);
            mPerformanceItemValueText3.setText(mJunkFileSizeString);
            mPerformanceItemDescriptionText3.setText(context.getString(R.string.locker_junk_files));
            if (sLastClickPerformanceItem3ElapsedRealtime > 0 && (now - sLastClickPerformanceItem3ElapsedRealtime) <= INTERVAL) {
                mPerformanceItemBackground3.setBackgroundResource(R.drawable.locker_performance_item_background_normal);
            } else {
                mPerformanceItemBackground3.setBackgroundResource(R.drawable.locker_performance_item_background_hightlight);
            }
        } else {
            mPerformanceItemIcon3.setImageResource(R.drawable.locker_performance_item_icon_disk_usage);
            // The cast truncates rather than rounds, so 72.9 shows as 72%.
            mPerformanceItemValueText3.setText(String.format(Locale.US, "%d%%", (int) mDiskSpaceUsagePercentage));
            mPerformanceItemBackground3.setBackgroundResource(R.drawable.locker_performance_item_background_normal);
            mPerformanceItemDescriptionText3.setText(context.getString(R.string.locker_disk_usage));
        }

    }

    /**
     * Hide performance items.
     */
    private void hidePerformanceItems() {
        // INVISIBLE keeps the row's space in the layout, so the rest of the page does not shift.
        mPerformanceItemsLayout.setVisibility(INVISIBLE);
    }

    /**
     * return temperature string with unit.
     *
     * @return the expect temperature string.
     */
    @NonNull
    private String getTemperatureString() {
        Context context = getContext();
        // Temperatures are stored in Celsius and converted only for display when the unit setting
        // is not Celsius. For example, 40 C becomes 40 / 5 * 9 + 32 = 104, followed by the
        // Fahrenheit unit string.
        int unit = WeatherHostUtil.getTemperatureUnit(context);

        String temperatureString;
        float temperature = this.mCpuTemperatureCelsius;
        if (unit == TemperatureUnit.CELSIUS) {
            temperatureString = context.getResources().getString(R.string.temperature_unit_celsius);
        } else {
            temperature = (float) (temperature / 5.0 * 9.0 + 32.0);
            temperatureString = context.getResources().getString(R.string.temperature_unit_fahrenheit);
        }
        // %.0f rounds to a whole degree.
        return String.format(Locale.US, "%.0f%s", temperature, temperatureString);
    }

    @Override
    public void onAdShowed(@NonNull INativeAdModel nativeAd) {

    }

    @Override
    public void onAdClick(@NonNull INativeAdModel nativeAd) {
        // Flags the hosting LockerActivity that an ad was clicked. If the context is not that
        // activity, nothing is recorded.
        Context context=        getContext();
        if(context instanceof LockerActivity){
            ((LockerActivity)context).mAdClicked=true;
        }
    }
    @Override
    public void onAdImpression(@NonNull INativeAdModel nativeAd) {

    }


    /**
     * Refresh performance layout task.
     */
    private static class RefreshPerformanceLayoutTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * A weak reference, so a task still running after the page is gone does not keep the view
         * alive.
         */
        private final WeakReference<AbstractChargingView> mReference;

        RefreshPerformanceLayoutTask(@NonNull AbstractChargingView view) {
            mReference = new WeakReference<>(view);
        }

        @Override
        protected @NonNull Boolean doInBackground(@Nullable Void... params) {
            // Runs on a pool thread and writes each metric straight into the view's volatile
            // fields. The dependent checks use the values just read, for example isMemoryLow
            // receives the usage read on the line before.
            AbstractChargingView view = mReference.get();
            IPerformanceCallback callback = BatteryLockerConfig.getPerformanceCallback();
            if (view == null || callback == null) {
                return false;
            }
            boolean isValid = false;
            if (view instanceof ChargingView) {
                ChargingView chargingView = (ChargingView) view;
                chargingView.mCpuTemperatureCelsius = callback.getCpuTemperatureCelsius();
                chargingView.mIsCpuHighTemperature = callback.isCpuHighTemperature(chargingView.mCpuTemperatureCelsius);
                chargingView.mMemoryUsagePercentage = callback.getMemoryUsagePercentage();
                chargingView.mIsMemoryLow = callback.isMemoryLow(chargingView.mMemoryUsagePercentage);
                long junkFileSizeInBytes = callback.getJunkFileSizeInBytes();
                chargingView.mJunkFileSizeString = callback.getJunkFileSizeString(junkFileSizeInBytes);
                chargingView.mIsNeedToClean = callback.isNeedToClean(junkFileSizeInBytes);
                chargingView.mDiskSpaceUsagePercentage = callback.getDiskSpaceUsagePercentage();
                // The reading is valid only if temperature, memory and disk are all positive and,
                // when cleaning is needed, the junk size is positive too. NaN compares false, so
                // an unread value also fails.
                isValid = chargingView.mCpuTemperatureCelsius > 0 && chargingView.mMemoryUsagePercentage > 0 && (!chargingView.mIsNeedToClean || junkFileSizeInBytes > 0) && chargingView.mDiskSpaceUsagePercentage > 0;
            }
            return isValid;
        }

        @Override
        protected void onPostExecute(@NonNull Boolean isValid) {
            // Runs on the main thread. mTask is cleared only on success, before the tiles are
            // redrawn. A failed read hides the row instead.
            super.onPostExecute(isValid);
            AbstractChargingView view = mReference.get();
            if (view == null) {
                return;
            }
            if (view instanceof ChargingView) {
                ChargingView chargingView = (ChargingView) view;
                if (isValid) {
                    chargingView.mTask = null;
                    chargingView.updatePerformanceItems();
                } else {
                    chargingView.hidePerformanceItems();
                }
            }
        }
    }
}
