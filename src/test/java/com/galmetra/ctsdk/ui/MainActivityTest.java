/*
 * Tests MainActivity's MainFragment tab host. It covers the two default tabs, tab fragments
 * created on first use, and hiding and showing them on a switch with a status-bar colour per tab.
 * It also covers back navigation, and reloading a tab's page when its url's uid no longer matches
 * the signed-in uid. CTask is a shared singleton, so the uid is reset to empty before each
 * activity is built and again after each test. Helpers find a tab's fragment by tag and read the
 * url last loaded into its WebView.
 */
package com.galmetra.ctsdk.ui;

import static com.galmetra.ctsdk.ui.Pages.find;
import static com.galmetra.ctsdk.ui.Pages.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmetra.ctsdk.CTask;
import com.galmetra.ctsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Start, tabs and back, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private MainFragment main;
    private String home;
    private String user;

    @Before
    public void start() {
        // With no uid, the first page loads as the bare home url.
        CTask.getInstance().setUid("");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main = (MainFragment) activity.getSupportFragmentManager().getFragments().get(0);
        home = activity.getString(R.string.ct_sdk_home_url);
        user = activity.getString(R.string.ct_sdk_user_center_url);
    }

    @After
    public void signOut() {
        CTask.getInstance().setUid("");
    }

    private WebViewFragment tab(String label) {
        // Fragments are tagged "home" and "user_center", not with the displayed labels "Home" and
        // "Me".
        return (WebViewFragment) main.getChildFragmentManager().findFragmentByTag(label);
    }

    private String page(String label) {
        // Pages.find walks the fragment's views depth-first and returns the first WebView.
        return shadowOf(find(tab(label).getView(), WebView.class)).getLastLoadedUrl();
    }

    private void tap(int position) {
        // Tab views are the TabHost's children by position. Idling lets the fragment transaction
        // commit.
        main.mTabHost.getChildAt(position).performClick();
        idle();
    }

    @Test
    public void startShowsDefaultTabsLoadsFirstPageAndAsksPermissions() {
        assertEquals(2, main.mTabHost.getChildCount());
        assertEquals("Home", ((TextView) main.mTabHost.getChildAt(0)).getText().toString());
        assertEquals("Me", ((TextView) main.mTabHost.getChildAt(1)).getText().toString());
        assertTrue(main.mTabHost.getChildAt(0).isSelected());
        assertEquals(home, page("home"));
        // The second tab's fragment does not exist until that tab is first tapped.
        assertEquals(null, tab("user_center"));
        // containsAll is used because other permissions may be asked for too.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)));
    }

    @Test
    public void tabShowsItsPageAndBackReturnsToFirstTabThenFinishes() {
        tap(1);
        assertEquals(1, main.currentTabHost);
        assertTrue(main.mTabHost.getChildAt(1).isSelected());
        assertEquals(user, page("user_center"));
        assertTrue(tab("home").isHidden());
        assertFalse(tab("user_center").isHidden());
        // Each tab sets its own status-bar colour: 0xFFEBFFFF here, white on the first tab.
        assertEquals(0xFFEBFFFF, activity.getWindow().getStatusBarColor());

        // Back on a tab other than the first returns to the first tab instead of finishing.
        activity.onBackPressed();
        idle();
        assertEquals(0, main.currentTabHost);
        assertFalse(tab("home").isHidden());
        assertTrue(tab("user_center").isHidden());
        assertEquals(0xFFFFFFFF, activity.getWindow().getStatusBarColor());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabPageReloadsWithTheUidWhenItNoLongerMatches() {
        tap(1);
        // The uid changes while tab 1 is shown; the next tap on a tab reloads its page with
        // "?uid=42".
        CTask.getInstance().setUid("42");
        tap(0);
        assertEquals(home + "?uid=42", page("home"));
        tap(1);
        assertEquals(user + "?uid=42", page("user_center"));

        // Signed out: a page still carrying a uid is loaded again with an empty one.
        CTask.getInstance().setUid("");
        // Signing out does not drop the parameter: the page reloads with "uid=" and an empty
        // value.
        tap(0);
        assertEquals(home + "?uid=", page("home"));
        tap(1);
        assertEquals(user + "?uid=", page("user_center"));
    }

    @Test
    public void loginStateUrlPutsTheCurrentUid() {
        CTask.getInstance().setUid("42");
        // An existing uid value is replaced in place, keeping the other parameters and their
        // order. A null url gives "".
        assertEquals("http://h/p?a=1&uid=42&b=2", MainFragment.getLoginStateUrl("http://h/p?a=1&uid=7&b=2"));
        assertEquals("http://h/p?uid=42&b=2", MainFragment.getLoginStateUrl("http://h/p?uid=7&b=2"));
        assertEquals("", MainFragment.getLoginStateUrl(null));
    }
}
