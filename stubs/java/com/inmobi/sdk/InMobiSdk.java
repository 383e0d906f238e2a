package com.inmobi.sdk;

import android.content.Context;
import android.text.TextUtils;

import adstub.StandIn;

/** Stand-in for InMobi's InMobiSdk: init keeps the account id and follows the resumed activity. */
public class InMobiSdk {
    private static String accountId;

    public static void init(Context context, String account) {
        accountId = account;
        StandIn.track(context);
    }

    public static boolean isSDKInitialized() {
        return !TextUtils.isEmpty(accountId);
    }
}
