package com.sigmob.windad;

import android.content.Context;
import android.text.TextUtils;

import adstub.StandIn;

/** Stand-in for Sigmob's WindAds: starts the SDK; checks placement ids for the ad classes. */
public class WindAds {
    private static final WindAds SHARED = new WindAds();
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return SHARED;
    }

    public boolean startWithOptions(Context context, WindAdOptions windAdOptions) {
        options = windAdOptions;
        return isStarted();
    }

    private boolean isStarted() {
        return options != null && !TextUtils.isEmpty(options.appId) && !TextUtils.isEmpty(options.appKey);
    }

    /** The error a load of this placement meets, or null when it can load. */
    public static WindAdError check(String placementId) {
        if (!SHARED.isStarted()) {
            return WindAdError.ERROR_SIGMOB_NOT_INIT;
        }
        if (TextUtils.isEmpty(placementId)) {
            return WindAdError.ERROR_SIGMOB_PLACEMENTID_EMPTY;
        }
        return StandIn.isNumeric(placementId) ? null : WindAdError.ERROR_INVALID_ADSLOT_ID;
    }
}
