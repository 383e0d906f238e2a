/*
 * Integer codes for the two temperature units.
 */
package com.taldario.locker.sdk;

class TemperatureUnit {
    static final int FAHRENHEIT = 0;
    static final int CELSIUS = 1;
}
