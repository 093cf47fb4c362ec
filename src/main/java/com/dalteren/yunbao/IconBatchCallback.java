/*
 * Sends a finished batch of icon drawables to the PluginController's handler as an
 * MSG_ICONS_LOADED message with the array as its object, so the handler's thread is where the ball
 * is shown.
 */
package com.dalteren.yunbao;

import android.graphics.drawable.Drawable;

/**
 * 一组图标下载完成: 通知 PluginController 显示悬浮球
 */
public class IconBatchCallback implements ImgDownloadManager.DrawablesCallback {

    public final ResourceLoader batch;

    public IconBatchCallback(ResourceLoader batch) {
        this.batch = batch;
    }

    public void onDrawablesLoaded(Drawable[] drawables) {
        batch.controller.handler.obtainMessage(PluginController.MSG_ICONS_LOADED, drawables).sendToTarget();
    }
}
