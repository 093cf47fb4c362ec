package com.calsator.libs.utils;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * Screen figures of the device, read from the application's display metrics.
 */
public class AppHelper {

    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    private static DisplayMetrics metrics() {
        return app.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** Logical density, e.g. 2.0 for xhdpi. */
    public static double getDensity() {
        return metrics().density;
    }

    public static int getDpi() {
        return metrics().densityDpi;
    }

    /** Diagonal in inches. */
    public static float getScreenInch() {
        DisplayMetrics m = metrics();
        double w = m.widthPixels / m.xdpi;
        double h = m.heightPixels / m.ydpi;
        return (float) Math.sqrt(w * w + h * h);
    }

    /** Pixels per inch along the diagonal. */
    public static int getPpi() {
        DisplayMetrics m = metrics();
        double pixels = Math.sqrt((double) m.widthPixels * m.widthPixels + (double) m.heightPixels * m.heightPixels);
        return (int) Math.round(pixels / getScreenInch());
    }
}
