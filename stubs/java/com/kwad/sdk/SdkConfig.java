package com.kwad.sdk;

/** Stand-in for Kuaishou KsAdSDK's SdkConfig: the app id and name the SDK starts with. */
public class SdkConfig {
    public final String appId;
    public final String appName;
    public final boolean debug;

    private SdkConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        debug = builder.debug;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean debug;

        public Builder appId(String id) {
            appId = id;
            return this;
        }

        public Builder appName(String name) {
            appName = name;
            return this;
        }

        public Builder debug(boolean on) {
            debug = on;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
