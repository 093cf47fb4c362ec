/*
 * Tests GlideCircleWithBorder as a Glide transformation. Its equals, hashCode and disk cache key
 * must follow the border arguments, so that bitmaps with different borders are not served from one
 * cache entry. transform must crop the source into a centred circle framed by an inner and an
 * outer ring. Native graphics mode makes the drawn pixels real so they can be read back.
 */
package com.galmetra.ctlib.common.transformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.security.MessageDigest;
import java.util.Arrays;

/** The avatar's circle with two rings, as Glide caches and draws it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideCircleWithBorderTest {

    @Test
    public void equalOnlyForSameBordersAndKeyedByThem() throws Exception {
        GlideCircleWithBorder a = new GlideCircleWithBorder(2, 2, Color.WHITE, Color.BLUE);
        GlideCircleWithBorder same = new GlideCircleWithBorder(2, 2, Color.WHITE, Color.BLUE);
        assertEquals(a, same);
        assertEquals(a.hashCode(), same.hashCode());
        assertEquals(key(a), key(same));
        // Each other differs from a in one argument only: the second width (2 to 4) or the second
        // colour (BLUE to RED).
        for (GlideCircleWithBorder other : new GlideCircleWithBorder[]{new GlideCircleWithBorder(2, 4, Color.WHITE, Color.BLUE),
                new GlideCircleWithBorder(2, 2, Color.WHITE, Color.RED)}) {
            assertNotEquals(a, other);
            assertNotEquals(key(a), key(other));
        }
        // A transformation of another type must not compare equal, even one that also crops a
        // circle.
        assertFalse(a.equals(new CircleCrop()));
    }

    @Test
    public void imageFillsTheCircleAndRingsSitOnTheSquare() {
        // Left half red, right half blue.
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The source is left half red, right half blue, so a pixel's colour shows which half of
        // the source landed there.
        source.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(source).drawRect(0, 0, 50, 100, red);

        Bitmap shown = new GlideCircleWithBorder(2, 10, Color.GREEN, Color.BLACK).transform(new BitmapPoolAdapter(), source, 100, 100);
        // x = 47 is just left of the centre line at 50. Finding red there shows the image is not
        // shifted sideways.
        assertEquals(Color.RED, shown.getPixel(47, 50)); // the image is centred in the circle
        assertEquals(Color.RED, shown.getPixel(16, 50)); // the inner ring is 2 wide, not 10

        shown = new GlideCircleWithBorder(5, 5, Color.GREEN, Color.BLACK).transform(new BitmapPoolAdapter(), source, 100, 60);
        // Only the width is checked: 60, the smaller of the requested 100 by 60.
        assertEquals(60, shown.getWidth());
        assertEquals(Color.BLACK, shown.getPixel(30, 5)); // the outer ring is centred on the 60x60 square
    }

    /**
     * Feeds the cache key into a SHA-256 digest and turns the hash into a string, so that two keys
     * can be compared with assertEquals. Equal keys mean Glide would use the same disk entry.
     */
    private static String key(GlideCircleWithBorder transformation) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        transformation.updateDiskCacheKey(digest);
        return Arrays.toString(digest.digest());
    }
}
