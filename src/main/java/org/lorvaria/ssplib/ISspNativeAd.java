/*
 * What callers see of a loaded ssplib native ad. Set the event listener before bind, because
 * SspNativeAd reports the impression during bind.
 */
package org.lorvaria.ssplib;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A loaded native ad: its main image (or video) URL, and binding it to the caller's container and
 * click views.
 */
public interface ISspNativeAd {

    String getAdMainImageUrl();

    void setAdEventListener(INativeAdEventListener listener);

    /**
     * Reports the impression for the container and makes every view of clickViews open the offer.
     */
    void bind(ViewGroup container, List<View> clickViews);
}
