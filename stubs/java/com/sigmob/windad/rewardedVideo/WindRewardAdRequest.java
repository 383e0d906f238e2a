package com.sigmob.windad.rewardedVideo;

import com.sigmob.windad.WindAdRequestBase;

import java.util.Map;

/** Stand-in for Sigmob's WindRewardAdRequest: the placement a load or show is for. */
public class WindRewardAdRequest extends WindAdRequestBase {
    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId);
    }
}
