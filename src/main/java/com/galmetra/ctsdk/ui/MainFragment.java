/*
 * Builds a bottom-tab home screen from BottomTab.getDefaultTab(). Each tab gets a TabHost entry,
 * web tabs with a URL also get a WebViewFragment, and the first fragment goes into the container.
 * Tab clicks switch which child fragment is visible. Before switching, they reload the web page at
 * the listener's last index with a fresh uid when its uid query no longer matches the login state.
 * bottomTabs, fragments and currentTabHost are shared by the click listener, showFragment,
 * initStatusBar and the activity's back handling.
 */
package com.galmetra.ctsdk.ui;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.galmetra.ctlib.common.util.FragmentUtils;
import com.galmetra.ctlib.common.util.ListUtils;
import com.galmetra.ctlib.common.util.RunUtils;
import com.galmetra.ctlib.widget.StatusBarUtil;
import com.galmetra.ctsdk.CTask;
import com.galmetra.ctsdk.R;
import com.galmetra.ctsdk.entry.BottomTab;
import com.galmetra.ctsdk.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends MyFragment {
    TabHost mTabHost;

    private List<BottomTab> bottomTabs;
    /**
     * Child fragments in tab order; the click listener and showFragment index it with the same
     * indices as bottomTabs.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Read by MainActivity.onBackPressed. It is set from the click listener's last argument, so 0
     * means the first tab.
     */
    public int currentTabHost;

    public static MainFragment instance(Bundle bundle) {
        MainFragment fragment = new MainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ct_sdk_fragment_main, container, false);
        mTabHost = (TabHost) view.findViewById(R.id.th_home_tab);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(BottomTab.getDefaultTab());
    }

    private void initData(final List<BottomTab> bottomTabs) {
        // A null or empty list leaves the view with no tabs and no click listener.
        if (ListUtils.isEmpty(bottomTabs))
            return;

        // The list is kept even when the fragment is not yet attached; in that case setup stops
        // here without adding tabs.
        this.bottomTabs = bottomTabs;

        if (!isAdded())
            return;

        RunUtils.run(() -> {
            for (int i = 0; i < bottomTabs.size(); i++) {
                BottomTab bottomTab = bottomTabs.get(i);
                // Only web tabs with a non-empty URL get a fragment, while every tab gets a
                // TabHost entry below, so fragment and tab indices line up only when every tab
                // qualifies.
                if (BottomTab.web.equals(bottomTab.type) && !TextUtils.isEmpty(bottomTab.url)) {
                    fragments.add(WebViewFragment.newInstance(bottomTab.url, bottomTab.tab_label));
                }
                // A positive local_icon selects the single-resource addTextSpec overload;
                // otherwise the selected and unselected icon values are passed.
                if (bottomTab.local_icon > 0){
                    mTabHost.addTextSpec(bottomTab.name, bottomTab.local_icon, bottomTab.need_login());
                }else {
                    mTabHost.addTextSpec(bottomTab.name, bottomTab.selected_icon, bottomTab.unselected_icon, bottomTab.need_login());
                }
            }

            // The first fragment is added under the first tab's tab_label, the same tag
            // showFragment later checks with findFragmentByTag.
            FragmentUtils.addFragment(getChildFragmentManager(), fragments.get(0), R.id.container, false, bottomTabs.get(0).tab_label);
        });

        mTabHost.setOnTabItemClickListener((v, last, position) -> {
            RunUtils.run(() -> {
                // Clicking the already selected index, or an index past the end of fragments,
                // skips both the reload check and the switch.
                if (last != position && last < fragments.size()) {
                    if (fragments.get(last) instanceof WebViewFragment) {

                        WebViewFragment fragment = ((WebViewFragment) fragments.get(last));
                        String lastUrl = fragment.getCurrentUrl();

                        boolean needReload = false;

                        // A reload is needed when logged out and the page
                        // still carries a uid parameter, or when logged in and the page lacks
                        // "uid=<current uid>". Example: uid "42", page "...?uid=7" leads to a
                        // reload.
                        if (!TextUtils.isEmpty(lastUrl)) {
                            String uid = CTask.getInstance().getUid();
                            String temUid = "uid=" + uid;

                            // Reload when the page's uid no longer matches the current login state
                            if (TextUtils.isEmpty(uid)) {
                                if (lastUrl.contains("&uid=") || lastUrl.contains("?uid="))
                                    needReload = true;
                            } else {
                                if (lastUrl.contains(temUid)) {
                                    needReload = false;
                                } else {
                                    needReload = true;
                                }
                            }
                        }

                        if (needReload) {
                            // The reload URL is rebuilt from the tab's configured url through
                            // getLoginStateUrl, not from the page's current URL. If the tab is not
                            // a web tab, the current URL is reloaded unchanged.
                            if (!TextUtils.isEmpty(lastUrl) && (!ListUtils.isEmpty(bottomTabs) && last < bottomTabs.size())) {
                                BottomTab lastTab = bottomTabs.get(last);
                                if (lastTab.isWeb()) {
                                    lastUrl = getLoginStateUrl(lastTab.url);
                                }
                            }
                            fragment.loadUrl(lastUrl);
                        }else {
                            fragment.onResume();
                        }
                    }
                    // Because of showFragment's parameter order, the fragment at index last is
                    // shown and the one at position is hidden.
                    showFragment(last, fragments.get(position));
                }
            });
            // These two lines run on every click, outside the RunUtils block, even when last
            // equals position.
            currentTabHost = last;
            initStatusBar(currentTabHost);
        });

        // Selects the first tab's view at startup; the status bar for index 0 is applied
        // explicitly right after.
        mTabHost.setSpecCheck(mTabHost.getChildAt(0));
        initStatusBar(0);
    }

    /**
     * Adds the fragment under its tab label if neither it nor a fragment with that tag is
     * attached, otherwise shows it, and then hides hideFragment in a separate transaction.
     * commitAllowingStateLoss lets these commits run after state is saved. Any exception, such as
     * an index beyond bottomTabs or fragments, ends the switch silently.
     */
    private void showFragment(int position, Fragment hideFragment) {
        try {
            Fragment fragment = fragments.get(position);
            FragmentManager manager = getChildFragmentManager();
            String tag = bottomTabs.get(position).tab_label;
            if (!fragment.isAdded() && manager.findFragmentByTag(tag) == null) {
                manager
                        .beginTransaction()
                        .add(R.id.container, fragment, tag)
                        .commitAllowingStateLoss();
            } else {
                manager
                        .beginTransaction()
                        .show(fragment)
                        .commitAllowingStateLoss();
            }

            manager
                    .beginTransaction()
                    .hide(hideFragment)
                    .commitAllowingStateLoss();
        } catch (Exception ex) { }
    }

    //BACK到主页
    public boolean showMainFragment() {
        // Reports true after re-checking the first tab. False comes only from an exception, for
        // example when mTabHost is still null before onCreateView.
        try {
            mTabHost.setSpecCheck(mTabHost.getChildAt(0));
            return true;
        } catch (Exception ex) { }
        return false;
    }

    /**
     * On M and later, the tab's status_bar_color string is parsed with Color.parseColor (format
     * like "#FFFFFF"). A dark_mode of "1" picks dark status bar mode and any other value light
     * mode. From KitKat up to M, the color is always white with the value 80, in light mode; below
     * KitKat nothing changes.
     */
    private void initStatusBar(final int currentTabHost) {
        RunUtils.run(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    RunUtils.run(() -> {
                        String color = bottomTabs.get(currentTabHost).status_bar_color;
                        StatusBarUtil.setColor(getActivity(), Color.parseColor(color), 0);
                        StatusBarUtil.setDefalutSystemUiVisibility(getActivity().getWindow());
                        if ("1".equals(bottomTabs.get(currentTabHost).dark_mode)) {
                            StatusBarUtil.setStatusBarDarkMode(getActivity());
                        } else {
                            StatusBarUtil.setStatusBarLightMode(getActivity());
                        }
                    });
                } else {
                    StatusBarUtil.setColor(getActivity(), getActivity().getResources().getColor(android.R.color.white),
                            80);
                    StatusBarUtil.setStatusBarLightMode(getActivity());
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Glide loads tied to this fragment pause here and resume in onResume.
        Glide.with(this).pauseRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
    }

    /**
     * 为url添加uid参数
     */
    public static String getLoginStateUrl(String url) {
        // Null or empty input gives the empty string, not null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // An existing uid parameter has its value replaced up to the next "&". With uid 42,
        // "a?uid=7&b=1" becomes "a?uid=42&b=1". Otherwise uid is appended as a new query
        // parameter, so "a?x=1" becomes "a?x=1&uid=42".
        if (url.contains("&uid=") || url.contains("?uid=")) {
            url = url.replaceAll("(uid=[^&]*)", "uid=" + CTask.getInstance().getUid());
        } else {
            url = Uri.parse(url).buildUpon().appendQueryParameter("uid", CTask.getInstance().getUid()).build().toString();
        }
        return url;
    }
}
