/*
 * Two time helpers: the local midnight that ends today, and an elapsed time that flags an unset
 * start.
 */
package org.lorvaria.mediation.core.utils;

import java.util.Calendar;

public class TimeUtil {

    /**
     * Epoch ms of the coming local midnight: the end of today.
     */
    public static long getTimesNight() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Calendar rolls over month and year ends, so the last day of a month still gives the
        // first day of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * The time from start to end, or -1 when start was never set.
     */
    public static long getTakeTime(long start, long end) {
        // A zero or negative start counts as unset. An end earlier than start still gives a
        // negative result.
        if (start <= 0) {
            return -1;
        }
        return end - start;
    }
}
