/*
 * Shows a short toast with the application context held by BaseApp.
 */
package com.galmetra.ctlib.common.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.galmetra.ctlib.common.BaseApp;

/** Short toast from any thread. */
public class ToastUtil {

    public static void show(String msg) {
        // Empty text, or a call made before BaseApp.onCreate has set the context, is dropped
        // without notice.
        if (TextUtils.isEmpty(msg) || BaseApp.mContext == null) return;
        RunUtils.runOnUiThread(() -> Toast.makeText(BaseApp.mContext, msg, Toast.LENGTH_SHORT).show());
    }
}
