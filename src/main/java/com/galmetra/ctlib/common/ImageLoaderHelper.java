/*
 * Loads images into an ImageView through Glide with a shared light-grey placeholder, in plain,
 * sized, circular and bordered-avatar variants. Each URL method builds an OnDisplayImageListener
 * and passes it to displayImageSetting, which calls it with true, so the Glide branch runs and the
 * placeholder-only branch is not reached from these callers. Before loading, checkUnLegal skips
 * views that have no context or whose hosting Activity is destroyed, and an empty URL leaves the
 * view unchanged.
 */
package com.galmetra.ctlib.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galmetra.ctlib.R;
import com.galmetra.ctlib.common.transformation.GlideCircleWithBorder;
import com.galmetra.ctlib.common.util.FSScreen;

public class ImageLoaderHelper {

    /**
     * The same drawable instance serves as the request placeholder and is also set directly on
     * views.
     */
    public final static ColorDrawable placeHolder = new ColorDrawable(Color.parseColor("#f1f1f1"));
    private static final ImageLoaderHelper instance = new ImageLoaderHelper();

    public static ImageLoaderHelper get(){return instance;}

    /**
     * Base options merged into every request; later calls in a chain, such as placeholder,
     * override the value set here.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .placeholder(placeHolder);

    public void disPlayCircleCover(final ImageView imageView, final String url){
        displayImageSetting(new OnDisplayImageListener() {
            @Override
            public void onDisplay(boolean needDeDirtyProcess) {
                if (needDeDirtyProcess) {
                    if(checkUnLegal(imageView)) return;
                    if(TextUtils.isEmpty(url)) return;
                    // circleCropTransform crops the image to a circle, and dontAnimate shows it
                    // without a fade.
                    Glide.with(imageView).load(url).apply(requestOptions).apply(RequestOptions.circleCropTransform()).dontAnimate().into(imageView);
                } else {
                    imageView.setImageDrawable(placeHolder);
                }
            }
        });
    }

    public void disPlayAvatarCover(final ImageView imageView, final String url){
        displayImageSetting(new OnDisplayImageListener() {
            @Override
            public void onDisplay(boolean needDeDirtyProcess) {
                if (needDeDirtyProcess) {
                    if(checkUnLegal(imageView)) return;
                    if(TextUtils.isEmpty(url)) return;
                    // The border width is 1.2 dp converted by FSScreen.dip2px and truncated by the
                    // int cast, so a fractional pixel result is rounded down.
                    int size = (int) FSScreen.dip2px(BaseApp.get(),1.2f);
                    Glide.with(imageView)
                            .load(url)
                            .apply(requestOptions)
                            .transform(new GlideCircleWithBorder(size,size,Color.parseColor("#ffffff"),Color.parseColor("#4EA7FE")))
                            .placeholder(R.drawable.ct_lib_default_user_cover_filter)
                            .dontAnimate()
                            .into(imageView);
                } else {
                    imageView.setImageDrawable(placeHolder);
                }
            }
        });
    }

    public void disPlayImage(final ImageView imageView, final String url){
        displayImageSetting(new OnDisplayImageListener() {
            @Override
            public void onDisplay(boolean needDeDirtyProcess) {
                if (checkUnLegal(imageView)) return;
                if(TextUtils.isEmpty(url)) return;
                if (needDeDirtyProcess) {
                    Glide.with(imageView).load(url).apply(requestOptions).dontAnimate().into(imageView);
                } else {
                    imageView.setImageDrawable(placeHolder);
                }
            }
        });
    }

    /**
     * Both aliases give the same result as disPlayImage(imageView, url).
     */
    public void disPlayBigImage(final ImageView imageView, final String url){
        disPlayImage(imageView,url);
    }

    public void disPlayNoneImage(ImageView imageView,final String  url){
        disPlayImage(imageView,url);
    }

    public void disPlayImage(final ImageView imageView, final String url, final int width, final int height) {
        displayImageSetting(new OnDisplayImageListener() {
            @Override
            public void onDisplay(boolean needDeDirtyProcess) {
                if (checkUnLegal(imageView)) return;
                if(TextUtils.isEmpty(url)) return;

                if (needDeDirtyProcess) {
                    // override asks Glide to load at width by height pixels, and fitCenter scales
                    // the result to fit within those bounds while keeping its aspect ratio.
                    Glide.with(imageView)
                            .load(url)
                            .override(width,height)
                            .fitCenter()
                            .apply(requestOptions)
                            .dontAnimate().into(imageView);
                } else {
                    imageView.setImageDrawable(placeHolder);
                }
            }
        });
    }

    /**
     * drawable is a resource id. No listener and no empty check apply here, only the Activity
     * check.
     */
    public void displayDrawable(ImageView imageView, int drawable) {
        if(checkUnLegal(imageView)) return;
        Glide.with(imageView).load(drawable).apply(requestOptions).dontAnimate().into(imageView);
    }

    //验证Activity是否还存在
    private boolean checkUnLegal(ImageView imageView){
        // Returns true when the load must be skipped. The legal cases are no Activity found in the
        // context chain, or an Activity on API 17 or later that is not destroyed. Example: a view
        // in a destroyed Activity leaves isLegal false, so the method returns true; below API 17
        // any Activity host also returns true, because isDestroyed is not checked there.
        boolean isLegal = false;
        if (imageView != null && imageView.getContext() != null) {
            Activity activity = findActivity(imageView.getContext());
            if (activity == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isDestroyed()) {
                isLegal = true;
            }
        }

        return !isLegal;
    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until an Activity is found, and returns
     * null for any context that is neither.
     */
    private Activity findActivity(Context context){
        if (context instanceof Activity)
            return (Activity) context;
        else if (context instanceof ContextWrapper)
            return findActivity(((ContextWrapper) context).getBaseContext());

        return null;
    }

    public void displayImageSetting(OnDisplayImageListener onDisplayImageListener){
        // A null listener is ignored, and otherwise the listener is always told to display.
        if(onDisplayImageListener != null){
            onDisplayImageListener.onDisplay(true);
        }
    }

    /**
     * needDisplay true means load through Glide; false means show only the placeholder.
     */
    public interface OnDisplayImageListener{
        void onDisplay(boolean needDisplay);
    }
}
