/*
 * Manages the floating button for a single-entry plugin list: it places a SuspensionView at a
 * clamped screen position and, on a click, hides the button and opens a PluginView for list entry
 * 0 with preload object 0. Events from the PluginView come back through pluginViewListener, which
 * shows the button again or refreshes its drag position. The view is created in showSuspension, so
 * the visibility, pause, resume and auto-hide calls have no effect until it has run.
 */
package com.dalteren.yunbao;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dalteren.yunbao.plugin.OnPluginListener;
import com.dalteren.yunbao.plugin.OnTicketCheckListener;
import com.dalteren.yunbao.plugin.SuspensionView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuspensionController {

    public String tag = "SuspensionController";
    public Activity activity;

    public JSONObject config;

    public ArrayList<JSONObject> preloadObjects;

    //插件入口视图
    public SuspensionView suspensionView;

    //插件显示View
    public PluginView pluginView;
    //加载资源图标
    public Drawable[] drawables;

    public JSONObject animIcon;
    public SuspensionView.AnimationType animType;

    public int suspensionX;
    public int suspensionY;
    public OnPluginListener pluginListener;
    public OnTicketCheckListener ticketCheckListener;
    public int autoHideMillis;

    /**
     * Stores references to the controller's config and preload list; nothing is set up until
     * showSuspension.
     */
    public SuspensionController(Activity activity, JSONObject config, ArrayList<JSONObject> preloadObjects) {
        this.activity = activity;
        this.config = config;
        this.preloadObjects = preloadObjects;
    }

    /**
     * Applies now if the view exists; showSuspension also applies it to the view.
     */
    public void setAutoHideMillis(int autoHideMillis) {
        this.autoHideMillis = autoHideMillis;
        if (suspensionView != null) {
            suspensionView.setAutoHideMillis(autoHideMillis);
        }
    }

    /**
     * Logs the click, hides the button with its animation, and opens the first list entry;
     * PluginController builds this class only for a one-entry list.
     */
    public void onSuspensionViewClick(SuspensionView suspensionView) {
        SdkUtils.reportLog(activity, "click_yunbao", null);
        if (this.suspensionView != null) {
            this.suspensionView.setVisibleAndAnim(View.GONE);
        }

        try {
            JSONArray array = config.getJSONArray("list");
            JSONObject object = array.optJSONObject(0);
            JSONObject preload = preloadObjects.get(0);
            showPluginView(object, preload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys any open plugin view first, so only one is live, then loads the given preload
     * object into the new view.
     */
    public void showPluginView(JSONObject plugin, JSONObject preload) {
        if (this.pluginView != null) {
            this.pluginView.destroy();
            this.pluginView = null;
        }
        if (this.pluginView == null) {
            this.pluginView = new PluginView(this.activity, this.config, plugin, pluginListener);
            this.pluginView.setPluginViewListener(pluginViewListener);
            this.pluginView.setOnTicketCheckListener(ticketCheckListener);
        }
        this.pluginView.loadPage(preload);
    }

    /**
     * A position cached under "suspension_x" and "suspension_y" takes precedence over x and y,
     * which are only defaults. Each coordinate is then clamped so a 60 dp button stays on screen:
     * with a right edge of 1080 px and 60 dp equal to 180 px, x = 1000 becomes 900, and x = -5
     * becomes 0. The view is created on the first call and only moved on later calls.
     */
    public void showSuspension(Drawable[] drawables, int x, int y, SuspensionView.AnimationType animType, JSONObject animIcon) {
        this.drawables = drawables;
        this.animType = animType;
        this.animIcon = animIcon;
        suspensionX = (Integer) CacheStore.get(activity, "suspension_x", x);
        suspensionY = (Integer) CacheStore.get(activity, "suspension_y", y);

        Rect bounds = DeviceUtil.getScreenSize(activity);
        if (suspensionX < 0) {
            suspensionX = 0;
        } else if (suspensionX > bounds.right - (int) SdkUtils.dipToPx(activity, 60.0F)) {
            suspensionX = bounds.right - (int) SdkUtils.dipToPx(activity, 60.0F);
        }

        if (suspensionY < 0) {
            suspensionY = 0;
        } else if (suspensionY > bounds.bottom - (int) SdkUtils.dipToPx(activity, 60.0F)) {
            suspensionY = bounds.bottom - (int) SdkUtils.dipToPx(activity, 60.0F);
        }

        if (suspensionView == null) {
            suspensionView = new SuspensionView(activity, this.drawables, this.animType, this.animIcon);
        }
        suspensionView.setOnSuspensionViewClickListener(suspensionViewListener);
        suspensionView.moveTo(suspensionX, suspensionY);
        suspensionView.setAutoHideMillis(autoHideMillis);
        suspensionView.scheduleAutoHide();
    }

    /**
     * Back closes the open plugin view through its BACK_KEY handling; it returns false when none
     * is open.
     */
    public boolean handleBackPressed() {
        if (pluginView != null) {
            pluginView.handleKey(PluginView.BACK_KEY);
            return true;
        }
        return false;
    }

    /**
     * Destroys the plugin view, then hides and releases the button view; both fields are nulled.
     */
    public void destroy() {
        Logger.info(true, tag, "destroy SuspensionController");
        if (pluginView != null) {
            pluginView.destroy();
            pluginView = null;
        }

        if (suspensionView != null) {
            suspensionView.setVisibleAndAnim(View.GONE);
            suspensionView.release();
            suspensionView = null;
        }
    }

    /**
     * The change is animated by the view.
     */
    public void setVisibility(int visibility) {
        if (suspensionView != null) {
            suspensionView.setVisibleAndAnim(visibility);
        }
    }

    /**
     * Cancels the view's pending animation messages; resume restarts the animation.
     */
    public void pause() {
        if (suspensionView != null) {
            suspensionView.cancelAnimMessages();
        }
    }

    public void resume() {
        if (suspensionView != null) {
            suspensionView.resumeAnimation();
        }
    }

    /**
     * Despite its name, this shows the button again and destroys the open plugin view.
     */
    public void hideSuspension() {
        if (suspensionView != null) {
            suspensionView.show();
        }

        if (pluginView != null) {
            pluginView.destroy();
            pluginView = null;
        }
    }

    public void onPluginDismissed() {
        hideSuspension();
    }

    /**
     * Refreshes the button's stored drag position.
     */
    public void onSuspensionShown() {
        if (suspensionView != null) {
            suspensionView.updateDragPosition();
        }
    }

    /**
     * Click events go through a SuspensionClickBridge built once around this controller.
     */
    public final SuspensionView.OnSuspensionViewClickListener suspensionViewListener = new SuspensionClickBridge(this);

    /**
     * Forwards each PluginView event to the matching method of this controller.
     */
    public PluginView.PluginViewListener pluginViewListener = new PluginView.PluginViewListener() {
        @Override
        public void onPluginDismissed() {
            SuspensionController.this.onPluginDismissed();
        }

        @Override
        public void onSuspensionShown() {
            SuspensionController.this.onSuspensionShown();
        }

        @Override
        public void hideSuspension() {
            SuspensionController.this.hideSuspension();
        }
    };

    /**
     * Stores the listener and applies it to any open plugin view.
     */
    public void setOnPluginListener(OnPluginListener listener) {
        pluginListener = listener;
        if (pluginView != null) {
            pluginView.setOnPluginListener(listener);
        }
    }

    /**
     * Stores the listener and applies it to any open plugin view.
     */
    public void setOnTicketCheckListener(OnTicketCheckListener listener) {
        ticketCheckListener = listener;
        if (pluginView != null) {
            pluginView.setOnTicketCheckListener(ticketCheckListener);
        }
    }

}
