/*
 * Holds the names and URLs of one icon batch. start asks ImgDownloadManager to load them all, with
 * an IconBatchCallback that sends the result back to this batch's controller.
 */
package com.dalteren.yunbao;

/**
 * 下载一组悬浮球图标, 全部成功后交给 PluginController 显示
 */
public class ResourceLoader {

    public final PluginController controller;
    public final String[] names;
    public final String[] urls;

    public ResourceLoader(PluginController controller, String[] names, String[] urls) {
        this.controller = controller;
        this.names = names;
        this.urls = urls;
    }

    public void start() {
        // The manager is obtained with the application context of the controller's context.
        ImgDownloadManager.getInstance(controller.context.getApplicationContext())
                .loadDrawablesAsync(names, urls, new IconBatchCallback(this));
    }
}
