/*
 * Constants fixed at compile time: a debug switch set to false and a log tag.
 */
package com.taldario.locker.sdk;

class AppConfig {
    static final boolean DEBUG = false;
    static final String TAG = "SmartLockerAA";
}
