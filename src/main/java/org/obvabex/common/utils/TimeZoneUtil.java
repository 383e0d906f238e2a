/*
 * Takes the default zone's offset at the current instant, so daylight saving is included, and
 * converts it with truncation: +5:30 (19800000 ms) gives 5 in HOURS.
 */
package org.obvabex.common.utils;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The default time zone's current offset from UTC.
 */
public final class TimeZoneUtil {
    private TimeZoneUtil() {
    }

    public static int getOffset(TimeUnit unit) {
        long millis = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        return (int) unit.convert(millis, TimeUnit.MILLISECONDS);
    }
}
