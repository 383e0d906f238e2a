/*
 * Mutable holder for one day's city, temperature, range, description and icon.
 */
package com.taldario.locker.sdk;

import android.graphics.drawable.Drawable;

class DailyInfo {
    public String dailyCity;
    public String dailyTempRange;
    public int dailyTemp;
    public String dailyDesc;
    public Drawable dailyIcon;
}
