/*
 * A latitude and longitude pair with data-class equality.
 */
package org.lorvaria.ssplib

data class SspLocation(val latitude: Double, val longitude: Double)
