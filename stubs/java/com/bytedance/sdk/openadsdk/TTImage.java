package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

/** Stand-in for Pangolin's TTImage: an image URL of an ad. */
public class TTImage {
    private final String url;

    public TTImage(String url) {
        this.url = url;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }

    public String getImageUrl() {
        return url;
    }
}
