/*
 * Shows a scrollable weather detail card for one city inside a pull-to-refresh layout. Setup takes
 * the first stored city, fills the list from the weather cache or with placeholder rows, and
 * listens for changes to the city and unit preferences. A pull or auto refresh asks
 * WeatherLoadManager for data with this view as the ILoadWeather callback. Success rebuilds the
 * adapter rows, while errors retry every five seconds up to three times and then fall back to
 * locally stored weather. mCityInfo, mWeatherResultBean and mRetryTime are shared by these paths,
 * and onStopAndDestroy drops the listeners and queued handler work.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weathersdk.IWeatherCallBack;
import com.weathersdk.ServerException;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import org.uma.utils.UMaCommonUtils;

import java.lang.ref.WeakReference;

public class WeatherInfoView extends BaseSuperView implements ILoadWeather, MaterialRefreshListener {
    private static final String TAG = "weather.detail";
    private static final boolean DEBUG = false;

    private MaterialRefreshLayout materialRefreshLayout;

    /**
     * Main-looper handler for retries and preference reactions; onStopAndDestroy clears everything
     * queued on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private WeatherAdapter mWeatherAdapter;
    private RecyclerView weatherRecycleView;
    private TextView tvTitle;
    private CityInfo mCityInfo;
    private WeatherResultBean mWeatherResultBean;
    /**
     * Counts consecutive failed loads that came with a non-null error; a success resets it to
     * zero.
     */
    protected int mRetryTime = 0;
    private SharedPreferenceWeather sharedPreferenceWeather;

    public WeatherInfoView(Context context) {
        super(context);
    }

    public WeatherInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.sl_weather_detail_frag_cardview;
    }

    @Override
    protected void initViewAndClickListener() {
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.sfl_refresh);
        weatherRecycleView = (RecyclerView) findViewById(R.id.erv_weather);
        mWeatherAdapter = new WeatherAdapter(getContext());
        tvTitle = (TextView) findViewById(R.id.tv_title);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        weatherRecycleView.setHasFixedSize(true);
        weatherRecycleView.setLayoutManager(layoutManager);
        weatherRecycleView.setAdapter(mWeatherAdapter);
        materialRefreshLayout.setMaterialRefreshListener(this);
        // The title step must run first because it sets mCityInfo from the stored first city,
        // which updateWeatherInfo needs; without it only placeholder rows would show.
        updateTitle();
        updateWeatherInfo();
        initSharedPrefListener();
    }

    private void updateWeatherInfo() {
        // With no city there is nothing to look up, so three placeholder rows are shown instead.
        if (mCityInfo == null) {
            updateFailedWeather();
        } else {
            WeatherLoadManager.getInstance(getContext()).updateWeatherCache(new WeatherInfoUpdateCallback(this), mCityInfo);
        }
    }

    /**
     * Static and holding only a weak reference, so a pending cache lookup does not keep the view
     * alive; if the view is already gone, the result is dropped.
     */
    private static class WeatherInfoUpdateCallback implements IWeatherCallBack.IWeatherCacheInfo {
        WeakReference<WeatherInfoView> weakReference;

        WeatherInfoUpdateCallback(WeatherInfoView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public void onComplete(WeatherResultBean result) {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().onCompleteWeatherUpdate(result);
            }
        }
    }

    /**
     * Same weak-reference pattern, used for the local fallback lookup after failed loads.
     */
    private static class WeatherInfoByCityInfoCallback implements IWeatherCallBack.IWeatherCacheInfo {
        WeakReference<WeatherInfoView> weakReference;

        WeatherInfoByCityInfoCallback(WeatherInfoView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public void onComplete(WeatherResultBean result) {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().onCompleteGetLocalWeatherByCityInfo(result);
            }
        }
    }

    private void updateTitle() {
        // get from the city info
        CityInfo firstCityInfo = WeatherPersistHelper.loadFirstCityInfo(getContext());
        if (firstCityInfo != null) {
            // This replaces any city given through setCityInfo; with no stored city, mCityInfo and
            // the title keep their current values.
            mCityInfo = firstCityInfo;
            if (firstCityInfo.isAutoLocation()) {
                // mutate() keeps the white tint from changing other users of the same drawable
                // resource.
                Drawable d = getResources().getDrawable(R.drawable.ic_auto_location).mutate();
                d.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                setTitleRightCompoundDrawable(d);
            } else {
                setTitleRightCompoundDrawable(null);
            }

            tvTitle.setText(firstCityInfo.getName());
        }
    }

    private void setTitleRightCompoundDrawable(Drawable drawable) {
        if (tvTitle == null) {
            return;
        }

        if (drawable == null) {
            tvTitle.setCompoundDrawables(null, null, null, null);
            return;
        }

        // setCompoundDrawables draws using the drawable's own bounds, which start empty, so they
        // are first set to its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvTitle.setCompoundDrawables(null, null, drawable, null);
        tvTitle.setCompoundDrawablePadding(UMaCommonUtils.dip2px(getContext(), 8));
    }

    /**
     * Acts only as a fallback, because updateTitle replaces this value whenever a stored first
     * city exists.
     */
    public void setCityInfo(CityInfo cityInfo) {
        mCityInfo = cityInfo;
    }

    private void requestForWeatherNative() {
    }

    private void requestForWeatherInterstitial() {
    }

    public void onResume() {
        requestForWeatherNative();
        requestForWeatherInterstitial();

        // After a half-second delay, an empty screen gets a visible auto refresh, while one that
        // already shows data reloads quietly through loadData.
        if (WeatherUtil.shouldUpdateDetail(getContext(), mCityInfo)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWeatherResultBean == null) {
                        autoRefresh();
                    } else {
                        loadData();
                    }
                }
            }, 500L);
        }

        // 处理进来就要下拉刷新的逻辑
        if (WeatherSharedPref.getBoolean(getContext(), WeatherSharedPref.SP_KEY_FIRST_INTO_WEATHER_DETAIL, true)) {
            autoRefresh();

            // Clearing the flag limits the forced pull-down to the first visit.
            WeatherSharedPref.setBoolean(getContext(), WeatherSharedPref.SP_KEY_FIRST_INTO_WEATHER_DETAIL, false);
        }
    }

    public void updateWeather(WeatherResultBean resultBean) {
        // Null beans, or beans without weather, leave the current rows untouched; this also covers
        // a unit change arriving before any data has loaded.
        if (resultBean == null) {
            return;
        }
        if (resultBean.getWeather() == null) {
            return;
        }

        mWeatherResultBean = resultBean;
        String unitSpeed = WeatherUtil.unitSpeed(getContext());
        String unitDistance = WeatherUtil.unitDistance(getContext());
        // Renames the current city from the result before it is attached to the rows.
        mCityInfo.setName(mWeatherResultBean.getCity());

        // The list is rebuilt from scratch each time with six rows in a fixed order; the VH row
        // gets the speed and distance units instead of the city.
        mWeatherAdapter.removeAll();
        mWeatherAdapter.addData(mWeatherResultBean, mCityInfo, BaseViewHolder.VIEW_TYPE_HEADER_HOURS);
        mWeatherAdapter.addData(mWeatherResultBean, mCityInfo, BaseViewHolder.VIEW_TYPE_FORECAST);
        mWeatherAdapter.addData(mWeatherResultBean, BaseViewHolder.VIEW_TYPE_VH, unitSpeed, unitDistance);
        mWeatherAdapter.addData(mWeatherResultBean, mCityInfo, BaseViewHolder.VIEW_TYPE_WIND_SPIN);
        mWeatherAdapter.addData(mWeatherResultBean, mCityInfo, BaseViewHolder.VIEW_TYPE_SUN_MOON);
        mWeatherAdapter.addData(mWeatherResultBean, mCityInfo, BaseViewHolder.VIEW_TYPE_BOTTOM);

        if (weatherRecycleView != null && !weatherRecycleView.isComputingLayout() || weatherRecycleView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            mWeatherAdapter.notifyDataSetChanged();
        }

        updateTitle();
    }

    public void updateFailedWeather() {
        // Three placeholder rows with no payload replace whatever was shown.
        mWeatherAdapter.removeAll();
        mWeatherAdapter.addData(new WeatherInfoModel(null, BaseViewHolder.VIEW_TYPE_NULL_HEADER));
        mWeatherAdapter.addData(new WeatherInfoModel(null, BaseViewHolder.VIEW_TYPE_NULL_FORECAST));
        mWeatherAdapter.addData(new WeatherInfoModel(null, BaseViewHolder.VIEW_TYPE_NULL_VH));
        mWeatherAdapter.notifyDataSetChanged();
    }

    public void autoRefresh() {
        if (materialRefreshLayout != null) {
            materialRefreshLayout.autoRefresh();
        }
    }

    public void refreshComplete() {
        if (materialRefreshLayout != null) {
            materialRefreshLayout.finishRefresh();
        }
    }

    private void loadData() {
        if (mCityInfo == null) {
            return;
        }
        // The manager reports back to this view through loadWeatherSuccess or loadWeatherFail.
        WeatherLoadManager.getInstance(getContext()).updateDetailWeather(this, mCityInfo);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void loadWeatherSuccess(WeatherResultBean bean) {
        // Stops the refresh spinner before rendering, and resetting the counter gives later
        // failures three fresh retries.
        refreshComplete();
        updateWeather(bean);
        mRetryTime = 0;
    }

    @Override
    public void loadWeatherStart() {
    }

    @Override
    public void loadWeatherStop() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void loadWeatherFail(ServerException e) {
        refreshComplete();

        // A null error skips the retries and goes straight to the local fallback.
        if (e == null) {
            loadWeatherWhenFail();
        } else {
            // retry up to three times before falling back to the local weather
            if (mRetryTime < 3) {
                // Example: the first three failures raise mRetryTime to 1, 2 and 3, and each
                // schedules loadData 5000 ms later; the fourth failure sees 3 and falls back.
                mRetryTime++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 5000);
            } else {
                loadWeatherWhenFail();
            }
        }
    }

    private void loadWeatherWhenFail() {
        // The local copy is fetched only while nothing has been shown yet, so it never replaces
        // rows that are already on screen.
        if (mWeatherResultBean == null) {
            if (mCityInfo != null) {
                WeatherLoadManager.getInstance(getContext()).getWeatherApi().getLocalWeatherByCityInfo(
                        new WeatherInfoByCityInfoCallback(this), mCityInfo);
            }
        }
    }

    @Override
    public void onStopAndDestroy() {
        // Also drops queued retries and preference reactions, and detaches the refresh listener so
        // a late pull no longer reaches this view.
        unregisterSharedListener();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (materialRefreshLayout != null) {
            materialRefreshLayout.setMaterialRefreshListener(null);
        }
    }

    private void onCompleteWeatherUpdate(WeatherResultBean result) {
        // An empty cache result shows placeholders; otherwise the result is passed through
        // WeatherUtil.getRightWeatherResultBean with the current city before rendering.
        if (result == null || result.getWeather() == null) {
            updateFailedWeather();
        } else {
            updateWeather(WeatherUtil.getRightWeatherResultBean(mCityInfo, result));
        }
    }

    private void onCompleteGetLocalWeatherByCityInfo(WeatherResultBean resultBean) {
        if (resultBean != null && resultBean.getWeather() != null) {
            updateWeather(WeatherUtil.getRightWeatherResultBean(mCityInfo, resultBean));
        } else {
            updateFailedWeather();
        }
    }

    private void initSharedPrefListener() {
        // One listener instance serves both preference stores and must be the same object passed
        // to unregister.
        sharedPreferenceWeather = new SharedPreferenceWeather();
        CitySharePref.registerListener(mContext, sharedPreferenceWeather);
        WeatherSharedPref.registerListener(mContext, sharedPreferenceWeather);
    }

    private void unregisterSharedListener() {
        CitySharePref.unregisterListener(mContext, sharedPreferenceWeather);
        WeatherSharedPref.unregisterListener(mContext, sharedPreferenceWeather);
    }

    private class SharedPreferenceWeather extends org.homeplanet.sharedpref.PrefChangeListener {
        @Override
        protected void onSharedPreferenceChanged(String sp_name, String key) {
            if (TextUtils.equals(key, CitySharePref.SP_KEY_WEATHER_CITY_IDS)) {
                // A changed city list reloads the title and city, refreshes from the cache and
                // reruns the onResume checks, all posted to the main looper.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateTitle();
                        updateWeatherInfo();
                        onResume();
                    }
                });
            } else if (TextUtils.equals(key, WeatherSharedPref.SP_KEY_WEATHER_TEMPERATURE_UNIT)) {
                // A temperature unit change re-renders the cached result so the rows pick up the
                // new unit.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateWeather(mWeatherResultBean);
                    }
                });
            }
        }
    }
}
