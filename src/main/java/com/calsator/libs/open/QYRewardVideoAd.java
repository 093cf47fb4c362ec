/*
 * Builds a RewardVideoManager in the constructor and forwards loadAd and showAd to it, passing the
 * stored listener on load. Both public constructors send an empty user id, and without an
 * orientation ScreenOrientation.UNDEFINED is used. Neither forward checks the manager for null,
 * and no destroy call is offered here.
 */
package com.calsator.libs.open;

import android.content.Context;

import com.calsator.libs.managers.RewardVideoManager;
import com.calsator.libs.utils.ScreenOrientation;

public class QYRewardVideoAd {

    private Context context;
    private String id;
    private QYRewardVideoListener listener;
    private RewardVideoManager mInstance;

    public QYRewardVideoAd(Context context, String id, QYRewardVideoListener listener) {
       this(context,id,listener,"");
    }

    public QYRewardVideoAd(Context context,String id, QYRewardVideoListener listener, ScreenOrientation orientation) {
        this(context,id,listener,"",orientation);
    }
    /**
     * Reached only from the three-argument constructor, with "" as userID, so it adds the
     * UNDEFINED orientation.
     */
    private QYRewardVideoAd(Context context,String id, QYRewardVideoListener listener,String userID) {

        this(context, id, listener, userID, ScreenOrientation.UNDEFINED);
    }
    private QYRewardVideoAd(Context context,String id, QYRewardVideoListener listener,String userID,ScreenOrientation orientation) {
        this.context = context;
        this.id = id;
        this.listener = listener;
        mInstance = new RewardVideoManager(context,id,userID,orientation);
    }

    public void loadAd(){
        mInstance.load(listener);
    }

    public void showAd(){
        mInstance.show();
    }

}
