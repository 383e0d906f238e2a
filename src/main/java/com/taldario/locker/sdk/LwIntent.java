/*
 * Holds the intent extra key and codes marking where weather was opened from.
 */
package com.taldario.locker.sdk;

class LwIntent {

    public static final String EXTRA_SETTING_FROM = "extra_from";

    public static final int WEATHER_FROM_WIDGET = 0;
    public static final int WEATHER_FROM_OTHER = 1;
    public static final int WEATHER_FROM_DETAIL = 2;
}
