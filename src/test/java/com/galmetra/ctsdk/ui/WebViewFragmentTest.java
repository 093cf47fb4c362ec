/*
 * Robolectric tests of WebViewFragment in MoreActivity that play the page's side of the bridge:
 * Pages.call invokes a named handler on the BridgeWebView with a string argument, and lastScript
 * reads back the script the fragment evaluated in reply. The fields are set up anew for every
 * test, as JUnit makes a new instance per test method, so each test gets its own activity already
 * showing URL. Tests cover the title and status bars, back and close handling, routing by
 * openSourceUrl, WeChat intents and the exchange router held on the CTask singleton.
 */
package com.galmetra.ctsdk.ui;

import static com.galmetra.ctsdk.ui.Pages.call;
import static com.galmetra.ctsdk.ui.Pages.find;
import static com.galmetra.ctsdk.ui.Pages.idle;
import static com.galmetra.ctsdk.ui.Pages.lastScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;

import com.galmetra.ctsdk.CTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Page bridge, open pages, WeChat, exchange pages (WebViewFragment in MoreActivity). */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    private static final String URL = "http://localhost/ct/task";

    /**
     * The controller is kept so a test can pause and resume the activity after it is open.
     */
    private ActivityController<MoreActivity> controller = Pages.open(WebViewFragment.class, URL);
    private MoreActivity activity = controller.get();
    private WebViewFragment fragment = (WebViewFragment) Pages.fragment(activity);
    private WebView web = find(fragment.getView(), BridgeWebView.class);

    @Test
    public void pageHandlersDriveTitleBarStatusBarBackAndClose() throws Exception {
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        call(web, "setTitle", "Tasks");
        assertEquals("Tasks", fragment.txtTitle.getText().toString());
        // The status bar gets a darker colour than the page asked for: "#FF0000" comes out as red
        // 175 with green and blue 0.
        call(web, "setStatusBarColor", "#FF0000");
        assertEquals(Color.rgb(175, 0, 0), activity.getWindow().getStatusBarColor());

        // is_show 1 shows the right text button; its click sends the callback_function name to the
        // page through _handle.
        call(web, "setTitleBarButton", "{\"is_show\":1,\"text\":\"Rules\",\"text_color\":\"#FF0000\",\"callback_function\":\"onRules\"}");
        assertEquals(View.VISIBLE, fragment.right_textView.getVisibility());
        assertEquals("Rules", fragment.right_textView.getText().toString());
        fragment.right_textView.performClick();
        assertTrue(lastScript(web).contains("_handle(\"onRules\""));
        // A button without a text colour still answers its click.
        call(web, "setTitleBarButton", "{\"is_show\":1,\"text\":\"Help\",\"callback_function\":\"onHelp\"}");
        assertEquals("Help", fragment.right_textView.getText().toString());
        fragment.right_textView.performClick();
        assertTrue(lastScript(web).contains("_handle(\"onHelp\""));

        // The page takes over back and close: both call its clickBack, the page stays.
        call(web, "agentBackEvent", "1");
        activity.onBackPressed();
        assertTrue(lastScript(web).contains("_handle(\"clickBack\""));
        // Clearing the last script first makes the next check show that the close click sent its
        // own clickBack, not the one left by the back press.
        web.evaluateJavascript("", null);
        fragment.tvClose.performClick();
        assertTrue(lastScript(web).contains("_handle(\"clickBack\""));
        assertFalse(activity.isFinishing());

        // Coming back to the page tells it.
        controller.pause().resume();
        assertTrue(lastScript(web).contains("_handle(\"webOnResume\""));

        // closeWindow finishes the activity even though the page still holds back and close.
        call(web, "closeWindow", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageOpensPagesByType() throws Exception {
        ShadowActivity host = shadowOf(activity);
        // A JSON with a url and no type opens another MoreActivity showing WebViewFragment, with
        // the url passed as an extra.
        WebViewFragment.openSourceUrl(activity, "{\"url\":\"http://localhost/ct/a\"}");
        Intent intent = host.getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(WebViewFragment.class.getName(), intent.getStringExtra("more_fragment"));
        assertEquals("http://localhost/ct/a", intent.getStringExtra("url"));

        List<Pair<String, String>> params = new ArrayList<>();
        params.add(Pair.create("from", "task"));
        // The pairs are added to the url as a query string: ("from", "task") gives "?from=task".
        WebViewFragment.openSourceUrl(activity, "http://localhost/ct/a", new ArrayList<>(params));
        assertEquals("http://localhost/ct/a?from=task", host.getNextStartedActivity().getStringExtra("url"));

        // Type "2" hands the url to another app through ACTION_VIEW.
        WebViewFragment.openSourceUrl(activity, "{\"url\":\"http://localhost/ct/b\",\"type\":\"2\"}");
        intent = host.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://localhost/ct/b"), intent.getData());

        // getNextStartedActivity takes intents off a queue, so null below shows that neither a
        // type "0" JSON without a url nor text that is not JSON started anything.
        WebViewFragment.openSourceUrl(activity, "{\"type\":\"0\"}");
        WebViewFragment.openSourceUrl(activity, "not json");
        assertNull(host.getNextStartedActivity());

        // The page swaps itself for an ad page, opened for a result.
        call(web, "goBackAndOpenNew", "{\"url\":\"http://localhost/ct/ad\",\"type\":\"1\"}");
        ShadowActivity.IntentForResult forResult = host.getNextStartedActivityForResult();
        assertEquals(1, forResult.requestCode);
        assertEquals(WebAdFragment.class.getName(), forResult.intent.getStringExtra("more_fragment"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageSharesToWechatThroughIntents() throws Exception {
        // Storage permissions are granted so the handlers can read the image; an 8 by 8 PNG in the
        // cache directory serves as the shared file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The scan handler opens WeChat's LauncherUI with the scan-shortcut extra set.
        call(web, "openWechatScan", Uri.fromFile(image).toString());
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false));

        // The share intent does not appear at once, so the loop runs idle() every 10 ms and polls
        // the application's started activities for up to 30 seconds; if none comes, share stays
        // null and the next line fails the test.
        call(web, "shareImgWx", "{\"images\":[\"" + Uri.fromFile(image) + "\"],\"text\":\"hi\"}");
        Intent share = null;
        long deadline = System.currentTimeMillis() + 30_000;
        while (share == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            idle();
            share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The share goes to WeChat's ShareImgUI as ACTION_SEND, with the text in EXTRA_TEXT and
        // the image as a Uri stream.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("hi", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }

    @Test
    public void exchangePagesGoToTheHostsRouter() throws Exception {
        List<String> opened = new ArrayList<>();
        // Each router call is logged with whether it got the test's own activity.
        CTask.getInstance().setExchangeRouter(new CTask.ExchangeRouter() {
            @Override
            public void openExchangeBindPage(Activity a) {
                opened.add("bind " + (a == activity));
            }

            @Override
            public void openExchangePage(Activity a) {
                opened.add("exchange " + (a == activity));
            }
        });
        // CTask is a shared singleton, so the router is cleared in finally, even if a call throws,
        // to keep it out of later tests.
        try {
            call(web, "toChannelBindPage", "");
            call(web, "toExchangePage", "");
        } finally {
            CTask.getInstance().setExchangeRouter(null);
        }
        // The order shows toChannelBindPage reached openExchangeBindPage and toExchangePage
        // reached openExchangePage, both with this activity.
        assertEquals("[bind true, exchange true]", opened.toString());
    }
}
