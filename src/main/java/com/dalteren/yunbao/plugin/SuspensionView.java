/*
 * Draws a draggable floating icon in its own WindowManager window, 80 dp square, and animates it
 * in one of three modes fixed at construction: a spinning background under a still image, a frame
 * animation that plays one loop and then pauses for interval ms, or a frame sequence played
 * forward and back while small images float away from it. All timed work runs through
 * messageHandler: the frame mode alternates MSG_FRAME_ANIM_STOP and MSG_FRAME_ANIM_RESTART, the
 * package mode reposts MSG_PACK_PLAY every interval ms, and each spawned image posts its own
 * removal. Touch handling, moveTo, updateDragPosition and the auto-hide runnable all edit the
 * shared layoutParams, and release stops the timed work and detaches the window.
 */
package com.dalteren.yunbao.plugin;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalteren.yunbao.CacheStore;
import com.dalteren.yunbao.DeviceUtil;
import com.dalteren.yunbao.Logger;
import com.dalteren.yunbao.SdkUtils;
import com.dalteren.yunbao.SuspensionClickBridge;

import org.json.JSONObject;

public class SuspensionView extends RelativeLayout{

    public Context context;
    public AnimationType animationType;
    /**
     * Source images: light mode uses frames[0] as foreground and frames[1] as rotating background,
     * frame mode uses every entry in order, and package mode uses frames[0] and frames[1] as
     * particle images and the rest as its frame sequence.
     */
    public Drawable[] frames;
    //window管理器
    public WindowManager windowManager;
    //要显示的view的属性参数
    public WindowManager.LayoutParams layoutParams;
    //触摸点x及y坐标
    public float touchDownX,touchDownY,touchRawX,touchRawY;

    /**
     * Display height read once at construction; updateDragPosition lifts the drag position by a
     * 25th of it.
     */
    public int screenHeight;

    /**
     * Read only by autoHideRunnable, which moves the window off screen only when this is 0 or 1;
     * the field defaults to 0.
     */
    public int mode;

    /**
     * Set once a move passes the drag threshold and kept until ACTION_UP, so the icon keeps
     * following the finger even if it returns near the down point.
     */
    public boolean dragging;

    /**
     * Message codes for messageHandler; cancelAnimMessages and release remove pending messages by
     * these values.
     */
    private static final int MSG_SHOW_FLOATING_ICON = 1000;
    private static final int MSG_REMOVE_FLOATING_ICON = 1001;
    private static final int MSG_PACK_PLAY = 1002;
    private static final int MSG_FRAME_ANIM_STOP = 1003;
    private static final int MSG_FRAME_ANIM_RESTART = 1004;

    /**
     * From params "interval": pause in ms between frame loops in frame mode and period of particle
     * bursts in package mode; 0 when params is null or has no such key.
     */
    public int interval;
    /**
     * Per-frame duration in ms from params "frameTime", passed to every addFrame call.
     */
    public int frameTime;
    /**
     * Length of one frame loop, frames.length * frameTime; for example 10 frames at 80 ms give 800
     * ms, after which MSG_FRAME_ANIM_STOP pauses playback.
     */
    public int frameLoopDuration;
    /**
     * Built only in frame mode; resumeAnimation restarts it.
     */
    public AnimationDrawable frameDrawable;
    // 自动隐藏相关
    public Handler autoHideHandler = new Handler();
    /**
     * Marks the icon snapped and blocks clicks, then for modes 0 and 1 shifts the window so 70% of
     * its width sits past the left edge; with iconSize 160 px, x becomes -112.
     */
    public Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            snapped = true;
            clickEnabled = false;
            // 将悬浮窗大部分移到屏幕外
            if (mode == 0 || mode == 1) {
                layoutParams.x = (int) (-iconSize * 0.7f);
                windowManager.updateViewLayout(SuspensionView.this, layoutParams);
            }
        }
    };

    /**
     * True while the icon is tucked off the left edge; the next ACTION_DOWN sets x back to 0 and
     * clears it.
     */
    public boolean snapped;
    /**
     * False from auto-hide until the first tap after the icon returns, so that tap only rearms
     * hiding instead of clicking; while false, moves also do not drag.
     */
    public boolean clickEnabled;
    /**
     * Delay before auto-hide, 2000 ms by default; setAutoHideMillis ignores values of zero or
     * less.
     */
    public int autoHideMillis;
    // 渲染控制器
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj carries the drawable, view or AnimationDrawable that each step acts on.
            switch (msg.what) {
                case MSG_SHOW_FLOATING_ICON:
                    showFloatingIcon((Drawable) msg.obj);
                    break;
                case MSG_REMOVE_FLOATING_ICON:
                    removeView((ImageView) msg.obj);
                    break;
                case MSG_PACK_PLAY:
                    spawnParticles();
                    // Reposting itself keeps bursts recurring every interval ms until the message
                    // is removed.
                    messageHandler.sendEmptyMessageDelayed(MSG_PACK_PLAY, interval);
                    break;
                case MSG_FRAME_ANIM_STOP:
                    AnimationDrawable mAnimation = (AnimationDrawable) msg.obj;
                    stopAnimDelayed(mAnimation);
                    break;
                case MSG_FRAME_ANIM_RESTART:
                    AnimationDrawable mFrameAnimation = (AnimationDrawable) msg.obj;
                    startAnimDelayed(mFrameAnimation);
                    break;
            }
        }
    };

    /**
     * Cast to SuspensionClickBridge on tap, and the click goes to that bridge's host; the
     * interface itself declares no methods.
     */
    public OnSuspensionViewClickListener listener;

    /**
     * Window side in px, 80 dp scaled by display density; particle size, offsets, drag threshold
     * and clamping all derive from it.
     */
    public int iconSize;

    /**
     * Reads timing from params, sizes and adds the window at the top-left, then builds the
     * children for the given mode; ANIM_TYPE_LIGHT_UNKNOWN leaves the window empty.
     */
    public SuspensionView(Context context, Drawable[] frames, AnimationType type, JSONObject params) {
        super(context);
        this.context = context;
        this.animationType = type;
        this.frames = frames;
        if(params != null){
            interval = params.optInt("interval");
            frameTime = params.optInt("frameTime");
        }
        this.iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
        //获得WindowManager
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        //设置LayoutParams(全局变量）相关参数
        layoutParams = new WindowManager.LayoutParams();
        // Top-left gravity makes layoutParams.x and y pixel offsets from the screen corner;
        // FLAG_NOT_FOCUSABLE leaves key input to the window below, and FLAG_LAYOUT_NO_LIMITS lets
        // the window extend past the screen edge for the auto-hide offset.
        layoutParams.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.height = iconSize;
        layoutParams.width = iconSize;
        // Starts shown and clickable; hiding arms only when scheduleAutoHide is called.
        snapped = false;
        clickEnabled = true;
        autoHideMillis = 2000;
        //将悬浮窗控件添加到WindowManager
        try{
            // A failure to add the window is swallowed, and the children are still built below.
            windowManager.addView(this,layoutParams);
        }catch (Exception e){
        }
        // Light mode stacks two full-size images; later addView calls draw above earlier ones, so
        // frames[1] spins behind frames[0].
        if(type == AnimationType.ANIM_TYPE_LIGHT_ANIM){
            ImageView imgView = new ImageView(this.context);
            imgView.setBackground(frames[0]);
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(iconSize, iconSize);
            imgView.setLayoutParams(imgLp);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageView bgView = new ImageView(this.context);
            bgView.setBackground(frames[1]);
            RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(iconSize, iconSize);
            bgView.setLayoutParams(bgLp);
            bgView.setScaleType(ImageView.ScaleType.FIT_XY);

            // 以下为将背景一转动动画
            final RotateAnimation rotate = new RotateAnimation(0f, 359f, iconSize / 2, iconSize / 2);
            // One full turn every 6 s around the image centre, repeated forever at constant speed.
            rotate.setDuration(6000);
            rotate.setRepeatCount(Animation.INFINITE);//设置为-1时动画永远执行
            rotate.setRepeatMode(-1);
            rotate.setInterpolator(new LinearInterpolator());
            bgView.startAnimation(rotate);

            this.addView(bgView);
            this.addView(imgView);
        }else if(type == AnimationType.ANIM_TYPE_FRAME_ANIM){
            ImageView imgView = new ImageView(this.context);
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(iconSize, iconSize);
            imgView.setLayoutParams(imgLp);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            int count = frames.length;

            frameDrawable  = new AnimationDrawable();
            for(int i=0;i<count;i++){
                frameDrawable.addFrame(frames[i], this.frameTime);
            }
            imgView.setBackground(frameDrawable);
            this.addView(imgView);

            // With a positive interval, startAnimDelayed plays one loop of frameLoopDuration ms
            // and then alternates with interval ms pauses; otherwise the drawable loops on its own
            // with no pause.
            this.frameLoopDuration = count * this.frameTime;
            if(interval > 0){
                startAnimDelayed(frameDrawable);
            }else{
                // 直接开始播放
                 frameDrawable.start();
            }
        }else if(type == AnimationType.ANIM_TYPE_PACKAGE_ANIM){
            ImageView imgView = new ImageView(this.context);
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(iconSize, iconSize);
            imgView.setLayoutParams(imgLp);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);

            // With n frames the sequence is frames[2]..frames[n-1] then back down to frames[2],
            // skipping nulls; n = 5 gives 2,3,4,4,3,2.
            int bgCount = frames.length - 2;

            AnimationDrawable drawable = new AnimationDrawable();
            for(int i=0;i<bgCount;i++){
                if(frames[i+2] != null){
                    drawable.addFrame(frames[i+2], this.frameTime);
                }
            }
            for(int i=bgCount+1;i>1;i--){
                if(frames[i] != null){
                    drawable.addFrame(frames[i], this.frameTime);
                }
            }
            imgView.setBackground(drawable);
            this.addView(imgView);

            // Starts particle bursts; the frame sequence itself loops since it is not set
            // one-shot.
            startPackageLoop();
            drawable.start();
        }
    }

    /**
     * Stops each child's AnimationDrawable and view animation, removes children and the window,
     * cancels the auto-hide runnable and pending show, burst and frame messages, and drops the
     * context.
     */
    public void release(){
        //移除悬浮窗口
        try {
            int count = this.getChildCount();
            if(count > 0){
                for(int i=0;i<count;i++){
                    View view = this.getChildAt(i);
                    if(view != null){
                        Drawable drawable = view.getBackground();
                        if(drawable != null && (drawable instanceof AnimationDrawable)){
                            ((AnimationDrawable) drawable).stop();
                        }
                        view.clearAnimation();
                    }
                }
            }
        }catch (Exception e){
            Logger.e(true, "SuspensionView", "clearAnim error");
        }
        this.clearAnimation();
        this.removeAllViews();
        windowManager.removeView(this);
        windowManager.removeViewImmediate(this);
        autoHideHandler.removeCallbacks(autoHideRunnable);
        messageHandler.removeMessages(MSG_SHOW_FLOATING_ICON);
        messageHandler.removeMessages(MSG_PACK_PLAY);
        messageHandler.removeMessages(MSG_FRAME_ANIM_STOP);
        messageHandler.removeMessages(MSG_FRAME_ANIM_RESTART);
        context = null;
    }

    /**
     * Places the window's top-left corner at x, y in px with no clamping, unlike dragging.
     */
    public void moveTo(int x, int y){
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.updateViewLayout(this,layoutParams);  //刷新显示
    }


    /**
     * Pause half of the frame cycle: stops playback and schedules the restart after interval ms.
     */
    public final void stopAnimDelayed(AnimationDrawable mAnimation){
        mAnimation.stop();
        Message msg = new Message();
        msg.what = MSG_FRAME_ANIM_RESTART;
        msg.obj = mAnimation;
        messageHandler.sendMessageDelayed(msg, interval);
    }

    /**
     * Adds one particle, 15% of iconSize square, 20 dp right and 10 dp down, fading from full to
     * 20% alpha while drifting 1 to 2 of its widths left and 3.5 to 5.5 of its heights down.
     */
    public final void showFloatingIcon(Drawable img) {
        ImageView imgView = new ImageView(this.context);
        RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams((int)(iconSize * 0.15f), (int)(iconSize * 0.15f));
        imgLp.leftMargin = (int) SdkUtils.dipToPx(this.context, 20);
        imgLp.topMargin = (int) SdkUtils.dipToPx(this.context, 10);
        imgView.setLayoutParams(imgLp);
        imgView.setBackground(img);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(imgView);

        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.2f);
        double randomDY = Math.random() * 2.0 + 3.5;
        double randomDX = Math.random() * 1.0 + 1.0;
        TranslateAnimation translateAnimation = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, - (float)randomDX,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF,(float) randomDY);
        animationSet.addAnimation(alphaAnim);
        animationSet.addAnimation(translateAnimation);
        animationSet.setInterpolator(new AccelerateInterpolator(1.0f));
        // The value is 600 to 799 ms and sets both the animation length and the removal delay, so
        // the view is removed as its motion ends.
        long delay = (int)(Math.random() * 200) + 600;
        animationSet.setDuration(delay);

        Message msg = new Message();
        msg.what = MSG_REMOVE_FLOATING_ICON;
        msg.obj = imgView;
        messageHandler.sendMessageDelayed(msg, delay);

        imgView.startAnimation(animationSet);
    }

    /**
     * Queues 20 particles 200 ms apart, from 0 to 3800 ms, each taking frames[0] or frames[1] with
     * even odds.
     */
    public final void spawnParticles(){
        for (int i = 0; i < 20; i++) {
            Message msg = new Message();
            msg.what = MSG_SHOW_FLOATING_ICON;
            msg.obj = Math.random() < 0.5 ? frames[0] : frames[1];
            messageHandler.sendMessageDelayed(msg, i * 200);
        }
    }
    /**
     * Play half of the frame cycle: starts playback and schedules the stop after frameLoopDuration
     * ms, so one full loop shows before each pause.
     */
    public final void startAnimDelayed(AnimationDrawable mAnimation){
        mAnimation.start();
        Message msg = new Message();
        msg.what = MSG_FRAME_ANIM_STOP;
        msg.obj = mAnimation;
        messageHandler.sendMessageDelayed(msg, frameLoopDuration);
    }

    /**
     * Removing first means repeated calls keep only the latest countdown.
     */
    public void scheduleAutoHide() {
        // 移除之前的自动隐藏任务
        autoHideHandler.removeCallbacks(autoHideRunnable);
        // 延迟执行自动隐藏
        autoHideHandler.postDelayed(autoHideRunnable, autoHideMillis);
    }

    /**
     * Removes only the current mode's pending messages; animations already running and queued
     * particle removals continue.
     */
    public void cancelAnimMessages(){
        if(this.animationType == AnimationType.ANIM_TYPE_PACKAGE_ANIM){
            this.messageHandler.removeMessages(MSG_SHOW_FLOATING_ICON);
            this.messageHandler.removeMessages(MSG_PACK_PLAY);
        }else if(this.animationType == AnimationType.ANIM_TYPE_FRAME_ANIM){
            this.messageHandler.removeMessages(MSG_FRAME_ANIM_STOP);
            this.messageHandler.removeMessages(MSG_FRAME_ANIM_RESTART);
        }
    }

    /**
     * Light mode needs nothing here, since its rotation repeats forever; frame mode restarts with
     * one loop before the next pause.
     */
    public void resumeAnimation(){
        if(this.animationType == AnimationType.ANIM_TYPE_PACKAGE_ANIM){
            startPackageLoop();
        }else if(this.animationType == AnimationType.ANIM_TYPE_FRAME_ANIM){
            startAnimDelayed(frameDrawable);
        }
    }

    /**
     * Spawns a burst now and, if interval is positive, posts the first MSG_PACK_PLAY that keeps
     * bursts recurring.
     */
    public final void startPackageLoop(){
        spawnParticles();
        if(interval > 0){
            messageHandler.sendEmptyMessageDelayed(MSG_PACK_PLAY, this.interval);
        }
    }



    /**
     * Keeps the touch point at its down offset inside the icon, raised by screenHeight / 25, then
     * clamps so at least half the icon stays on screen; with iconSize 160 and screenSize.right
     * 1080, x stays between -80 and 1000.
     */
    public void updateDragPosition() {
        // 拖动浮层时，让浮层跟随手指移动
        layoutParams.x = (int) (touchRawX - touchDownX);
        // 纵向再上移屏幕高度的1/25
        layoutParams.y = (int) (touchRawY - touchDownY - screenHeight / 25);
        Rect screenSize = DeviceUtil.getScreenSize(context);
        if(layoutParams.x < -iconSize / 2){
            layoutParams.x = -iconSize / 2;
        }else if(layoutParams.x > screenSize.right - iconSize / 2){
            layoutParams.x = screenSize.right - iconSize / 2;
        }
        if(layoutParams.y < -iconSize / 2){
            layoutParams.y = -iconSize / 2;
        }else if(layoutParams.y > screenSize.bottom - iconSize / 2){
            layoutParams.y = screenSize.bottom - iconSize / 2;
        }
        windowManager.updateViewLayout(this, layoutParams);
    }

    public void show() {
        SdkUtils.reportLog(this.context, "show_yunbao", null);
        setVisibility(View.VISIBLE);
        this.resumeAnimation();
    }


    /**
     * Down records the touch offset and brings a snapped icon back, move drags once past the
     * threshold, and up saves a dragged position or handles a tap; every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchRawX = event.getRawX();
        touchRawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                // The snapped icon returns to x = 0, but clickEnabled stays false, so this tap
                // does not click.
                if(snapped){
                    layoutParams.x = 0;
                    windowManager.updateViewLayout(this, layoutParams);
                    snapped = false;
                }
                autoHideHandler.removeCallbacks(autoHideRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                // With iconSize 160 the finger may move 53 px on either axis before a drag starts.
                if(clickEnabled && (dragging || Math.abs(touchDownX -event.getX()) > this.iconSize / 3 || Math.abs(touchDownY -event.getY()) > this.iconSize / 3)) {
                    this.updateDragPosition();
                    this.dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if(this.dragging){
                    // Stores the dragged position under suspension_x and suspension_y.
                    CacheStore.saveValue(this.context, "suspension_x", layoutParams.x);
                    CacheStore.saveValue(this.context, "suspension_y", layoutParams.y);
                }else{
                    if(clickEnabled){
                        // 触发点击事件
                        if(this.listener != null){
                            SuspensionClickBridge bridge = (SuspensionClickBridge) this.listener;
                            Logger.d(true, bridge.host.tag, "onSuspensionViewClick");
                            bridge.host.onSuspensionViewClick(this);
                        }
                    }else{
                        // A tap on a just-returned icon rearms the hide countdown.
                        scheduleAutoHide();
                    }
                    // ACTION_DOWN has already cleared snapped, so this re-enables clicks for the
                    // following tap.
                    if(!snapped){
                        clickEnabled = true;
                    }
                }
                // Resets per-gesture state before the next ACTION_DOWN.
                this.dragging = false;
                touchDownY = 0;
                touchDownX = 0;
                break;
        }
        return true;
    }

    /**
     * valueOf(int) maps 0, 1 and 2 to the light, frame and package modes and any other value to
     * ANIM_TYPE_LIGHT_UNKNOWN, which the constructor gives no content.
     */
    public enum AnimationType {
        ANIM_TYPE_LIGHT_UNKNOWN,
        ANIM_TYPE_LIGHT_ANIM,
        ANIM_TYPE_FRAME_ANIM,
        ANIM_TYPE_PACKAGE_ANIM;

        public static AnimationType valueOf(int type) {
            if (type == 0) {
                return ANIM_TYPE_LIGHT_ANIM;
            }
            if (type == 1) {
                return ANIM_TYPE_FRAME_ANIM;
            }
            if (type == 2) {
                return ANIM_TYPE_PACKAGE_ANIM;
            }
            return ANIM_TYPE_LIGHT_UNKNOWN;
        }
    }

    public interface OnSuspensionViewClickListener{

    }

    public void setAutoHideMillis(int millis){
        if(millis > 0){
            autoHideMillis = millis;
        }
    }

    public void setOnSuspensionViewClickListener(OnSuspensionViewClickListener l){
        this.listener = l;
    }

    /**
     * VISIBLE reports the show and resumes timed animation; any other visibility cancels the
     * mode's pending messages.
     */
    public void setVisibleAndAnim(int visibility){
        setVisibility(visibility);
        if(visibility == View.VISIBLE){
            SdkUtils.reportLog(this.context, "show_yunbao", null);
            this.resumeAnimation();
        }else{
            this.cancelAnimMessages();
        }
    }

}
