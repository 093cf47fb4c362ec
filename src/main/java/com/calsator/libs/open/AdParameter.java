/*
 * Immutable sizes the host gives when it creates an ad: the express view's width and height and
 * the picture's width and height, in pixels. MQYNativeAd sends the picture size with its request,
 * or zeros when no parameter is given, and applies the express width to the inflated view only
 * when it is positive.
 */
package com.calsator.libs.open;

/**
 * 广告接入配置: 模板视图和图片素材的期望尺寸(px)
 */
public class AdParameter {

    private final int expressViewAcceptedWidth;
    private final int expressViewAcceptedHeight;
    private final int imgAcceptedWidth;
    private final int imgAcceptedHeight;

    public AdParameter(int expressViewAcceptedWidth, int expressViewAcceptedHeight, int imgAcceptedWidth, int imgAcceptedHeight) {
        this.expressViewAcceptedWidth = expressViewAcceptedWidth;
        this.expressViewAcceptedHeight = expressViewAcceptedHeight;
        this.imgAcceptedWidth = imgAcceptedWidth;
        this.imgAcceptedHeight = imgAcceptedHeight;
    }

    public int getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    public int getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }
}
