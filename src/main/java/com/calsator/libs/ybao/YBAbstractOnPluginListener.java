/*
 * Adapts the SDK's plugin callbacks into a template: each override logs the event and then calls
 * an abstract onPlugin hook that the subclass implements. Both reward callbacks first start an
 * asynchronous server check of the reward's order through YBCheckUtils. That check uses the app id
 * and cp id given to the constructor and the SDK's current user id. The hook is then called at
 * once, without waiting. The check's outcome arrives later through checkTicketSuccess or
 * checkTicketFailed.
 */
package com.calsator.libs.ybao;

import android.util.Log;

import com.dalteren.yunbao.YunBaoSdk;
import com.dalteren.yunbao.plugin.OnPluginListener;
import com.dalteren.yunbao.plugin.Reward;

/**
 * 插件反馈接口，用来接收插件产生的各种反馈结果
 */

public abstract class YBAbstractOnPluginListener implements OnPluginListener {
    private static final String TAG = "YBAbstractOnPlugin";
    /**
     * Both ids are kept only for the order checks; mCpId is passed to YBCheckUtils.check as its
     * apiKey, the value appended to the signed string.
     */
    private String mAppId;
    private String mCpId;

    public YBAbstractOnPluginListener(String appId, String cpId){
        mAppId = appId;
        mCpId = cpId;
    }

    /**
     * 取消领取奖励
     * @param reward 奖励
     * @param plugInId 插件Id
     */
    @Override
    public void onCancelReward(Reward reward, int plugInId) {
        Log.v(TAG, "onCancelReward");
        onPluginCancelReward(reward, plugInId);
    }

    /**
     * 玩游戏
     * @param plugInId 插件Id
     */
    @Override
    public void onEnterGame(int plugInId) {
        Log.v(TAG, "onEnterGame -- plugInId : " + plugInId);
        onPluginEnterGame(plugInId);
    }

    /**
     * 退出游戏
     * @param plugInId 插件Id
     */
    @Override
    public void onExitGame(int plugInId) {
        Log.v(TAG, "onEnterGame -- plugInId : " + plugInId);
        onPluginExitGame(plugInId);
    }

    /**
     * 领取视频奖
     * @param reward 视频奖
     * @param plugInId 插件Id
     */
    @Override
    public void onGetAdReward(Reward reward, int plugInId) {
        Log.v(TAG, "onGetVideoReward -- 翻倍后数量 : " + reward.getNum() * reward.getAdMutl());
        // The check starts with isTicket false, so a shared result handler can tell reward checks
        // from ticket checks; this call returns before any response arrives.
        YBCheckUtils.check(plugInId, reward.getOrder(), mAppId, YunBaoSdk.getInstance().getUserId(), mCpId, false, new YBCheckUtils.ICheckResultListener() {
            @Override
            public void checkFailed(boolean isTicket) {
                checkTicketFailed(isTicket);
            }

            @Override
            public void checkSuccess(boolean isTicket, String orderId) {
                checkTicketSuccess(isTicket, orderId);
            }
        });
        // The hook runs straight after the check is started, so it fires before the verification
        // result and whatever that result is.
        onPluginGetAdReward(reward, plugInId);
    }

    /**
     * 领取奖励
     * @param reward 奖品
     * @param plugInId 插件Id
     */
    @Override
    public void onGetReward(Reward reward, int plugInId) {
        Log.v(TAG, "onGetReward --- 插件Id : " + plugInId + ", 奖励名称 : " + reward.getName() + ", 奖励Id : " + reward.getId()
                + ", 奖励类型 : " + reward.getType() + ", 奖励数量 : " + reward.getNum());
        YBCheckUtils.check(plugInId, reward.getOrder(), mAppId, YunBaoSdk.getInstance().getUserId(), mCpId, false, new YBCheckUtils.ICheckResultListener() {
            @Override
            public void checkFailed(boolean isTicket) {
                checkTicketFailed(isTicket);
            }

            @Override
            public void checkSuccess(boolean isTicket, String orderId) {
                checkTicketSuccess(isTicket, orderId);
            }
        });
        onPluginGetReward(reward, plugInId);
    }

    /**
     * These run on the thread that YBHttpRequest starts for the check, not on the caller's thread;
     * orderId is the id of the reward object in the server's response, not the order that was
     * sent.
     */
    public abstract void checkTicketSuccess(boolean isTicket, String orderId);
    public abstract void checkTicketFailed(boolean isTicket);
    public abstract void onPluginCancelReward(Reward reward, int plugInId);
    public abstract void onPluginEnterGame(int plugInId);
    public abstract void onPluginExitGame(int plugInId);
    public abstract void onPluginGetAdReward(Reward reward, int plugInId);
    public abstract void onPluginGetReward(Reward reward, int plugInId);
}
