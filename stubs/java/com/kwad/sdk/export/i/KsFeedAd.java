package com.kwad.sdk.export.i;

import android.content.Context;
import android.view.View;

/** Stand-in for Kuaishou KsAdSDK's KsFeedAd: a feed ad drawn by the SDK. */
public class KsFeedAd extends KsAdViewBase<KsFeedAd.AdInteractionListener> {
    public interface AdInteractionListener extends KsAdViewBase.Listener {
        void onDislikeClicked();
    }

    KsFeedAd(long posId, int index) {
        super(posId, index);
    }

    public View getFeedView(Context context) {
        return view(context, "Kwai feed ad");
    }
}
