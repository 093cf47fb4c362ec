package com.calsator.libs.open;

import android.content.Context;
import android.view.ViewGroup;

import com.calsator.libs.managers.BannerManager;

public class QYBannerAd {

    private Context context;
    private QYBannerListener listener;
    private BannerManager mInstance;
    /**
     * 广告实现类 默认展示关闭按钮
     * @param context
     * @param id    广告位id
     * @param listener  广告监听
     */
    public QYBannerAd(Context context, String id, QYBannerListener listener) {
        this(context, id, listener, false);
    }

    /**
     *  广告实现类
     * @param context
     * @param id    广告位id
     * @param listener  广告监听
     * @param isHideClose  是否(不)展示关闭按钮
     *                   默认false 展示
     */
    public QYBannerAd(Context context, String id, QYBannerListener listener, boolean isHideClose) {
       this(context,id,listener,isHideClose,null);
    }

    /**
     *  广告实现类
     * @param context
     * @param id    广告位id
     * @param listener  广告监听
     * @param isHideClose  是否(不)展示关闭按钮
     *                   默认false 展示
     * @param parameter 广告接入配置
     */
    public QYBannerAd(Context context, String id, QYBannerListener listener,boolean isHideClose,AdParameter parameter) {
        this(context,id,listener,isHideClose,parameter,"");
    }

    /**
     *  广告实现类
     * @param context
     * @param id    广告位id
     * @param listener  广告监听
     * @param isHideClose  是否(不)展示关闭按钮
     *                   默认false 展示
     * @param parameter 广告接入配置
     * @param adType 广告类型
     */
    private QYBannerAd(Context context,String id,QYBannerListener listener,boolean isHideClose,AdParameter parameter,String adType){
        this.context = context;
        this.listener = listener;
        mInstance = new BannerManager(context,id,isHideClose,parameter,adType);
    }

    public void loadAd(ViewGroup viewGroup){
        mInstance.load(viewGroup,listener);
    }

    public void showAd(){
        if (mInstance != null){
            mInstance.show();
        }
    }

    public void onDestroy(){
        if (mInstance != null){
            mInstance.destroy();
        }
    }
}
