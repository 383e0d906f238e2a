package com.sigmob.windad.fullscreenvideo;

import com.sigmob.windad.WindAdRequestBase;

import java.util.Map;

/** Stand-in for Sigmob's WindFullScreenAdRequest: the placement a load or show is for. */
public class WindFullScreenAdRequest extends WindAdRequestBase {
    public WindFullScreenAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId);
    }
}
