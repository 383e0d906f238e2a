/*
 * Builds a lock-screen panel holding a big clock, a date line, a weather view and an alarm icon,
 * inflated from the layout returned by getLayoutResID. initViewAndClickListener first looks up the
 * child views, then subscribes to the clock so each date string it reports is copied into the date
 * text. Whether the alarm icon shows is decided once, during view lookup, from getNextAlarmClock.
 * destroy and onShown forward to the weather view when it was found.
 */
package com.taldario.locker.sdk;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.uma.utils.UMaCommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LssDateWeatherView extends LssBaseView {
    private static final String TAG = "DateAndWeatherView";

    private RelativeLayout mRelativeDate;
    private WeatherView mWeatherView;
    private ClockView bigClockView;
    private TextView dateTxtView;
    private ClockView.OnDateTimeChangeListener dateListener;

    public LssDateWeatherView(@NonNull Context context) {
        super(context);
    }

    public LssDateWeatherView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LssDateWeatherView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.layout_screen_style_date_weather;
    }

    @Override
    protected void initViewAndClickListener() {
        // initViews must run first so bigClockView is already assigned when the listener is
        // attached to it.
        this.initViews();
        bigClockView.setOnDateChangeListener(new ClockView.OnDateTimeChangeListener() {

            @Override
            public void onTimeChange(String time) {

            }

            @Override
            public void onDateChange(String date) {
                // Only the String form of the date callback updates the text; the time and Date
                // callbacks are left empty.
                if (dateTxtView != null) {
                    dateTxtView.setText(date);
                }
            }

            @Override
            public void onDateChange(Date date) {
            }

        });
    }

    private void initViews() {
        mRelativeDate = this.findViewById(R.id.linear_date);

        bigClockView = this.findViewById(R.id.clock_view_big);
        TextClock bigTextClock = (TextClock) bigClockView.findViewById(R.id.v_clockview_textclock);
        // 44sp is converted to pixels here and applied with the PX unit, so the size is not scaled
        // a second time.
        bigTextClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, UMaCommonUtils.sp2px(getContext(), 44));
        dateTxtView = this.findViewById(R.id.date_txt_view);

        ImageView alarmIcon = (ImageView) this.findViewById(R.id.img_alarm);

        mWeatherView = (WeatherView) this.findViewById(R.id.weather_view);
        // The icon is visible only when a next-alarm string is non-empty; this is checked once at
        // init, so alarms set later don't change it.
        if (!TextUtils.isEmpty(getNextAlarmClock(getContext()))) {
            alarmIcon.setVisibility(VISIBLE);
        } else {
            alarmIcon.setVisibility(GONE);
        }

    }

    @Override
    public void destroy() {
        // Guarded because findViewById returns null when the layout lacks that id.
        if (mWeatherView != null) {
            mWeatherView.destroy();
        }

    }

    /**
     * 屏幕显示回调
     */
    @Override
    public void onShown() {
        if (mWeatherView != null) {
            mWeatherView.onShown();
        }
    }

    /**
     * 获取下个闹钟时间
     */
    private static String getNextAlarmClock(Context context) {

        // When the manufacturer matches isMIUI, no lookup is done and null is returned, which
        // hides the icon.
        if (isMIUI()) {
            return null;
        }

        String timeString = null;
        try {
            // 自5.0可直接获取下个闹钟信息
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlarmManager manager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                SimpleDateFormat sdf = new SimpleDateFormat("EEE HH:mm", Locale.getDefault());
                // The trigger time, in epoch milliseconds, is formatted as weekday plus 24-hour
                // time, for example "Mon 07:30" in an English locale.
                if (manager.getNextAlarmClock() != null) {
                    timeString = sdf.format(new Date(manager.getNextAlarmClock().getTriggerTime()));
                }
            }
        } catch (Throwable t) {
            //ignore
        }

        // Reached before Lollipop, when no alarm is scheduled, or when the first lookup threw; it
        // falls back to the system's preformatted alarm setting.
        if (TextUtils.isEmpty(timeString)) {
            try {
                // 其他平台可先试试这个
                timeString = Settings.System.getString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
            } catch (Throwable e) {
                //ignore
            }
        }
        // May be null or empty; the caller treats both as no alarm.
        return timeString;
    }

    public static boolean isMIUI() {
        // Compares the build manufacturer with a fixed string, ignoring case.
        return "xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }
}
