/*
 * Shows the weather summary on the lock screen: an icon, temperature and unit, a description and a
 * city label. onShown asks the shared WeatherLoadManager to load, passing a listener that holds
 * the view only weakly, and the manager reports back through loadWeatherStart, loadWeatherStop,
 * loadWeatherSuccess and loadWeatherFail. A load spins the loading image until weather has been
 * shown once. Server failures schedule up to three reloads 5 s apart on the main-thread handler. A
 * missing error object instead falls back to cached data. A tap opens settings or details, or
 * reloads. destroy should be called to cancel pending retries and the spinner.
 */
package com.taldario.locker.sdk;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weathersdk.IWeatherCallBack;
import com.weathersdk.ServerException;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;
import com.weathersdk.weather.utils.WeatherUtils;

import org.uma.utils.UMaCommonUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

/**
 * Weather view widget for locker
 */

public class WeatherView extends FrameLayout implements View.OnClickListener {
    private static final boolean DEBUG = false;
    private static final String TAG = "WeatherView";

    /**
     * Built on the first loadWeatherStart and reused afterwards; it turns mImgLoading from 0 to
     * 360 degrees every 800 ms, linearly and without end, until cancelled.
     */
    private ValueAnimator mRotateAnimator;

    private TextView mTextTemperature;
    private TextView mTextTemperatureUnit;
    private TextView mWeatherDesc;
    private TextView mWeatherCity;
    private ImageView mWeatherIcon;
    private ImageView mImgLoading;

    /**
     * Retry runnables from loadWeatherFail are posted here, so destroy can drop them all with
     * removeCallbacksAndMessages(null).
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Set to true once showWeatherInfo has filled in real data, and never set back to false here.
     * While it is true the spinner is not shown again, and a tap opens details instead of
     * reloading.
     */
    private boolean hasWeather;
    /**
     * Counts the delayed reloads scheduled after server errors since the last successful load;
     * capped at 3 in loadWeatherFail.
     */
    protected int mRetryTime = 0;


    public WeatherView(@NonNull Context context) {
        this(context, null);
    }

    public WeatherView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this as root attaches the layout's children to this view, which is what lets
     * findViewById find them right after. Until real weather arrives, the city label shows the
     * edit-city prompt.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lw_default_weather_widget, this);
        this.context = context;
        mTextTemperature = findViewById(R.id.lw_text_temperature);
        mTextTemperatureUnit = findViewById(R.id.lw_text_temperature_unit);
        mWeatherDesc = findViewById(R.id.lw_text_weather_desc);
        mWeatherCity = findViewById(R.id.lw_text_city);
        mWeatherIcon = findViewById(R.id.lw_weather_icon);
        mImgLoading = findViewById(R.id.lw_img_loading);
        setOnClickListener(this);

        handleViewSize();
        setCityView(getResources().getString(R.string.weather_edit_city));
        WeatherUtil.marqueeTextView(mWeatherDesc);
    }

    /**
     * Each call builds a new listener. Because that listener holds only a weak reference, a
     * pending load does not keep a detached view in memory.
     */
    private void loadData() {
        WeatherLoadManager.getInstance(getContext()).updateWidgetWeather(new WeatherLoadListener(this));
    }

    public void onShown() {
        loadData();
    }

    /**
     * A non-empty city gets the GPS-open icon and an empty one the GPS-closed icon. The drawable
     * needs bounds before setCompoundDrawables will draw it, so computeTextDrawableSize must run
     * first. The label is limited to 120 dp.
     */
    private void setCityView(String city) {
        if (null == mWeatherCity) {
            return;
        }

        Drawable cityDrawable;
        if (!TextUtils.isEmpty(city)){
            cityDrawable = getResources().getDrawable(R.drawable.icon_gps_open);
        } else {
            cityDrawable = getResources().getDrawable(R.drawable.icon_gps_close);
        }
        mWeatherCity.setText(city);
        WeatherUtil.computeTextDrawableSize(mWeatherCity, cityDrawable);
        mWeatherCity.setCompoundDrawables(cityDrawable, null, null, null);
        int maxWidth = UMaCommonUtils.dip2px(context, 120);
        WeatherUtil.layoutParamWeather(mWeatherCity, maxWidth);

    }

    /**
     * The description is limited to 100 dp, and the marquee is set up again after each text
     * change.
     */
    private void setWeatherDesc(String weatherDesc) {
        if (mWeatherDesc != null) {
            mWeatherDesc.setText(weatherDesc);
        }
        int maxWidth = UMaCommonUtils.dip2px(context, 100);
        WeatherUtil.layoutParamWeather(mWeatherDesc, maxWidth);
        WeatherUtil.marqueeTextView(mWeatherDesc);
    }

    /**
     * When there is no city and coarse location is not granted, only the icon changes, to a
     * permission guide; the other views keep their current state. Otherwise the view shows the
     * placeholder icon and the no-city text, hides the spinner and shows the no-temperature
     * placeholder without a unit. The label shows the given city's name, or the edit-city prompt
     * when cityInfo is null.
     */
    protected void showNoCityView(CityInfo cityInfo) {
        if (cityInfo == null && PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PermissionChecker.PERMISSION_GRANTED) {
            if (mWeatherIcon != null) {
                mWeatherIcon.setImageResource(R.drawable.sl_permission_guide_weather);
            }
            return;
        }
        if (mWeatherIcon != null) {
            mWeatherIcon.setImageResource(R.drawable.weather_3200);
        }
        setWeatherDesc(getResources().getString(R.string.no_city_temperature));
        if (mWeatherDesc != null) {
            mWeatherDesc.setVisibility(VISIBLE);
        }
        if (mImgLoading != null) {
            mImgLoading.setVisibility(INVISIBLE);
        }
        handleTemperatureView(false);
        if (cityInfo == null) {
            setCityView(getResources().getString(R.string.weather_edit_city));
        } else {
            setCityView(cityInfo.getName());
        }
    }

    /**
     * The temperature always gets the placeholder text; isShow only controls whether the unit is
     * visible. showWeatherInfo calls this with true and then writes the real temperature over the
     * placeholder.
     */
    private void handleTemperatureView(boolean isShow) {
        if (isShow) {
            if (mTextTemperatureUnit != null) {
                mTextTemperatureUnit.setVisibility(VISIBLE);
            }
        } else {
            if (mTextTemperatureUnit != null) {
                mTextTemperatureUnit.setVisibility(INVISIBLE);
            }
        }
        if (mTextTemperature != null) {
            mTextTemperature.setText(R.string.no_temperature);
            mTextTemperature.setVisibility(VISIBLE);
        }
    }

    /**
     * A null result, or a convert code of -1, falls back to the no-city view. By default the
     * current conditions supply the code, temperature and daily description.
     */
    protected void showWeatherInfo(WeatherResultBean resultBean) {
        int weatherResId;
        String weatherDesc;
        int temper;
        int code;

        if (resultBean == null) {
            showNoCityView(null);
            return;
        }

        WeatherBean weatherBean = resultBean.getWeather();
        if (weatherBean == null || weatherBean.getConvertCode() == -1) {
            showNoCityView(null);
            return;
        }

        handleTemperatureView(true);

        code = weatherBean.getConvertCode();
        temper = WeatherHostUtil.getRightTemp(context, weatherBean.getTemp());
        weatherResId = WeatherResUtil.getWeatherResId(context, this.getContext().getResources(), code);
        weatherDesc = WeatherInfoHelper.getDailyInfo(context, resultBean).dailyDesc;

        // The staleness check uses the update time of the first saved city, while the label later
        // shows resultBean's city.
        CityInfo cityInfo = WeatherPersistHelper.loadFirstCityInfo(context);
        if (cityInfo != null) {
            long timeStamp = WeatherUpdateHelper.getUpdateSuccessTimeByCity(context, cityInfo);
            // When the last good update was not today, the first forecast entry dated today
            // replaces the current values. Between 06:00 and 17:59 it uses the forecast maximum,
            // and at other times the minimum; at 18:00, for example, it uses the minimum.
            if (!DateUtils.isToday(timeStamp)) {
                // 不是今天的数据
                for (ForecastBean forecastBean : weatherBean.getForecast()) {
                    Date date = WeatherHostUtil.getRightTimeToDate(forecastBean.getDate());
                    if (DateUtils.isToday(date.getTime())) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());

                        int forecastCode = forecastBean.getCode();
                        // 如果是-1的时候 就取值于当前的天气情况
                        if (forecastCode == -1) {
                            forecastCode = weatherBean.getCode();
                        }
                        // A forecast code of -1 has already been replaced by the current code at
                        // this point; changeCode then turns it into the code used for both the
                        // icon and the description.
                        int shownCode = WeatherUtils.changeCode(resultBean, forecastCode);
                        // 如果白天显示最高气温  如果黑夜显示最低气温
                        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                        if (hourOfDay >= 6 && hourOfDay < 18) {
                            temper = WeatherHostUtil.getRightTemp(context, forecastBean.getMax());
                        } else {
                            temper = WeatherHostUtil.getRightTemp(context, forecastBean.getMin());
                        }
                        weatherResId = WeatherResUtil.getWeatherResId(context, this.getContext().getResources(), shownCode);
                        weatherDesc = WeatherUtils.getDailyDescByConvertCode(context, shownCode);

                        break;
                    }
                }
            }
        }

        // set weather icon
        if (weatherResId > 0 && mWeatherIcon != null) {
            mWeatherIcon.setImageResource(weatherResId);
        }
        // set temperature value
        if (mTextTemperature != null) {
            WeatherUtil.showTemperatureInView(mTextTemperature, temper);
        }
        // set temperature unit
        final int unit = WeatherHostUtil.getTemperatureUnit(context);
        String temperatureUnit;
        // A unit of 1 selects Celsius. Any other value selects Fahrenheit.
        if (unit == TemperatureUnit.CELSIUS) {
            temperatureUnit = context.getResources().getString(R.string.temperature_unit_celsius);
        } else {
            temperatureUnit = context.getResources().getString(R.string.temperature_unit_fahrenheit);
        }
        mTextTemperatureUnit.setText(temperatureUnit);

        // weather desc
        setWeatherDesc(weatherDesc);

        // weather city
        setCityView(resultBean.getCity());
        // Weather has now been shown, so later loads skip the spinner and taps open details.
        hasWeather = true;

        // The width is applied again here because layout params can be null when init runs, and
        // then the first call changes nothing.
        handleViewSize();
    }

    /**
     * The view is fixed at 120 dp wide. The parent must supply RelativeLayout.LayoutParams,
     * because any other type makes this cast throw.
     */
    private void handleViewSize() {
        int maxWidth = UMaCommonUtils.dip2px(context, 120);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = maxWidth;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        onClickGoWeatherDetailOrSettings();
    }

    /**
     * Taps do nothing while the manager is loading the widget, so a tap cannot start a second load
     * or navigate in the middle of a load.
     */
    private void onClickGoWeatherDetailOrSettings() {
        if (WeatherLoadManager.getInstance(context).isLoadingWidget()) {
            return;
        }
        Context context = getContext();
        // 无城市 则转向城市设置
        CityInfo cityInfo = WeatherPersistHelper.loadFirstCityInfo(getContext());
        // With no saved city, the tap opens city settings (SOURCE_WEATHER_SETTING) whatever the
        // weather state is.
        if (cityInfo == null) {
            CardJumpManager.jumpToByExtra(context, LockContainer.SOURCE_WEATHER_SETTING);
            return;
        }
        // If there is a city but no weather shown yet, the tap retries the load instead of opening
        // details (SOURCE_WEATHER_DETAIL).
        if (!hasWeather) {
            loadData();
        } else {
            CardJumpManager.jumpToByExtra(context, LockContainer.SOURCE_WEATHER_DETAIL);
        }
    }

    /**
     * The class is static, so it has no hidden reference to the outer view. Each callback is
     * forwarded only while the view is still reachable, and is dropped silently once the view has
     * been collected.
     */
    private static class WeatherLoadListener implements ILoadWeather {

        WeakReference<WeatherView> weakReference;

        WeatherLoadListener(WeatherView v) {
            weakReference = new WeakReference<>(v);
        }

        @Override
        public void loadWeatherStart() {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().loadWeatherStart();
            }
        }

        @Override
        public void loadWeatherStop() {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().loadWeatherStop();
            }
        }

        @Override
        public void loadWeatherSuccess(WeatherResultBean result) {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().loadWeatherSuccess(result);
            }
        }

        @Override
        public void loadWeatherFail(ServerException ex) {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().loadWeatherFail(ex);
            }
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        WeatherLoadManager.getInstance(context).destroy();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mRotateAnimator != null) {
            mRotateAnimator.removeAllUpdateListeners();
            mRotateAnimator.cancel();
        }
    }

    /**
     * The first step creates the animator only when there is a loading image to turn. The method
     * returns early if the spinner is already running, or if weather is already shown. Otherwise
     * it hides the description, shows the loading image and starts the spin.
     */
    public void loadWeatherStart() {
        if (null == mRotateAnimator && mImgLoading != null) {
            mRotateAnimator = ValueAnimator.ofFloat(0f, 360f);
            mRotateAnimator.setInterpolator(new LinearInterpolator());
            mRotateAnimator.setDuration(800);
            mRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mRotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Once the view is not VISIBLE, the next frame calls loadWeatherStop, which
                    // cancels the animator and restores the description.
                    if (WeatherView.this.getVisibility() != VISIBLE) {
                        loadWeatherStop();
                        return;
                    }
                    float progress = (float) animation.getAnimatedValue();
                    if (mImgLoading != null) {
                        mImgLoading.setRotation(progress);
                    }
                }
            });
        }
        if (null != mRotateAnimator && mRotateAnimator.isRunning()) {
            return;
        }
        if (hasWeather) {
            return;
        }
        if (mWeatherDesc != null) {
            mWeatherDesc.setVisibility(INVISIBLE);
        }
        if (mImgLoading != null) {
            mImgLoading.setVisibility(VISIBLE);
        }
        if (null != mRotateAnimator) {
            mRotateAnimator.start();
        }
    }

    /**
     * This undoes loadWeatherStart: the description is visible again and the loading image becomes
     * GONE, so it no longer takes space.
     */
    public void loadWeatherStop() {
        if (mWeatherDesc != null) {
            mWeatherDesc.setVisibility(VISIBLE);
        }
        if (mImgLoading != null) {
            mImgLoading.setVisibility(GONE);
        }
        if (null != mRotateAnimator) {
            mRotateAnimator.cancel();
        }
    }

    /**
     * A null result changes nothing, and the retry counter keeps its value; only a non-null result
     * resets it to 0.
     */
    public void loadWeatherSuccess(WeatherResultBean result) {
        if (result == null) {
            return;
        }

        // 更新UI
        showWeatherInfo(result);
        mRetryTime = 0;
    }

    /**
     * A null exception takes the cache path. Without a saved city the no-city view appears.
     * Otherwise the cached data for the first city is requested; an empty cache shows the no-city
     * view with that city's name, and a usable cache is adjusted for the city and displayed.
     */
    public void loadWeatherFail(ServerException ex) {
        if (null == ex) {
            final CityInfo cityInfo = WeatherPersistHelper.loadFirstCityInfo(context);

            if (cityInfo == null) {
                showNoCityView(null);
                return;
            }

            WeatherLoadManager.getInstance(context).updateWeatherCache(new IWeatherCallBack.IWeatherCacheInfo() {
                @Override
                public void onComplete(WeatherResultBean bean) {
                    if (null == bean || null == bean.getWeather()) {
                        showNoCityView(cityInfo);
                    } else {
                        showWeatherInfo(WeatherUtil.getRightWeatherResultBean(cityInfo, bean));
                    }
                }
            }, cityInfo);
            return;
        }

        // A server error schedules a reload after 5 s, at most three times. After the third
        // failure, with mRetryTime at 3, a fourth failure schedules nothing, and further automatic
        // reloads wait for a success to reset the count.
        if (mRetryTime < 3) {
            mRetryTime++;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 5000);
        }
    }
}
