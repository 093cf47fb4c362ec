/*
 * Extends SuspensionController so that a click on the floating ball toggles a list of plugins
 * built from the config's "list" array, stacked top to bottom when AppInfo.vertical is 1 and side
 * by side otherwise. Each item shows its name, loads its icon in the background, and on click
 * hides the list, hides the ball and opens the plugin with its preload object. The list is added
 * to the Activity content next to the ball, and back presses and destroy remove it first.
 */
package com.dalteren.yunbao;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsator.libs.R;
import com.dalteren.yunbao.plugin.SuspensionView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多个插件: 点击悬浮球展开插件列表 (竖屏 yunbao_plugin_icon_h 纵向排列, 横屏 yunbao_plugin_icon_v 横向排列),
 * 点击列表项打开对应插件
 */
public class MultiSuspensionController extends SuspensionController {

    /**
     * Non-null exactly while the list is on screen; hidePluginList sets it back to null.
     */
    public LinearLayout pluginList;

    public MultiSuspensionController(Activity activity, JSONObject config, ArrayList<JSONObject> preloadObjects) {
        super(activity, config, preloadObjects);
        tag = "MultiSuspensionController";
    }

    @Override
    public void onSuspensionViewClick(SuspensionView suspensionView) {
        // A second click on the ball closes the open list instead of building a new one.
        if (pluginList != null) {
            hidePluginList();
            return;
        }
        // The click is logged only when the list is being opened.
        SdkUtils.reportLog(activity, "click_yunbao", null);
        JSONArray array = config.optJSONArray("list");
        boolean vertical = AppInfo.vertical == 1;
        pluginList = new LinearLayout(activity);
        pluginList.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        for (int i = 0; i < array.length(); i++) {
            final JSONObject object = array.optJSONObject(i);
            // Item i uses list entry i and preloadObjects entry i, so the two must be in the same
            // order and preloadObjects needs at least as many entries as the list.
            final JSONObject preload = preloadObjects.get(i);
            View item = LayoutInflater.from(activity).inflate(vertical ? R.layout.yunbao_plugin_icon_h : R.layout.yunbao_plugin_icon_v, pluginList, false);
            ((TextView) item.findViewById(R.id.yunbao_plugin_item_text)).setText(object.optString("name"));
            final ImageView img = (ImageView) item.findViewById(R.id.yunbao_plugin_item_img);
            // The cache key is built from h5Type; for example, h5Type 3 gives "plugin_icon_3".
            ImgDownloadManager.getInstance(activity.getApplicationContext()).loadDrawableAsync("plugin_icon_" + object.optInt("h5Type"), object.optString("icon"), new ImgDownloadManager.DrawableCallback() {
                @Override
                public void onDrawableLoaded(final Drawable drawable) {
                    // Posting to the ImageView sets the drawable on the UI thread, whatever thread
                    // the callback arrives on.
                    img.post(() -> img.setImageDrawable(drawable));
                }

                @Override
                public void onDrawableFailed(String url) {
                    // A failed icon leaves the image empty, but the item still opens its plugin.
                    Logger.w(true, tag, "plugin icon failed : " + url);
                }
            });
            // The list and ball are hidden before the plugin is shown, so they are not left over
            // the plugin layer.
            item.setOnClickListener(v -> {
                hidePluginList();
                if (MultiSuspensionController.this.suspensionView != null) {
                    MultiSuspensionController.this.suspensionView.setVisibleAndAnim(View.GONE);
                }
                showPluginView(object, preload);
            });
            pluginList.addView(item);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the list just right of the ball; for example, a ball at x 20 with iconSize 120
        // gives leftMargin 140, and negative positions are clamped to 0.
        lp.leftMargin = Math.max(0, suspensionView.layoutParams.x + suspensionView.iconSize);
        lp.topMargin = Math.max(0, suspensionView.layoutParams.y);
        activity.addContentView(pluginList, lp);
    }

    public void hidePluginList() {
        if (pluginList != null && pluginList.getParent() != null) {
            ((ViewGroup) pluginList.getParent()).removeView(pluginList);
        }
        pluginList = null;
    }

    @Override
    public boolean handleBackPressed() {
        // A back press while the list is open only closes the list and is reported as handled.
        if (pluginList != null) {
            hidePluginList();
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void destroy() {
        // The list is removed before the base controller tears down the rest.
        hidePluginList();
        super.destroy();
    }
}
