/*
 * Fills a weather detail card with humidity, visibility, wind speed and direction, and sunrise and
 * sunset times taken from a WeatherInfoModel. The constructor inflates the layout and finds every
 * text view once, so updateData only formats values and sets text. updateData returns early when
 * the model, its result or its weather is null, and skips any section whose sub-bean is null, so
 * those views keep their earlier text. Zero, out-of-range or unparseable values show PLACE_HOLDER
 * from the base class.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.AtmosphereBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WindBean;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

class CardVhViewHolder extends BaseViewHolder {
    private static final boolean DEBUG = false;
    private static final String TAG = "WDHW";

    private Context mContext;
    private View rlHumidity;
    private View rlVisibility;
    private View rlWind;
    private TextView tvHumidityView;
    private TextView tvVisibilityView;
    private TextView tvSunriseView;
    private TextView tvSunsetView;
    private TextView tvSpeedView;
    private TextView tvDirectionView;

    /**
     * Static and shared by every instance, so the two-digit cap applies everywhere; a humidity of
     * 65.456 becomes 65.46 in the default locale's number style.
     */
    public static NumberFormat mSizeFormat = NumberFormat.getInstance();

    static {
        mSizeFormat.setMaximumFractionDigits(2);
    }

    /**
     * One formatter per holder, giving 24-hour times such as 06:42; SimpleDateFormat keeps
     * internal state, so it is not shared between holders.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Inflated with attachToRoot false, so itemContainer only supplies layout params and whoever
     * adds itemView does the attaching; the context is kept for the wind-direction text lookup.
     */
    public CardVhViewHolder(final Context context, final ViewGroup itemContainer) {
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_detail_hv_view, itemContainer, false));
        mContext = context;

        // Must run before updateData, since every view field is null until it does.
        initViews(itemView);
    }

    private void initViews(View itemView) {

        tvHumidityView = (TextView) itemView.findViewById(R.id.tv_humidity);
        tvVisibilityView = (TextView) itemView.findViewById(R.id.tv_visibility);
        tvSpeedView = (TextView) itemView.findViewById(R.id.tv_wind_speed);
        tvDirectionView = (TextView) itemView.findViewById(R.id.tv_wind_direction);

        rlWind = itemView.findViewById(R.id.rl_wind);
        rlHumidity = itemView.findViewById(R.id.rl_humidity);
        rlVisibility = itemView.findViewById(R.id.rl_visibility);

        tvSunriseView = (TextView) itemView.findViewById(R.id.tv_sunrise_time);
        tvSunsetView = (TextView) itemView.findViewById(R.id.tv_sunset_time);
    }

    /**
     * Sections are independent, so a null wind bean still lets atmosphere and astronomy update.
     */
    @Override
    public void updateData(WeatherInfoModel model) {
        if (model == null || model.resultBean == null) {
            return;
        }

        WeatherBean weatherBean = model.resultBean.getWeather();
        if (weatherBean == null) {
            return;
        }
        AtmosphereBean atmosphereBean = weatherBean.getAtmosphere();
        if (atmosphereBean != null) {
            float humidity = atmosphereBean.getHumidity();
            // A humidity of exactly 0 counts as no data: 0.0F shows the placeholder, while 48.5F
            // shows "48.5%".
            String humidityText = humidity != 0.0F ? mSizeFormat.format(humidity) + "%" : PLACE_HOLDER;
            tvHumidityView.setText(humidityText);

            double visibility = atmosphereBean.getVisibility();
            // Same zero rule for visibility; 9.656 with a distance unit of "km" shows "9.66 km".
            String visibilityText = visibility != 0.0 ?
                    mSizeFormat.format(visibility) + " " + model.mDistanceUnit : PLACE_HOLDER;
            tvVisibilityView.setText(visibilityText);
        }

        WindBean windBean = weatherBean.getWind();
        if (windBean != null) {
            // Speed has no zero check and is always written, so 0 shows as "0" plus the unit;
            // Locale.US affects only the join, not the number's own formatting.
            tvSpeedView.setText(String.format(Locale.US, "%s %s",
                    mSizeFormat.format(windBean.getSpeed()), model.mSpeedUnit));
            int direction = windBean.getDirection();
            // Accepts 0 to 360 inclusive; -1 or 400 shows the placeholder, while 90 goes to
            // WeatherUtil.convertDirection.
            if (direction < 0 || direction > 360) {
                tvDirectionView.setText(PLACE_HOLDER);
            } else {
                tvDirectionView.setText(WeatherUtil.convertDirection(mContext, windBean.getDirection()));
            }
        }

        AstronomyBean astronomyBean = weatherBean.getAstronomy();
        if (astronomyBean != null) {
            String riseText;
            // Any exception thrown while converting or formatting the sunrise value is swallowed
            // and becomes null, which the next line turns into the placeholder.
            try {
                riseText = mDateFormat.format(WeatherHostUtil.getRightTimeToDate(astronomyBean.getSunrise()));
            } catch (Exception e) {
                riseText = null;
            }
            tvSunriseView.setText(TextUtils.isEmpty(riseText) ? PLACE_HOLDER : riseText);

            String setText;
            // Sunset is parsed in its own try block, so a bad sunrise value does not blank the
            // sunset time.
            try {
                setText = mDateFormat.format(WeatherHostUtil.getRightTimeToDate(astronomyBean.getSunset()));
            } catch (Exception e) {
                setText = null;
            }
            tvSunsetView.setText(TextUtils.isEmpty(setText) ? PLACE_HOLDER : setText);
        }
    }
}
