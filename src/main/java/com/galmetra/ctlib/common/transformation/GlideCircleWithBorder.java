/*
 * A Glide bitmap transformation that center-crops an image into a circle. The circle's side is the
 * smaller of the requested width and height. The image is inset by the combined width of two
 * rings, and then an outer ring and an inner ring are stroked in their own colours. equals,
 * hashCode and updateDiskCacheKey all use the ID, both widths and both colours. So Glide's memory
 * and disk caches keep results apart when their borders differ.
 */
package com.galmetra.ctlib.common.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideCircleWithBorder extends BitmapTransformation {

    /**
     * Part of both the hash and the disk key; changing this string changes every cached key.
     */
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.GlideCircleWithBorder.1";
    /**
     * These bytes and the border widths and colours make up the disk cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private static final int VERSION = 1;
    public static final int PAINT_FLAGS = Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG;

    private static final Paint DEFAULT_PAINT = new Paint(PAINT_FLAGS);
    /**
     * The shape paint is antialiased. The bitmap paint copies it but uses SRC_IN, so the image is
     * drawn only where the circle has already put pixels.
     */
    private static final Paint CIRCLE_CROP_SHAPE_PAINT;
    private static final Paint CIRCLE_CROP_BITMAP_PAINT;


    int width;
    int height;
    private float mOuterBorderWidth;//外层圈圈
    private float mInnerBorderWidth;//内层圈圈
    private Paint mOuterBorderPaint;
    private Paint mInnerBorderPaint;

    static {
        CIRCLE_CROP_SHAPE_PAINT = new Paint(PAINT_FLAGS | Paint.ANTI_ALIAS_FLAG);
        CIRCLE_CROP_BITMAP_PAINT = new Paint(CIRCLE_CROP_SHAPE_PAINT);
        CIRCLE_CROP_BITMAP_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }


    public GlideCircleWithBorder(int innerBorderWidth, int outerBorderWidth, int innerborderColor, int outerBorderColor) {
        mOuterBorderWidth = outerBorderWidth;
        mInnerBorderWidth = innerBorderWidth;
        mOuterBorderPaint = new Paint();
        mOuterBorderPaint.setAntiAlias(true);
        mOuterBorderPaint.setColor(outerBorderColor);
        mOuterBorderPaint.setStyle(Paint.Style.STROKE);
        mOuterBorderPaint.setStrokeWidth(mOuterBorderWidth);

        mInnerBorderPaint = new Paint();
        mInnerBorderPaint.setAntiAlias(true);
        mInnerBorderPaint.setColor(innerborderColor);
        mInnerBorderPaint.setStyle(Paint.Style.STROKE);
        mInnerBorderPaint.setStrokeWidth(mInnerBorderWidth);

    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        try {
            // Combined inset: the image circle is kept this far inside each edge to leave room for
            // both rings.
            float totalwid = mInnerBorderWidth + mOuterBorderWidth;
            width = width == 0 ? toTransform.getWidth() : width;
            height = height == 0 ? toTransform.getHeight() : height;

            int minSize = Math.min(outWidth, outHeight);

            // Takes the larger ratio so the shorter source side fills minSize. Example: source
            // 200x100, output 100x100, totalwid 5 gives scale 1.0 and scaled size 190x90.
            float scale = Math.max((float) minSize / toTransform.getWidth(), (float) minSize / toTransform.getHeight());
            float scaleWidth = scale * toTransform.getWidth() - 2 * totalwid;
            float scaleHeight = scale * toTransform.getHeight() - 2 * totalwid;

            // Centers the scaled image. Continuing the example, scaleX = (100-190-10)/2 = -50 and
            // scaleY = 0, so the target rect is (-45,5,145,95): the sides spill past the circle
            // and are clipped.
            float scaleX = (minSize - scaleWidth - 2 * totalwid) / 2;
            float scaleY = (minSize - scaleHeight - 2 * totalwid) / 2;


            // Falls back to ARGB_8888 when the source config is null.
            Bitmap result = pool.get(minSize, minSize,
                    toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);

            // The corners outside the circle must stay transparent, so the reused pooled bitmap is
            // marked as having alpha.
            result.setHasAlpha(true);


            RectF targetRect = new RectF(scaleX + totalwid, scaleY + totalwid, scaleX + totalwid + scaleWidth, scaleY + totalwid + scaleHeight);

            setCanvasBitmapDensity(toTransform, result);
            Canvas canvas = new Canvas(result);

            // Paints the mask circle, centered at minSize/2 with radius (minSize - 2*totalwid)/2;
            // in the example that is center 50, radius 45.
            canvas.drawCircle(totalwid + (minSize - totalwid * 2) / 2, totalwid + (minSize - totalwid * 2) / 2, (minSize - totalwid * 2) / 2, CIRCLE_CROP_SHAPE_PAINT);
            canvas.drawBitmap(toTransform, null, targetRect, CIRCLE_CROP_BITMAP_PAINT);
            //draw border
            if (mOuterBorderPaint != null && mOuterBorderWidth > 0) {
                // Strokes are centered on the path. With minSize 100 and outer width 4, the radius
                // is 46 and the ring covers radii 44 to 48.
                canvas.drawCircle(minSize / 2f, minSize / 2f, minSize / 2f - mOuterBorderWidth, mOuterBorderPaint);
            }

            if (mInnerBorderPaint != null && mInnerBorderWidth > 0) {
                // Set in by the outer width as well, so the inner ring sits just inside the outer
                // one.
                canvas.drawCircle(minSize / 2f, minSize / 2f, minSize / 2f - mInnerBorderWidth - mOuterBorderWidth, mInnerBorderPaint);
            }
            // Detaches the canvas so the returned bitmap is no longer bound to it.
            canvas.setBitmap(null);

            return result;

        } catch (Exception e) {
            // On any exception the transformation yields null instead of a bitmap.
            return null;
        }

    }

    /**
     * Copies the source density so the result scales the same way when displayed.
     */
    void setCanvasBitmapDensity(Bitmap source, Bitmap canvasBitmap) {
        canvasBitmap.setDensity(source.getDensity());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideCircleWithBorder) {
            GlideCircleWithBorder other = (GlideCircleWithBorder) o;
            // Only the widths and colours are compared; other paint settings are fixed by the
            // constructor.
            return mInnerBorderWidth == other.mInnerBorderWidth && mOuterBorderWidth == other.mOuterBorderWidth
                    && mInnerBorderPaint.getColor() == other.mInnerBorderPaint.getColor()
                    && mOuterBorderPaint.getColor() == other.mOuterBorderPaint.getColor();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(), Util.hashCode(mInnerBorderWidth, Util.hashCode(mOuterBorderWidth,
                Util.hashCode(mInnerBorderPaint.getColor(), Util.hashCode(mOuterBorderPaint.getColor())))));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // 16 bytes hold two floats and two ints at four bytes each, in the same fields equals
        // compares.
        messageDigest.update(ByteBuffer.allocate(16).putFloat(mInnerBorderWidth).putFloat(mOuterBorderWidth)
                .putInt(mInnerBorderPaint.getColor()).putInt(mOuterBorderPaint.getColor()).array());
    }
}
