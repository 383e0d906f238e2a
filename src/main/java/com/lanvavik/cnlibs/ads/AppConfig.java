/*
 * Holds a compile-time debug switch, off here, and a log tag.
 */
package com.lanvavik.cnlibs.ads;

public class AppConfig {
    public static final boolean DEBUG = false;
    public static final String TAG = "AdsLibAA";
}
