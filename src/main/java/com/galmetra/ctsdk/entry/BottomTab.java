/*
 * Describes one bottom tab, filled field by field. It also builds the two built-in web tabs from
 * string and drawable resources when none are supplied.
 */
package com.galmetra.ctsdk.entry;

import android.content.Context;

import com.galmetra.ctlib.common.BaseApp;
import com.galmetra.ctsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One bottom tab of MainFragment.
 */
public class BottomTab {
    public static final String web = "web";

    public String name;
    public String type;
    public String url;
    public String tab_label;
    public String selected_icon;
    public String unselected_icon;
    public int local_icon;
    public String status_bar_color;
    public String dark_mode;
    public int need_login;

    public boolean isWeb() {
        // Comparing from the constant makes a null type give false instead of throwing.
        return web.equals(type);
    }

    public boolean need_login() {
        // Only the value 1 means the tab needs login; 0 and any other value do not.
        return need_login == 1;
    }

    /**
     * The tabs shown when the host gives none: the home page and the user centre, their addresses
     * from the settings ct_sdk_home_url and ct_sdk_user_center_url.
     */
    public static List<BottomTab> getDefaultTab() {
        // Resources come from the app-wide context, which must be set before this runs.
        Context context = BaseApp.mContext;
        List<BottomTab> tabs = new ArrayList<>();
        tabs.add(webTab(context.getString(R.string.ct_sdk_tab_home), "home",
                context.getString(R.string.ct_sdk_home_url), R.drawable.ct_sdk_tab_home, "#FFFFFF"));
        tabs.add(webTab(context.getString(R.string.ct_sdk_tab_user_center), "user_center",
                context.getString(R.string.ct_sdk_user_center_url), R.drawable.ct_sdk_tab_user_center, "#EBFFFF"));
        return tabs;
    }

    private static BottomTab webTab(String name, String label, String url, int icon, String statusBarColor) {
        BottomTab tab = new BottomTab();
        tab.name = name;
        tab.type = web;
        tab.tab_label = label;
        tab.url = url;
        tab.local_icon = icon;
        tab.status_bar_color = statusBarColor;
        // Default tabs use dark_mode "0" and keep need_login at 0, so neither requires login. They
        // carry local icons rather than icon addresses.
        tab.dark_mode = "0";
        return tab;
    }
}
