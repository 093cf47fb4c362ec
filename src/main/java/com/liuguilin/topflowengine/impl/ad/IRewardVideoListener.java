package com.liuguilin.topflowengine.impl.ad;

import com.liuguilin.topflowengine.entity.ErrorMessage;

public interface IRewardVideoListener {

    void onShow();

    void onClick();

    void onClose();

    /** verify: the reward was earned; userId: as given to AdSdk.rewardVideo. */
    void onRewardVerify(boolean verify, String userId);

    void onError(ErrorMessage error);
}
