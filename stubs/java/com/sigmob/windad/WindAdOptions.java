package com.sigmob.windad;

/** Stand-in for Sigmob's WindAdOptions: the app id and key the SDK starts with. */
public class WindAdOptions {
    final String appId;
    final String appKey;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
