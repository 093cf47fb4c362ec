/*
 * Renders a saved red PNG through ImageLoaderHelper's avatar path with native graphics, so the
 * pixels are real, then checks the shape of the result. The helper sets the view's drawable later
 * rather than during the call, so waitForBitmap idles the main looper and polls the ImageView
 * until a BitmapDrawable appears, failing after thirty seconds.
 */
package com.galmetra.ctlib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.galmetra.ctlib.AppFileManager;
import com.galmetra.ctlib.common.util.FSScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class ImageLoaderHelperTest {

    /** An avatar is loaded, cropped to a circle with a white inner and blue outer ring. */
    @Test
    public void avatarGetsCircleWithBorder() throws Exception {
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File file = new File(AppFileManager.imageCache, "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // Lays the view out at 100×100 before loading, the same width the result is checked
        // against.
        view.layout(0, 0, 100, 100);

        ImageLoaderHelper.get().disPlayAvatarCover(view, file.toURI().toString());
        Bitmap shown = waitForBitmap(view);

        assertEquals(100, shown.getWidth());
        // The corner pixel lies outside the circle, so it is fully transparent.
        assertEquals(0, Color.alpha(shown.getPixel(1, 1)));
        assertEquals(Color.RED, shown.getPixel(50, 50));
        // The ring width is 1.2 dp; at xxhdpi's density of 3 that is 3.6 px, truncated to 3.
        int border = (int) FSScreen.dip2px(activity, 1.2f);
        // On the vertical center line, y = border falls in the outer blue ring and y = 2 × border
        // in the white ring inside it, while the center stays red.
        assertEquals(Color.parseColor("#4EA7FE"), shown.getPixel(50, border));
        assertEquals(Color.WHITE, shown.getPixel(50, 2 * border));
    }

    private static Bitmap waitForBitmap(ImageView view) throws InterruptedException {
        // A wall-clock deadline, since the helper's work does not follow the looper's simulated
        // clock.
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable d = view.getDrawable();
            if (d instanceof BitmapDrawable) {
                return ((BitmapDrawable) d).getBitmap();
            }
            Thread.sleep(10);
        }
        // Reached only when the deadline passes with no bitmap; it fails the test.
        assertNotNull(null);
        return null;
    }
}
