package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdRequest: an ad request with no options. */
public class AdRequest {
    private AdRequest() {
    }

    /**
     * The real builder also takes options such as keywords and network extras; this one only
     * builds.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
