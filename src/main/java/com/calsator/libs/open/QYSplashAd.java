/*
 * Starts loading as soon as it is constructed: the private constructor creates a SplashManager
 * from the activity, id and an empty ad type, then calls load with the container and listener
 * right away. There is no separate load or show method; the remaining methods forward the host's
 * destroy, resume and pause events to that manager.
 */
package com.calsator.libs.open;

import android.app.Activity;
import android.view.ViewGroup;

import com.calsator.libs.managers.SplashManager;

public class QYSplashAd {

    private QYSplashListener listener;
    private SplashManager mInstance;

    /**
     * 开屏广告
     * @param activity                  当前activity栈内的任一Activity
     * @param rootContainer             开屏容器
     * @param id                 开屏id
     * @param listener                  开屏监听
     */
    public QYSplashAd(Activity activity, ViewGroup rootContainer, String id, QYSplashListener listener){
        this(activity, rootContainer, id, listener, "");
    }

    private QYSplashAd(Activity activity, ViewGroup container, String id, QYSplashListener listener, String adType){
        mInstance = new SplashManager(activity,id,adType);
        mInstance.load(container,listener);
    }

    public void onDestroy(){
        mInstance.destroy();
    }

    public void onResume(){
        mInstance.resume();
    }

    public void onPause(){
        mInstance.pause();
    }
}
