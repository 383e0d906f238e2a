package com.baidu.mobads.component;

import android.content.Context;
import android.widget.FrameLayout;

import com.baidu.a.a.i;

import adstub.StandIn;

/** Stand-in for Baidu Mobads' FeedNativeView: draws the feed ad's title and description. */
public class FeedNativeView extends FrameLayout {
    public FeedNativeView(Context context) {
        super(context);
    }

    public void setAdData(i ad) {
        removeAllViews();
        addView(StandIn.adView(getContext(), ad.c() + "\n" + ad.d(), null));
    }
}
