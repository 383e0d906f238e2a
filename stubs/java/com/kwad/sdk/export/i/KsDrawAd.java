package com.kwad.sdk.export.i;

import android.content.Context;
import android.view.View;

/** Stand-in for Kuaishou KsAdSDK's KsDrawAd: a full-screen vertical video ad's view. */
public class KsDrawAd extends KsAdViewBase<KsDrawAd.AdInteractionListener> {
    public interface AdInteractionListener extends KsAdViewBase.Listener {
    }

    KsDrawAd(long posId, int index) {
        super(posId, index);
    }

    public View getDrawView(Context context) {
        return view(context, "Kwai draw video");
    }
}
