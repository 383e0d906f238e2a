/*
 * Asks LocationManager for each enabled provider's last known fix and keeps the newest, copying
 * only latitude and longitude. No new fix is requested, so the result can be old.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The newest last-known location of the device's location providers.
 */
public class LocationData {
    public double latitude;
    public double longitude;

    /** Null without a location permission or a known location. */
    @SuppressWarnings("MissingPermission")
    public static LocationData getLocationData(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        // getProviders(true) lists only enabled providers.
        for (String provider : lm.getProviders(true)) {
            try {
                Location location = lm.getLastKnownLocation(provider);
                // A later timestamp wins, so fixes at 1000 and 2000 ms keep the 2000 one. On equal
                // times the first provider's fix is kept.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        if (best == null) {
            return null;
        }
        LocationData data = new LocationData();
        data.latitude = best.getLatitude();
        data.longitude = best.getLongitude();
        return data;
    }
}
