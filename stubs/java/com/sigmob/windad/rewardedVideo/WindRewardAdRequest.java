package com.sigmob.windad.rewardedVideo;

import java.util.Map;

/** Stand-in for Sigmob's WindRewardAdRequest: the placement a load or show is for. */
public class WindRewardAdRequest {
    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;

    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public String getPlacementId() {
        return placementId;
    }
}
