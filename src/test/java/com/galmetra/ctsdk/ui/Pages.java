package com.galmetra.ctsdk.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.galmetra.ctlib.jsbridge.core.CTBridgeWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests of the app's pages share: opening a page, and the page's side of the bridge. */
final class Pages {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens fragment with url in MoreActivity, as the app does. */
    static ActivityController<MoreActivity> open(Class<? extends Fragment> fragment, String url) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        MoreActivity.toActivity(app, fragment, bundle);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class, intent).setup();
        idle();
        return controller;
    }

    static Fragment fragment(MoreActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page calls a native handler, the way its script does: through the bridge's JS interface. */
    static void call(WebView web, String handler, String data) {
        ((CTBridgeWebView.NativeInterface) shadowOf(web).getJavascriptInterface(CTBridgeWebView.JS_INTERFACE))
                .send(handler, data, "cb1");
        idle();
    }

    /** The script the app ran last on the page (its calls of the page's handlers). */
    static String lastScript(WebView web) {
        idle();
        return String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
    }
}
