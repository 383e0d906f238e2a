package com.sigmob.windad;

/**
 * Stand-in helper shared by Sigmob's WindFullScreenAdRequest and WindRewardAdRequest (no SDK
 * class): the placement a load or show is for.
 */
public abstract class WindAdRequestBase {
    private final String placementId;

    protected WindAdRequestBase(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
