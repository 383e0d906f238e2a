/*
 * Maps a source code to an activity intent and starts that activity in a new task.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a screen from the lock screen by source: 0 the locker settings, 7 the weather detail, 8 the
 * weather city settings. The screens show over the keyguard.
 */
class LockContainer {

    static final int SOURCE_SETTING = 0;
    static final int SOURCE_WEATHER_DETAIL = 7;
    static final int SOURCE_WEATHER_SETTING = 8;

    /**
     * Each call returns a new instance, which holds no state.
     */
    static LockContainer newInstance() {
        return new LockContainer();
    }

    void goLockActivity(Context context, int source) {
        Intent intent;
        switch (source) {
            case SOURCE_SETTING:
                intent = new Intent(context, ScreenLockSettingActivity.class);
                break;
            case SOURCE_WEATHER_DETAIL:
                intent = new Intent(context, WeatherDetailActivity.class);
                break;
            case SOURCE_WEATHER_SETTING:
                intent = new Intent(context, LockerWeatherSettingActivity.class);
                // Tells the weather settings screen that it was opened from the widget.
                intent.putExtra(LwIntent.EXTRA_SETTING_FROM, LwIntent.WEATHER_FROM_WIDGET);
                break;
            default:
                // Any other source code starts nothing.
                return;
        }
        // NEW_TASK is required when the context is not an activity, such as a service or the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
