package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' MobileAds (old play-services-ads API): the stand-in's ads need
 * no app id, so initialize keeps none.
 */
public class MobileAds {

    /**
     * The real call starts the Mobile Ads SDK with this app id; this empty body starts nothing.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
