/*
 * Builds the small view models the weather cards display from weather SDK beans. Each VhInfo
 * builder pairs a value computed by WeatherUtil (or the city name) with a drawable and a title
 * from resources, and returns null on null input. getDailyInfo assembles a DailyInfo with icon,
 * temperature, description and city. When enough forecast entries exist, it also adds the first
 * entry's converted high-low range.
 */
package com.taldario.locker.sdk;

import android.content.Context;

import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.util.List;

class WeatherInfoHelper {
	private static final String TAG = "";

	/**
	 * 获取湿度数据
	 * @param context
	 * @param weatherInfo
	 * @return
	 */
	public static VhInfo getHumidInfo(Context context, WeatherBean weatherInfo) {
		if (weatherInfo == null) {
			return null;
		}
		final VhInfo vhInfo = new VhInfo();
		// The value comes from the bean's atmosphere data; the title is a fixed string resource.
		vhInfo.hvValue = WeatherUtil.getHumidValue(weatherInfo.getAtmosphere());
		vhInfo.hvIcon = context.getResources().getDrawable(R.drawable.weather_humidity);
		vhInfo.hvTitle = context.getResources().getString(R.string.weather_detail_humidity);
		return vhInfo;
	}

	/**
	 * 获取可视信息
	 * @param context
	 * @param weatherInfo
	 * @return
	 */
	public static VhInfo getVisibleInfo(Context context, WeatherBean weatherInfo) {
		if (weatherInfo == null) {
			return null;
		}
		final VhInfo vhInfo = new VhInfo();
		// Visibility formatting also takes the context, unlike humidity.
		vhInfo.hvValue = WeatherUtil.getVisibleValue(context, weatherInfo.getAtmosphere());
		vhInfo.hvIcon = context.getResources().getDrawable(R.drawable.weather_visibility);
		vhInfo.hvTitle = context.getResources().getString(R.string.weather_detail_visibility);
		return vhInfo;
	}

	/**
	 * 获取风速信息
	 * @param context
	 * @param weatherInfo
	 * @return
	 */
	public static VhInfo getWindInfo(Context context, WeatherBean weatherInfo) {
		if (weatherInfo == null) {
			return null;
		}
		final VhInfo vhInfo = new VhInfo();
		// Wind uses the computed direction as the title rather than a fixed string, and the speed
		// as the value.
		vhInfo.hvValue = WeatherUtil.getWindSpeed(context, weatherInfo.getWind());
		vhInfo.hvIcon = context.getResources().getDrawable(R.drawable.weather_wind);
		vhInfo.hvTitle = WeatherUtil.getWindDirect(context, weatherInfo.getWind());
		return vhInfo;
	}

	/**
	 * 获取日出信息
	 * @param context
	 * @param weatherInfo
	 * @return
	 */
	public static VhInfo getSunriseInfo(Context context, WeatherBean weatherInfo) {
		if (weatherInfo == null) {
			return null;
		}
		final VhInfo vhInfo = new VhInfo();
		// Sunrise and sunset both read the astronomy part of the bean.
		vhInfo.hvValue = WeatherUtil.getSunriseValue(weatherInfo.getAstronomy());
		vhInfo.hvIcon = context.getResources().getDrawable(R.drawable.weather_sunrise);
		vhInfo.hvTitle = context.getResources().getString(R.string.weather_detail_sunrise);
		return vhInfo;
	}

	/**
	 * 日落信息
	 * @param context
	 * @param weatherInfo
	 * @return
	 */
	public static VhInfo getSunsetInfo(Context context, WeatherBean weatherInfo) {
		if (weatherInfo == null) {
			return null;
		}
		final VhInfo vhInfo = new VhInfo();
		vhInfo.hvValue = WeatherUtil.getSunsetValue(weatherInfo.getAstronomy());
		vhInfo.hvIcon = context.getResources().getDrawable(R.drawable.weather_sunset);
		vhInfo.hvTitle = context.getResources().getString(R.string.weather_detail_sunset);
		return vhInfo;
	}

	/**
	 * 城市信息
	 *
	 * @param context
	 * @param weather
	 * @return
	 */
	public static VhInfo getCityInfo(Context context, WeatherResultBean weather) {
		if (weather == null) {
			return null;
		}
		final VhInfo vhInfo = new VhInfo();
		// The city name comes from the result bean, not from the WeatherBean the other builders
		// read.
		vhInfo.hvValue = weather.getCity();
		vhInfo.hvIcon = context.getResources().getDrawable(R.drawable.icon_hv_city);
		vhInfo.hvTitle = context.getResources().getString(R.string.weather_detail_city);
		return vhInfo;
	}


	/**
	 * 获取日温度数据
	 *
	 * @param context
	 * @param weather
	 * @return
	 */
	public static DailyInfo getDailyInfo(Context context, WeatherResultBean weather) {
		// Returns null when either the result or its WeatherBean is missing.
		if (weather != null && weather.getWeather() != null) {
			final WeatherBean src = weather.getWeather();
			final DailyInfo dest = new DailyInfo();
			dest.dailyIcon = WeatherUtil.getDailyIcon(context, src);
			dest.dailyTemp = src.getTemp();
			src.getDailyDesc();
			dest.dailyDesc = src.getDailyDesc();
			List<ForecastBean> forecastBeans = src.getForecast();
			// The range is set only when the forecast has at least five entries; with fewer,
			// dailyTempRange is not assigned here. Entry 0 supplies the high and low, each
			// converted by getRightTemp and passed to the format string high first, low second.
			if (forecastBeans != null && forecastBeans.size() >= 5) {
				final ForecastBean bean = forecastBeans.get(0);
				final int max = WeatherHostUtil.getRightTemp(context,
						bean.getMax());
				final int min = WeatherHostUtil.getRightTemp(context,
						bean.getMin());
				dest.dailyTempRange = context.getString(R.string.temperature_range, max ,min);
			}
			// The city is set even when the range was skipped.
			dest.dailyCity = weather.getCity();
			return dest;
		}
		return null;
	}
}
