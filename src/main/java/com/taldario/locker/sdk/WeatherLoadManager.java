/*
 * Lazily creates one process-wide manager that initializes the weather SDK client with a
 * configured URL and model key, then serves weather loads for a widget, two host screens and a
 * detail screen. Each load posts its work to a main-looper Handler, asks the SDK for cached or
 * fresh data, records per-city update times through WeatherUpdateHelper and the auto-located city
 * through WeatherPersistHelper, and reports back through ILoadWeather. One AtomicBoolean per kind
 * of caller makes a second request of that kind return early while one is in flight; it is cleared
 * when the SDK callback reports success or failure. destroy releases the SDK client and drops the
 * singleton, so the next getInstance builds and initializes a fresh one.
 */
package com.taldario.locker.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;

import org.obvabex.common.XalContext;

import com.weathersdk.IWeatherCallBack;
import com.weathersdk.ServerException;
import com.weathersdk.WeatherApi;
import com.weathersdk.weather.domain.model.BasicModel;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.util.concurrent.atomic.AtomicBoolean;

public class WeatherLoadManager {

    public static final boolean DEBUG = false;

    public static final String TAG = "w.load.M";

    /**
     * The shared instance, created on first getInstance and set back to null by destroy.
     */
    private static WeatherLoadManager instance;
    private WeatherApi weatherApi;

    /**
     * In-flight flags, one per caller: the widget, the detail screen, and the two host screens
     * chosen by updateHostWeather. The refresh paths set one with getAndSet(true) and return early
     * when it was already true, so two loads for the same caller never overlap.
     */
    private final AtomicBoolean isLoadingWidget = new AtomicBoolean(false);
    private final AtomicBoolean isLoadingDetail = new AtomicBoolean(false);
    private final AtomicBoolean isLoadingHost = new AtomicBoolean(false);
    private final AtomicBoolean isLoadingHost1 = new AtomicBoolean(false);

    private Context mContext;

    /**
     * Every SDK request goes through this main-looper Handler, so requests run on the main thread
     * in the order they were posted, and destroy can drop the ones still queued.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Keeps only the application context, so the long-lived singleton does not hold on to the
     * caller's context. The SDK is initialized here once, with the URL from SlWeatherProp and the
     * key from XalContext.
     */
    private WeatherLoadManager(Context context) {
        this.mContext = context.getApplicationContext();
        weatherApi = WeatherApi.getInstance();

        String weatherUrl = SlWeatherProp.getInstance(mContext).getWeatherUrl();
        String basicModelKey = XalContext.getBasicModelKey();
        weatherApi.init(context.getApplicationContext(), weatherUrl, new BasicModel(basicModelKey));
    }

    /**
     * Only the context from the first call, or the first call after destroy, is used; later calls
     * ignore their argument and return the existing instance.
     */
    public static WeatherLoadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherLoadManager.class) {
                if (instance == null) {
                    instance = new WeatherLoadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Checks only ACCESS_FINE_LOCATION; coarse location alone counts as not granted.
     */
    private static boolean hasPermissionLocation(@NonNull Context context) {
        return PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @param context
     * @return true if a weather update may run, false otherwise
     */
    private static boolean isWeatherUpdateAccepted(Context context) {
        if (context == null) {
            return false;
        }

        boolean result = false;
        // An update is allowed when any city is saved, or when none is saved but location
        // permission is granted. For example, a fresh install without permission gives false, and
        // updateWidgetOrHostWeather then returns before calling loadWeatherStart.
        final CityInfo cityInfo = WeatherPersistHelper.loadFirstCityInfo(context);
        if (cityInfo == null) {
            if (hasPermissionLocation(context)) {
                // we have permission to locate this device.
                result = true;
            }
        } else {
            // we've already saved one city.
            result = true;
        }

        return result;
    }

    public WeatherApi getWeatherApi() {
        return weatherApi;
    }

    /**
     * Queued runnables are removed first, the SDK client is released and nulled, and the singleton
     * is cleared so the next getInstance re-initializes the SDK. Resetting the flags keeps a load
     * that never got its callback from blocking the next instance's loads.
     */
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (weatherApi != null) {
            weatherApi.destory();
            weatherApi = null;
        }
        instance = null;
        isLoadingWidget.set(false);
        isLoadingHost.set(false);
        isLoadingDetail.set(false);
    }

    /**
     * Does nothing after destroy; results arrive only through the ICityInfo callback.
     */
    public void queryCity(IWeatherCallBack.ICityInfo iCityInfo, String cityName) {
        if (weatherApi == null) {
            return;
        }
        weatherApi.getCityInfoByName(iCityInfo, cityName);
    }

    /**
     * The null checks run when the runnable executes, not when it is posted, so a destroy in
     * between turns the delete into a no-op.
     */
    public void deleteWeatherInfoByCity(final CityInfo cityInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (weatherApi == null || cityInfo == null) {
                    return;
                }
                weatherApi.deleteCacheInfo(cityInfo);
            }
        });
    }

    public void updateWidgetWeather(ILoadWeather callBack) {
        updateWidgetOrHostWeather(callBack, isLoadingWidget, true);
    }

    /**
     * Flow: return silently unless isWeatherUpdateAccepted passes and a callback is given, then
     * signal loadWeatherStart. If auto location has been attempted before, cached weather for the
     * first saved city is delivered and refreshed when due; otherwise a first build-based request
     * is made. isWidget only changes what happens when no city is saved.
     */
    private void updateWidgetOrHostWeather(final ILoadWeather callBack, final AtomicBoolean isLoadingWeather, final boolean isWidget) {
        if (!isWeatherUpdateAccepted(mContext)) {
            return;
        }

        if (callBack == null) {
            return;
        }
        callBack.loadWeatherStart();

        final CityInfo cityInfo = WeatherPersistHelper.loadFirstCityInfo(mContext);

        // This preference is set to true by both the success and the failure callbacks of each
        // updateAuto overload, so after the first auto-location attempt, whatever its outcome,
        // every later call takes the cached-then-refresh branch.
        boolean isAutoLoaded = WeatherSharedPref.getBoolean(mContext, WeatherSharedPref.SP_KEY_WEATHER_AUTO_LOCATION, false);

        if (isAutoLoaded) {

            // The auto flag is set but no city is stored. The widget (and host 1) retries auto
            // location; the other host reports failure at once with a null exception, clearing its
            // flag first.
            if (cityInfo == null) {
                if (isWidget) {
                    updateAuto(callBack, null, isLoadingWeather);
                } else {
                    isLoadingWeather.set(false);
                    callBack.loadWeatherStop();
                    callBack.loadWeatherFail(null);
                }
                return;
            }

            // Runs on the main thread: read the first city's cached weather, deliver it if
            // present, then decide whether a network refresh is needed.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (weatherApi == null) {
                        if (callBack != null) {
                            callBack.loadWeatherStop();
                            callBack.loadWeatherFail(new ServerException(0, "weatherApi == null"));
                        }
                        return;
                    }

                    weatherApi.getLocalWeatherByCityInfo(new IWeatherCallBack.IWeatherCacheInfo() {

                        @Override
                        public void onComplete(WeatherResultBean weatherResultBean) {
                            if (callBack == null) {
                                return;
                            }

                            // A usable cache hit is delivered before any refresh, so when a
                            // refresh follows, the caller can receive loadWeatherStop and
                            // loadWeatherSuccess twice: first with cached data, then with fresh
                            // data.
                            if (weatherResultBean != null && weatherResultBean.getWeather() != null) {
                                callBack.loadWeatherStop();
                                callBack.loadWeatherSuccess(WeatherUtil.getRightWeatherResultBean(cityInfo, weatherResultBean));
                            }

                            // When a refresh is due, an auto-located city goes through
                            // getAutoWeatherInfo, which also re-saves the auto city; a city added
                            // by hand is fetched directly by its CityInfo.
                            if (WeatherUtil.shouldWidgetUpdate(mContext, cityInfo)) {
                                if (cityInfo.isAutoLocation()) {
                                    updateAuto(callBack, cityInfo, isLoadingWeather);
                                } else {
                                    if (weatherApi == null) {
                                        return;
                                    }

                                    // The busy flag is taken only here, after the cached result
                                    // has been delivered, so a duplicate request still gets the
                                    // cached data but starts no second fetch.
                                    if (isLoadingWeather.getAndSet(true)) {
                                        return;
                                    }

                                    weatherApi.getWeatherInfo(new IWeatherCallBack.IWeatherInfo() {

                                        @Override
                                        public void onSuccess(WeatherResultBean weatherResultBean) {
                                            if (callBack == null) {
                                                return;
                                            }

                                            if (weatherResultBean == null || weatherResultBean.getWeather() == null) {
                                                onFailure(null);
                                                return;
                                            }

                                            // Successful fetches record the success time, the
                                            // update time and the SDK-provided next interval for
                                            // this city.
                                            WeatherUpdateHelper.saveUpdateSuccessTimeByCity(mContext, cityInfo);
                                            WeatherUpdateHelper.saveUpdateTimeByCity(mContext, cityInfo);
                                            WeatherUpdateHelper.saveIntervalTimeByCity(mContext, cityInfo, weatherResultBean.getNextTime());

                                            isLoadingWeather.set(false);
                                            callBack.loadWeatherStop();
                                            callBack.loadWeatherSuccess(WeatherUtil.getRightWeatherResultBean(cityInfo, weatherResultBean));
                                        }

                                        @Override
                                        public void onFailure(ServerException e) {
                                            if (callBack == null) {
                                                return;
                                            }

                                            isLoadingWeather.set(false);
                                            callBack.loadWeatherStop();
                                            callBack.loadWeatherFail(e);
                                        }
                                    }, cityInfo);
                                }
                            } else {
                                // No refresh is due and no usable cache exists, so report failure;
                                // otherwise the caller, which already got loadWeatherStart, would
                                // never get loadWeatherStop.
                                if (weatherResultBean == null || weatherResultBean.getWeather() == null) {
                                    isLoadingWeather.set(false);
                                    callBack.loadWeatherStop();
                                    callBack.loadWeatherFail(null);
                                }
                            }
                        }
                    }, cityInfo);
                }
            });
        } else {
            // First-run path (auto flag still false): a build-based request with the first saved
            // city, which may be null. The flag passed is true when fine location is granted or no
            // city is saved; for example, a saved city without permission passes false.
            updateAuto(callBack, cityInfo, isLoadingWeather, hasPermissionLocation(mContext) || cityInfo == null);
        }
    }

    /**
     * Fetches through getWeatherByBuild. On success the city taken from the result is saved as the
     * auto city, the auto flag and per-city times are written, and the unmodified result bean is
     * delivered. synchronized covers only the post; the request itself runs later on the main
     * looper.
     */
    private synchronized void updateAuto(final ILoadWeather callBack, final CityInfo cityInfo,
                                         final AtomicBoolean isLoadingWeather, final boolean isHasPermissionLocation) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The busy flag has not been taken yet, so nothing needs clearing here; callBack
                // is used without a null check.
                if (weatherApi == null) {
                    callBack.loadWeatherStop();
                    callBack.loadWeatherFail(null);
                    return;
                }

                if (isLoadingWeather.getAndSet(true)) {
                    return;
                }

                weatherApi.getWeatherByBuild(new IWeatherCallBack.IWeatherInfo() {

                    @Override
                    public void onSuccess(WeatherResultBean weatherResultBean) {
                        if (callBack == null) {
                            return;
                        }

                        if (weatherResultBean == null || weatherResultBean.getWeather() == null) {
                            onFailure(null);
                            return;
                        }

                        CityInfo city = WeatherUtil.getCityInfoByWeather(true, weatherResultBean);

                        WeatherPersistHelper.saveAutoCity(mContext, city);
                        WeatherSharedPref.setBoolean(mContext, WeatherSharedPref.SP_KEY_WEATHER_AUTO_LOCATION, true);

                        WeatherUpdateHelper.saveUpdateSuccessTimeByCity(mContext, city);
                        WeatherUpdateHelper.saveUpdateTimeByCity(mContext, city);
                        WeatherUpdateHelper.saveIntervalTimeByCity(mContext, city, weatherResultBean.getNextTime());

                        isLoadingWeather.set(false);
                        callBack.loadWeatherStop();
                        callBack.loadWeatherSuccess(weatherResultBean);
                    }

                    @Override
                    public void onFailure(ServerException e) {
                        if (callBack == null) {
                            return;
                        }

                        // The auto flag is set even on failure, so the next update uses the
                        // cached-then-refresh branch.
                        WeatherSharedPref.setBoolean(mContext, WeatherSharedPref.SP_KEY_WEATHER_AUTO_LOCATION, true);

                        isLoadingWeather.set(false);
                        callBack.loadWeatherStop();
                        callBack.loadWeatherFail(e);
                    }
                }, cityInfo, isHasPermissionLocation);
            }
        });
    }

    /**
     * Same steps as the overload above, but fetches through getAutoWeatherInfo with only the city;
     * used for the widget retry and for refreshing an auto-located city.
     */
    private synchronized void updateAuto(final ILoadWeather callBack, final CityInfo cityInfo, final AtomicBoolean isLoadingWeather) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (weatherApi == null) {
                    callBack.loadWeatherStop();
                    callBack.loadWeatherFail(null);
                    return;
                }

                if (isLoadingWeather.getAndSet(true)) {
                    return;
                }

                weatherApi.getAutoWeatherInfo(new IWeatherCallBack.IWeatherInfo() {

                    @Override
                    public void onSuccess(WeatherResultBean weatherResultBean) {
                        if (callBack == null) {
                            return;
                        }

                        if (weatherResultBean == null || weatherResultBean.getWeather() == null) {
                            onFailure(null);
                            return;
                        }

                        CityInfo city = WeatherUtil.getCityInfoByWeather(true, weatherResultBean);

                        WeatherPersistHelper.saveAutoCity(mContext, city);
                        WeatherSharedPref.setBoolean(mContext, WeatherSharedPref.SP_KEY_WEATHER_AUTO_LOCATION, true);

                        WeatherUpdateHelper.saveUpdateSuccessTimeByCity(mContext, city);
                        WeatherUpdateHelper.saveUpdateTimeByCity(mContext, city);
                        WeatherUpdateHelper.saveIntervalTimeByCity(mContext, city, weatherResultBean.getNextTime());

                        isLoadingWeather.set(false);
                        callBack.loadWeatherStop();
                        callBack.loadWeatherSuccess(weatherResultBean);

                    }

                    @Override
                    public void onFailure(ServerException e) {
                        if (callBack == null) {
                            return;
                        }

                        WeatherSharedPref.setBoolean(mContext, WeatherSharedPref.SP_KEY_WEATHER_AUTO_LOCATION, true);

                        isLoadingWeather.set(false);
                        callBack.loadWeatherStop();
                        callBack.loadWeatherFail(e);

                    }
                }, cityInfo);
            }
        });
    }

    /**
     * A null city is ignored. No loadWeatherStart is sent on this path. Auto-located cities go
     * through getWeatherByBuild with the location flag false; other cities are fetched directly,
     * guarded by isLoadingDetail.
     */
    public void updateDetailWeather(final ILoadWeather callBack, final CityInfo cityInfo) {
        if (cityInfo == null) {
            return;
        }

        if (cityInfo.isAutoLocation()) {
            updateAuto(callBack, cityInfo, isLoadingDetail, false);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Returns without any callback, and without taking the busy flag, when the SDK
                    // has been destroyed.
                    if (weatherApi == null) {
                        return;
                    }

                    if (isLoadingDetail.getAndSet(true)) {
                        return;
                    }

                    weatherApi.getWeatherInfo(new IWeatherCallBack.IWeatherInfo() {

                        @Override
                        public void onSuccess(WeatherResultBean weatherResultBean) {
                            // The flag is cleared even without a callback, so later detail loads
                            // are not blocked.
                            if (callBack == null) {
                                isLoadingDetail.set(false);
                                return;
                            }

                            if (weatherResultBean == null || weatherResultBean.getWeather() == null) {
                                onFailure(null);
                                return;
                            }

                            WeatherUpdateHelper.saveUpdateSuccessTimeByCity(mContext, cityInfo);
                            WeatherUpdateHelper.saveUpdateTimeByCity(mContext, cityInfo);
                            WeatherUpdateHelper.saveIntervalTimeByCity(mContext, cityInfo, weatherResultBean.getNextTime());

                            isLoadingDetail.set(false);
                            callBack.loadWeatherStop();
                            callBack.loadWeatherSuccess(WeatherUtil.getRightWeatherResultBean(cityInfo, weatherResultBean));
                        }

                        @Override
                        public void onFailure(ServerException e) {
                            if (callBack == null) {
                                isLoadingDetail.set(false);
                                return;
                            }

                            isLoadingDetail.set(false);
                            callBack.loadWeatherStop();
                            callBack.loadWeatherFail(e);
                        }
                    }, cityInfo);
                }
            });
        }
    }

    /**
     * Reads cached weather only and hands it straight to the caller's callback; no busy flag is
     * used, so repeated calls are not deduplicated.
     */
    public void updateWeatherCache(final IWeatherCallBack.IWeatherCacheInfo callBack, final CityInfo cityInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (weatherApi == null) {
                    return;
                }
                weatherApi.getLocalWeatherByCityInfo(callBack, cityInfo);
            }
        });
    }

    /**
     * Host 1 passes isWidget=true, so with no saved city it retries auto location like the widget;
     * the other host fails right away.
     */
    public void updateHostWeather(ILoadWeather callBack, boolean isHost1) {
        if (isHost1) {
            updateWidgetOrHostWeather(callBack, isLoadingHost1, true);
        } else {
            updateWidgetOrHostWeather(callBack, isLoadingHost, false);
        }
    }

    /**
     * Reflects only the widget's flag; host and detail loads are not reported.
     */
    public boolean isLoadingWidget() {
        return isLoadingWidget.get();
    }
}
