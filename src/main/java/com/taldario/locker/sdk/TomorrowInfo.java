/*
 * A plain holder for one next-day weather summary's text fields and icon.
 */
package com.taldario.locker.sdk;

import android.graphics.drawable.Drawable;

class TomorrowInfo {
    String wind;
    String dailyCity;
    String dailyDesc;
    String dailyTempRange;
    Drawable icon;
}
