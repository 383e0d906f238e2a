/*
 * Returns the freshest cached fix among the enabled location providers as an SspLocation, without
 * asking for a new fix.
 */
package org.lorvaria.ssplib.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import org.lorvaria.ssplib.SspLocation

/** The device's last known location, when the app may read it. */
class LocationUtils {
    companion object {
        @SuppressLint("MissingPermission")
        @JvmStatic
        fun checkAndGetLocation(context: Context): SspLocation? {
            val fine = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            val coarse = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            // Either permission is enough. With neither, null comes back before the location
            // service is touched.
            if (fine != PackageManager.PERMISSION_GRANTED && coarse != PackageManager.PERMISSION_GRANTED) {
                return null
            }
            return try {
                val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Providers with no cached fix are skipped, and among the rest the latest
                // timestamp wins: gps at time 100 beats network at time 90. When there is no
                // cached fix at all, the result is null.
                manager.getProviders(true)
                        .mapNotNull { manager.getLastKnownLocation(it) }
                        .maxByOrNull { it.time }
                        ?.let { SspLocation(it.latitude, it.longitude) }
            } catch (e: Exception) {
                // Any failure, such as a SecurityException, gives null.
                null
            }
        }
    }
}
