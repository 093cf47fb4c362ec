/*
 * Callbacks that JsBridge runs on the main thread for reward and game events from a plugin page,
 * each with the plugin's h5Type as the id.
 */
package com.dalteren.yunbao.plugin;

/**
 * 插件页面的反馈 (奖励, 进入/退出游戏)
 */
public interface OnPluginListener {

    void onCancelReward(Reward reward, int plugInId);

    void onEnterGame(int plugInId);

    void onExitGame(int plugInId);

    void onGetAdReward(Reward reward, int plugInId);

    void onGetReward(Reward reward, int plugInId);
}
