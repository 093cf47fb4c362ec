/*
 * Wraps a NativeManager, created once in the constructor from the slot id, an optional AdParameter
 * and an empty ad type, and forwards load, show, pause, resume and destroy to it. loadAd hands the
 * manager the container and the listener stored at construction. showAd, onPause and onResume skip
 * the call when the manager is null, while loadAd and onDestroy call it directly.
 */
package com.calsator.libs.open;

import android.content.Context;
import android.view.ViewGroup;

import com.calsator.libs.managers.NativeManager;

public class QYNativeAd {

    private Context context;
    private QYNativeListener listener;
    private NativeManager mInstance;

    /**
     * Both public constructors end in the private one: this form passes a null parameter, and the
     * next one adds "" as the ad type.
     */
    public QYNativeAd(Context context, String id,  QYNativeListener listener) {
        this(context,id,listener,null);
    }

    public QYNativeAd(Context context, String id,  QYNativeListener listener, AdParameter parameter) {
        this(context, id, listener, parameter, "");
    }

    private QYNativeAd(Context context, String id,  QYNativeListener listener, AdParameter parameter, String adType) {
        this.context = context;
        this.listener = listener;

        mInstance = new NativeManager(context,id,parameter,adType);


    }

    public void loadAd(ViewGroup viewGroup){
        mInstance.load(viewGroup,listener);
    }

    public void  showAd(){
        if (mInstance != null){
            mInstance.show();
        }
    }

    public void onPause(){
        if (mInstance != null){
            mInstance.pause();
        }
    }

    public void onResume(){
        if (mInstance != null){
            mInstance.resume();
        }
    }

    public void onDestroy(){
        mInstance.destroy();
    }
}
