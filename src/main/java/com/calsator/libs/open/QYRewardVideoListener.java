/*
 * Reward video callbacks: the shared ones, plus the reward being earned and the video playing to
 * its end.
 */
package com.calsator.libs.open;

public interface QYRewardVideoListener extends QYAdListener {

    /** 达到奖励条件 */
    void onAdReward();

    void onAdVideoCompletion();
}
