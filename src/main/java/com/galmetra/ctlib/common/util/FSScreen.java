/*
 * Converts density-independent pixels to pixels, without rounding. For example, 10 dip at density
 * 2.0 gives 20.0.
 */
package com.galmetra.ctlib.common.util;

import android.content.Context;

public class FSScreen {

    public static float dip2px(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
