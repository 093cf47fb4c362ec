package com.dalteren.yunbao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalteren.yunbao.plugin.SuspensionView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.BooleanSupplier;

/** Host-side helpers of the YB tests: wait for the SDK's threads, find its views, touch them. */
final class YbTests {

    private YbTests() {
    }

    static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return condition.getAsBoolean();
    }

    static SuspensionView icon(Activity activity) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View view : wm.getViews()) {
            if (view instanceof SuspensionView) {
                return (SuspensionView) view;
            }
        }
        return null;
    }

    static SuspensionView awaitIcon(Activity activity) {
        await(() -> icon(activity) != null);
        return icon(activity);
    }

    /** The plugin page on screen, or null. */
    static WebView page(Activity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    static WebView awaitPage(Activity activity) {
        await(() -> page(activity) != null);
        return page(activity);
    }

    /** The first shown view of the type (the preloaded pages wait in a hidden container). */
    static <T extends View> T find(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
    }

    /** A tap that opens: an icon already tucked away at the edge takes one tap to come back first. */
    static void open(SuspensionView icon) {
        if (icon.snapped) {
            tap(icon);
        }
        tap(icon);
    }
}
