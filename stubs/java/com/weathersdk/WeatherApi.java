// Stand-in for the weather service SDK's client (com.weathersdk.WeatherApi): it asks the weather server
// at the URL it was initialised with, parses the answer into the beans, keeps the last answer per city
// as the local cache, and calls back on the main thread.
package com.weathersdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weathersdk.weather.domain.model.BasicModel;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;
import com.weathersdk.weather.utils.WeatherUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WeatherApi {

    private static final String CACHE_FILE = "weathersdk_cache";
    private static final int TIMEOUT_MS = 10000;

    private static WeatherApi sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();
    private Context mContext;
    private String mUrl;
    private BasicModel mModel;
    private ExecutorService mExecutor;

    public static synchronized WeatherApi getInstance() {
        if (sInstance == null) {
            sInstance = new WeatherApi();
        }
        return sInstance;
    }

    public synchronized void init(Context context, String url, BasicModel model) {
        mContext = context.getApplicationContext();
        mUrl = url;
        mModel = model;
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
    }

    /** Drops pending requests; their callbacks are not called. init may be called again. */
    public synchronized void destory() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    public void getCityInfoByName(final IWeatherCallBack.ICityInfo callBack, final String name) {
        request(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject answer = ask(Uri.parse(mUrl).buildUpon().appendPath("city")
                            .appendQueryParameter("name", name));
                    final List<CityInfo> cities = new ArrayList<>(Arrays.asList(
                            mGson.fromJson(answer.get("data"), CityInfo[].class)));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(cities);
                        }
                    });
                } catch (final ServerException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    public void deleteCacheInfo(CityInfo cityInfo) {
        if (mContext != null && cityInfo != null) {
            cache().edit().remove(String.valueOf(cityInfo.getCityId())).apply();
        }
    }

    public void getLocalWeatherByCityInfo(final IWeatherCallBack.IWeatherCacheInfo callBack, final CityInfo cityInfo) {
        request(new Runnable() {
            @Override
            public void run() {
                String json = cityInfo == null ? null : cache().getString(String.valueOf(cityInfo.getCityId()), null);
                final WeatherResultBean result = json == null ? null : toResult(JsonParser.parseString(json).getAsJsonObject());
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onComplete(result);
                    }
                });
            }
        });
    }

    public void getWeatherInfo(IWeatherCallBack.IWeatherInfo callBack, CityInfo cityInfo) {
        if (cityInfo == null) {
            fail(callBack, new ServerException(-1, "no city"));
            return;
        }
        loadWeather(callBack, cityQuery(cityInfo));
    }

    /** Weather of the device's last known place when location may be used, else of the given city. */
    public void getWeatherByBuild(IWeatherCallBack.IWeatherInfo callBack, CityInfo cityInfo, boolean hasLocationPermission) {
        Location location = hasLocationPermission ? lastLocation() : null;
        if (location != null) {
            loadWeather(callBack, Uri.parse(mUrl).buildUpon().appendPath("weather")
                    .appendQueryParameter("lat", String.valueOf(location.getLatitude()))
                    .appendQueryParameter("lon", String.valueOf(location.getLongitude())));
        } else if (cityInfo != null) {
            loadWeather(callBack, cityQuery(cityInfo));
        } else {
            fail(callBack, new ServerException(-1, "no location"));
        }
    }

    public void getAutoWeatherInfo(IWeatherCallBack.IWeatherInfo callBack, CityInfo cityInfo) {
        boolean granted = mContext != null
                && (mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        getWeatherByBuild(callBack, cityInfo, granted);
    }

    private Uri.Builder cityQuery(CityInfo cityInfo) {
        return Uri.parse(mUrl).buildUpon().appendPath("weather")
                .appendQueryParameter("id", String.valueOf(cityInfo.getCityId()));
    }

    private void loadWeather(final IWeatherCallBack.IWeatherInfo callBack, final Uri.Builder query) {
        request(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject data = ask(query).getAsJsonObject("data");
                    final WeatherResultBean result = toResult(data);
                    cache().edit().putString(String.valueOf(result.getCityId()), data.toString()).apply();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (ServerException e) {
                    fail(callBack, e);
                } catch (RuntimeException e) {
                    fail(callBack, new ServerException(-1, "bad answer: " + e));
                }
            }
        });
    }

    private WeatherResultBean toResult(JsonObject data) {
        WeatherResultBean result = mGson.fromJson(data, WeatherResultBean.class);
        WeatherBean weather = result.getWeather();
        if (weather != null) {
            weather.setConvertCode(WeatherUtils.changeCode(result, weather.getCode()));
            if (TextUtils.isEmpty(weather.getDailyDesc())) {
                weather.setDailyDesc(WeatherUtils.getDailyDescByConvertCode(mContext, weather.getConvertCode()));
            }
        }
        return result;
    }

    /** One GET; an answer whose "code" is not 0 becomes a ServerException with that code. */
    private JsonObject ask(Uri.Builder query) throws ServerException {
        if (TextUtils.isEmpty(mUrl)) {
            throw new ServerException(-1, "no weather host");
        }
        if (mModel != null && mModel.getKey() != null) {
            query.appendQueryParameter("key", mModel.getKey());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(query.build().toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JsonObject answer = JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
            int code = answer.has("code") ? answer.get("code").getAsInt() : status;
            if (status != HttpURLConnection.HTTP_OK || code != 0) {
                throw new ServerException(code != 0 ? code : status,
                        answer.has("msg") ? answer.get("msg").getAsString() : "http " + status);
            }
            return answer;
        } catch (ServerException e) {
            throw e;
        } catch (Exception e) {
            throw new ServerException(-1, String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private Location lastLocation() {
        if (mContext == null) {
            return null;
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException ignore) {
            }
        }
        return null;
    }

    private SharedPreferences cache() {
        return mContext.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
    }

    private synchronized void request(Runnable task) {
        if (mExecutor != null) {
            mExecutor.execute(task);
        }
    }

    private void fail(final IWeatherCallBack.IWeatherInfo callBack, final ServerException e) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e);
            }
        });
    }

    private void post(Runnable callback) {
        mMainHandler.post(callback);
    }
}
