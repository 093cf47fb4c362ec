package com.sigmob.windad.rewardedVideo;

/** Stand-in for the Sigmob ad SDK: how a reward video ended. */
public class WindRewardInfo {

    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
