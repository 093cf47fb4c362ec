/*
 * Robolectric tests that open a WebAdFragment in MoreActivity through the Pages helpers and then
 * act as the WebView would, calling its chrome and view clients straight from the shadow. One test
 * covers title trimming, link routing and the more menu, one walks back through the pages the
 * fragment followed, and one starts offline to check the retry view. Each test calls open()
 * itself, so the offline test can clear the network before the fragment is built.
 */
package com.galmetra.ctsdk.ui;

import static com.galmetra.ctsdk.ui.Pages.find;
import static com.galmetra.ctsdk.ui.Pages.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmetra.ctlib.jsbridge.core.SSWebView;
import com.galmetra.ctsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The ad web page (WebAdFragment in MoreActivity). */
@RunWith(RobolectricTestRunner.class)
public class WebAdFragmentTest {
    /**
     * The page first loaded; both the browser menu item and the last back step lead back to it.
     */
    private static final String URL = "http://localhost/ct/ad";

    private MoreActivity activity;
    private WebAdFragment fragment;
    private WebView web;

    /**
     * Fills the three fields, which stay null until it runs; any network setup a test needs must
     * come before this call.
     */
    private void open() {
        activity = Pages.open(WebAdFragment.class, URL).get();
        fragment = (WebAdFragment) Pages.fragment(activity);
        web = find(fragment.getView(), SSWebView.class);
    }

    @Test
    public void adPageLoadsTrimsTitlesOpensOtherLinksAndMenu() {
        open();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // A 17-character title is cut to its first 10 characters plus "...", so "Spring lucky
        // draw" shows as "Spring luc...".
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Spring lucky draw");
        assertEquals("Spring luc...", fragment.tvTitle.getText().toString());
        // A title that is itself a URL leaves the last title in place.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "http://localhost/ct/ad");
        assertEquals("Spring luc...", fragment.tvTitle.getText().toString());

        // false lets the WebView load an http page itself; true means the fragment took the link,
        // as with the weixin scheme and the .apk file, each started as an activity that the next
        // line checks.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/ct/ad2"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business"));
        assertEquals(Uri.parse("weixin://dl/business"), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/app.apk"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // The more button shows a popup menu; refresh reloads the WebView once and closes the
        // menu.
        fragment.more.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.tv_refresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertFalse(menu.isShowing());
        // Refresh closed the menu, so it is shown again before the browser item is clicked.
        fragment.more.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_browser).performClick();
        // The browser item opens the URL the fragment was opened with, not the ad2 link handed to
        // the client above.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(URL), browser.getData());
    }

    @Test
    public void backWalksTheUrlStackThenCloses() throws Exception {
        open();
        // Each link the client sees becomes the current page, so the stack runs URL, ad2, ad3.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/ct/ad2");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/ct/ad3");
        // current_url is private, so it is read by reflection.
        Field current = WebAdFragment.class.getDeclaredField("current_url");
        current.setAccessible(true);
        assertEquals("http://localhost/ct/ad3", current.get(fragment));
        // While the WebView can go back, each back press calls goBack and moves the current page
        // one step back: ad3 to ad2, then ad2 to URL; the close button shows after the first step.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals("http://localhost/ct/ad2", current.get(fragment));
        assertEquals(View.VISIBLE, fragment.tvClose.getVisibility());
        activity.onBackPressed();
        assertEquals(URL, current.get(fragment));
        assertFalse(activity.isFinishing());
        // Two presses only step through the stack; the activity finishes once canGoBack is false.
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsRetryThatReloads() {
        // With no active network the fragment is opened as offline and shows a retry view in
        // mFrameView.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        TextView retry = find(fragment.mFrameView, TextView.class);
        assertEquals(activity.getString(R.string.ct_sdk_retry), retry.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());
        // idle() lets any work posted by the click run before the reload count is read; the
        // network is still absent and the retry view stays visible.
        retry.performClick();
        idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.VISIBLE, retry.getVisibility());
    }
}
