package com.sigmob.windad.rewardedVideo;

/** Stand-in for the Sigmob ad SDK: a reward video request. */
public class WindRewardAdRequest {

    private final String placementId;

    public WindRewardAdRequest(String placementId, String userId, String options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
