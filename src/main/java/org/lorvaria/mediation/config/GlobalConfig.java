/*
 * Holds static constants for the mediation code: a debug switch, a one-byte XOR_KEY, an SDK
 * version string and four string view IDs.
 */
package org.lorvaria.mediation.config;

public class GlobalConfig {

    public final static boolean DEBUG = false;

    public final static byte XOR_KEY = 0x51;

    public final static String SDK_VERSION  = "1";

    public static final String ID_GDT_NATIVE_VIEW = "8002";


    public static final String ID_NATIVE_VIEW = "9002";

    public static final String ID_GDT_MEDIA_VIEW = "9004";

    public static final String ID_GOOGLE_NATIVE_VIEW = "9006";


}
