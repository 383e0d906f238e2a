/*
 * Formats how long ago a millisecond timestamp was as a localized relative-time string.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.content.res.Resources;

class TimeUtils {
    public static String getStandardDate(Context context, long time) {
        StringBuffer sb = new StringBuffer();
        long t = System.currentTimeMillis() - time;

        // Seconds use integer division, so the ceil has no effect there, while the larger units
        // use float division and round up: t = 90,000 ms gives dSeconds 90, dMinutes 2, dHour 1
        // and dDay 1.
        long dSeconds = (long) Math.ceil(t / 1000);
        long dMinutes = (long) Math.ceil(t / 60 / 1000f);
        long dHour = (long) Math.ceil(t / 60 / 60 / 1000f);
        long dDay = (long) Math.ceil(t / 24 / 60 / 60 / 1000f);

        Resources res = context.getResources();
        // Each "- 1 > 0" test requires a count above 1, so a rounded-up count of 1 falls to the
        // next smaller unit. For 90,000 ms that gives the minutes format with 2.
        if ((dDay - 1) > 0) {
            sb.append(res.getString(R.string.format_time_day, dDay));
        } else if ((dHour - 1) > 0) {
            if (dHour >= 24) {
                sb.append(res.getString(R.string.format_time_day, 1));
            } else {
                sb.append(res.getString(R.string.format_time_hour, dHour));
            }
        } else if ((dMinutes - 1) > 0) {
            // Exactly 3,600,000 ms gives dHour 1, which falls through, and dMinutes 60, so it
            // reads as 1 hour instead of 60 minutes.
            if (dMinutes == 60) {
                sb.append(res.getString(R.string.format_time_hour, 1));
            } else {
                sb.append(res.getString(R.string.format_time_min, dMinutes));
            }
        } else if ((dSeconds - 1) > 0) {
            if (dSeconds == 60) {
                sb.append(res.getString(R.string.format_time_min, 1));
            } else {
                sb.append(res.getString(R.string.format_time_sec, dSeconds));
            }
        } else {
            // A gap of 1,000 ms or less, or any future timestamp, gives the "now" text.
            sb.append(res.getString(R.string.format_time_now));
        }

        return sb.toString();

    }
}
