package com.sigmob.windad.fullscreenvideo;

import java.util.Map;

/** Stand-in for Sigmob's WindFullScreenAdRequest: the placement a load or show is for. */
public class WindFullScreenAdRequest {
    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;

    public WindFullScreenAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public String getPlacementId() {
        return placementId;
    }
}
