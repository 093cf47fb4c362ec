/*
 * Item checks for plugin pages: JsBridge calls canAfford on the WebView's calling thread and
 * returns its int to the page, while checkReceipt is posted to the main thread.
 */
package com.dalteren.yunbao.plugin;

/**
 * 插件页面的道具检查
 */
public interface OnTicketCheckListener {

    int canAfford(String id, int value);

    void checkReceipt(int plugInId, String orderId, String ticketVal, int totalVideoAd);
}
