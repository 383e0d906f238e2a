/*
 * Package-wide constants: a data source id, a debug switch and a version.
 */
package com.taldario.locker.sdk;

class WeatherEnv {
    static final int DATA_SOURCE_APUS = 1;
    static final boolean DEBUG = false;
    static final int VERSION = 2;
}
