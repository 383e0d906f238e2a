/*
 * String tags that identify ad sources, compared elsewhere with exact equality. Derived tags join
 * a base prefix and a suffix; for example, PL_SPLASH_SOURCE_TAG is "pls" and TX_SPLASH_SOURCE_TAG
 * is "txs". BaseStaticSplashAd caches only sources whose tag is exactly "pl" or "ssp", and skips
 * show limits on impression for "txs".
 */
package org.lorvaria.mediation.core.utils;

public class AdSourceTagConstant {

    public static final String PL_SOURCE_TAG = "pl";
    /**
     * Evaluates to "pl1". The suffix is the digit one, not the letter l.
     */
    public static final String PL_INTER_SOURCE_TAG = PL_SOURCE_TAG + "1";
    public static final String PL_REWARD_SOURCE_TAG = PL_SOURCE_TAG + "r";
    public static final String PL_INTER_FULLVIDEO_SOURCE_TAG = PL_SOURCE_TAG + "fv";
    public static final String PL_BANNER_SOURCE_TAG = PL_SOURCE_TAG + "b";
    public static final String PL_NATIVE_EXPRESS_SOURCE_TAG = PL_SOURCE_TAG + "ne";
    public static final String PL_NATIVE_FEED_SOURCE_TAG = PL_SOURCE_TAG + "nf";
    public static final String PL_NATIVE_BANNER_SOURCE_TAG = PL_SOURCE_TAG + "nb";
    public static final String PL_NATIVE_DRAW_EXPRESS_SOURCE_TAG = PL_SOURCE_TAG + "nde";
    public static final String PL_INTER_NATIVE_SOURCE_TAG = PL_SOURCE_TAG + "n1";
    public static final String PL_NATIVE_DRAW_SOURCE_TAG = PL_SOURCE_TAG + "dn";
    public static final String PL_INTER_EXPRESS_SOURCE_TAG = PL_SOURCE_TAG + "ie";
    public static final String PL_BANNER_EXPRESS_SOURCE_TAG = PL_SOURCE_TAG + "be";
    public static final String PL_SPLASH_SOURCE_TAG = PL_SOURCE_TAG + "s";


    public static final String SSP_SOURCE_TAG = "ssp";
    public static final String KW_SOURCE_TAG = "kw";
    public static final String SIGMOB_SOURCE_TAG = "sm";
    public static final String BAIDU_SOURCE_TAG = "bd";
    public static final String INMOBI_SOURCE_TAG = "inm";
    public static final String MINTEGRAL_SOURCE_TAG = "mt";


    public static final String TX_SOURCE_TAG = "tx";
    /**
     * Evaluates to "tx1", following the same digit-suffix pattern as PL_INTER_SOURCE_TAG.
     */
    public static final String TX_INTER_SOURCE_TAG = TX_SOURCE_TAG + "1";
    public static final String TX_REWARD_SOURCE_TAG = TX_SOURCE_TAG + "r";
    public static final String TX_SPLASH_SOURCE_TAG = TX_SOURCE_TAG + "s";
    public static final String TX_INTER_FULLVIDEO_SOURCE_TAG = TX_SOURCE_TAG + "fv";
    public static final String TX_NATIVE_EXPRESS_SOURCE_TAG = TX_SOURCE_TAG + "ne";
    public static final String TX_NATIVE_SOURCE_TAG = TX_SOURCE_TAG + "n";
    public static final String TX_BANNER_SOURCE_TAG = TX_SOURCE_TAG + "b";
}
