package com.calsator.libs.open;

import android.content.Context;

import com.calsator.libs.managers.InterstitialManager;

public class QYInterstitialAd {

    private Context context;
    private String id;
    private QYInterstitialListener listener;

    private InterstitialManager mInstace;
    /**
     * 全屏广告
     * @param context
     * @param id    广告id
     * @param listener  广告监听
     */
    public QYInterstitialAd(Context context, String id,  QYInterstitialListener listener) {
        this(context, id, listener, false);
    }

    /**
     * 全屏广告
     * @param context
     * @param id    广告id
     * @param listener  广告监听
     * @param onShowClose 是否展示关闭按钮
     */
    public QYInterstitialAd(Context context,String id, QYInterstitialListener listener,boolean onShowClose) {
        this(context,id,listener,onShowClose,"");
    }
    /**
     * 全屏广告
     * @param context
     * @param id    广告id
     * @param listener  广告监听
     * @param onShowClose 是否展示关闭按钮
     * @param adType 广告类型
     */
    private QYInterstitialAd(Context context,String id, QYInterstitialListener listener,boolean onShowClose,String adType){
        this.context = context;
        this.id = id;
        this.listener = listener;
        mInstace = new InterstitialManager(context,id,onShowClose,adType);
    }


    public void loadAd(){
        mInstace.load(listener);
    }

    public void onDestroy(){
        mInstace.destroy();
    }

    public void showAd(){
        mInstace.show();
    }

}
