package com.kwad.sdk.nativead;

import android.text.TextUtils;

/** Stand-in for Kuaishou KsAdSDK's KsImage: an image URL of an ad. */
public class KsImage {
    private final String url;

    public KsImage(String url) {
        this.url = url;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }

    public String getImageUrl() {
        return url;
    }
}
