/*
 * Adapts the SDK's ticket callbacks: canAfford passes straight to the subclass, and checkReceipt
 * sends the order for server verification with isTicket set to true. The outcome is reported later
 * through the abstract success and failure hooks.
 */
package com.calsator.libs.ybao;

import com.dalteren.yunbao.plugin.OnTicketCheckListener;

/**
 * 针对CP客户端的接口，用来判断道具是否可以使用
 */

public abstract class YBAbstractOnTicketCheckListener implements OnTicketCheckListener{
    private String mAppId;
    private String mCpId;

    public YBAbstractOnTicketCheckListener(String appId, String cpId){
        mAppId = appId;
        mCpId = cpId;
    }

    /**
     * 判断道具是否可以使用
     */
    @Override
    public int canAfford(String id, int value) {
        return canTicketAfford(id, value);
    }

    /**
     * 验证订单号
     * @param plugInId 插件Id
     * @param orderId 订单号
     */
    @Override
    public void checkReceipt(int plugInId, String orderId, String ticketVal, int totalVideoAd) {
        // Only plugInId and orderId go into the request; ticketVal and totalVideoAd are not sent.
        // The user id is read through YBProxy, which returns the SDK's user id, and the listener
        // runs on the HTTP request's thread.
        YBCheckUtils.check(plugInId, orderId, mAppId, YBProxy.getInstance().getUserId(), mCpId, true, new YBCheckUtils.ICheckResultListener() {
            @Override
            public void checkFailed(boolean isTicket) {
                checkTicketFailed(isTicket);
            }

            @Override
            public void checkSuccess(boolean isTicket, String orderId) {
                checkTicketSuccess(isTicket, orderId);
            }
        });
    }

    /**
     * 判断道具是否可以使用
     */
    public abstract int canTicketAfford(String id, int value);

    /**
     * 验证订单号成功
     */
    public abstract void checkTicketSuccess(boolean isTicket, String orderId);

    /**
     * 验证订单号失败
     */
    public abstract void checkTicketFailed(boolean isTicket);
}
