/*
 * Tests CTBridgeWebView's message passing with page script in both directions. page() fetches the
 * object registered as the JavaScript interface and invokes its send or response method by
 * reflection, as script in the page would. The native side's replies are read back as the last
 * JavaScript evaluated on the WebView. Every call idles the main looper so that work posted there
 * has run before the check.
 */
package com.galmetra.ctlib.jsbridge.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CTBridgeWebViewTest {

    private CTBridgeWebView web;

    @Before
    public void setUp() {
        web = new CTBridgeWebView(Robolectric.buildActivity(Activity.class).setup().get());
        // The echo handler answers "got " followed by the data through its callback.
        web.registerHandler("echo", (data, function) -> function.onCallBack("got " + data));
    }

    /** A page call reaches the named handler and its answer goes to the page's callback; unknown names answer "". */
    @Test
    public void pageCallsNativeHandlers() throws Exception {
        page("send", "echo", "hi", "cb1");
        // The page's callback id "cb1" is passed back with the answer so the page can match it to
        // its request.
        assertEquals("window.CTBridge&&window.CTBridge._callback(\"cb1\",\"got hi\")", shadowOf(web).getLastEvaluatedJavascript());
        // An unregistered handler name still gets an answer, an empty string.
        page("send", "nope", "x", "cb2");
        assertEquals("window.CTBridge&&window.CTBridge._callback(\"cb2\",\"\")", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** Native code calls a page handler; the page's answer reaches the native callback once. */
    @Test
    public void nativeCallsPageHandlers() throws Exception {
        List<String> answers = new ArrayList<>();
        // Null data is sent as "". "native_1" is the id given to the first native call on this new
        // view.
        web.callHandler("clickBack", null, answers::add);
        idle();
        assertEquals("window.CTBridge&&window.CTBridge._handle(\"clickBack\",\"\",\"native_1\")", shadowOf(web).getLastEvaluatedJavascript());
        page("response", "native_1", "ok");
        // A second response for the same id is ignored, so the native callback runs once.
        page("response", "native_1", "again");
        assertEquals(List.of("ok"), answers);
    }

    private void page(String method, String... args) throws Exception {
        Object js = shadowOf(web).getJavascriptInterface(CTBridgeWebView.JS_INTERFACE);
        // The method is chosen by argument count: send takes handler, data and callback id;
        // response takes callback id and data.
        if (args.length == 3) {
            js.getClass().getMethod(method, String.class, String.class, String.class).invoke(js, (Object[]) args);
        } else {
            js.getClass().getMethod(method, String.class, String.class).invoke(js, (Object[]) args);
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
