/*
 * Draws a bitmap as an image layer, stretched to its stored width and height, moved to its
 * position, then scaled and rotated about its center. Each draw rebuilds the transform and the
 * layer's bounds from these values. It writes its size and flip flag, with its bitmap, to the
 * settings proto.
 */
package com.zalnonex.image.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import app.common.PlatformCompat;

import com.zalnonex.image.proto.ImageProto;

public class Layer extends BaseLayer {

    private Bitmap bitmap;
    private float width;
    private float height;
    private final RectF bounds = new RectF();
    final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();
    private boolean flipped;
    /**
     * Holds the intermediate copy for the older-platform ALPHA_8 path; the other paths call clear
     * on it.
     */
    private final OffscreenBuffer offscreen = new OffscreenBuffer();

    public Layer(Bitmap bitmap, String name) {
        super(name);
        paint.setFilterBitmap(true);
        setBitmap(bitmap);
        // The size starts at the bitmap's pixel size, so the first scale step in drawContent is
        // 1:1.
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    @Override
    public final RectF getBounds() {
        return bounds;
    }

    @Override
    public final float getHalfWidth() {
        return width / 2;
    }

    @Override
    public final float getHalfHeight() {
        return height / 2;
    }

    @Override
    public final void drawContent(Canvas canvas, int w, int h, boolean forExport) {
        matrix.reset();

        // With no bitmap, the bounds are empty and nothing is drawn.
        if (bitmap == null) {
            bounds.setEmpty();
            return;
        }
        // Example: a 200×100 bitmap with width 400 and height 100 is stretched 2× horizontally.
        matrix.postScale(width / bitmap.getWidth(), height / bitmap.getHeight());
        matrix.postTranslate(x, y);
        final float centerX = x + width / 2;
        final float centerY = y + height / 2;
        matrix.postScale(scale, scale, centerX, centerY);
        // When flipped, the bounds are taken before the rotation; otherwise they enclose the
        // rotated bitmap.
        if (flipped) {
            updateBounds();
        }
        matrix.postRotate(rotation, centerX, centerY);
        if (!flipped) {
            updateBounds();
        }
        // Opacity is turned into an alpha clamped to 0..255; for example, 0.5 gives 127 and 1.2
        // gives 255.
        paint.setAlpha(Math.min(Math.max(0, (int) (opacity * 255)), 255));

        // On older platform versions, transformed ALPHA_8 bitmaps on a hardware-accelerated canvas
        // are drawn through an intermediate offscreen bitmap.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 && bitmap.getConfig() == Bitmap.Config.ALPHA_8
                && PlatformCompat.getInstance().isHardwareAccelerated(canvas)) {
            if (matrix.isIdentity()) {
                offscreen.clear();
                canvas.drawBitmap(bitmap, 0, 0, paint);
            } else {
                // The bitmap is copied untransformed into the offscreen bitmap, which is then
                // drawn with the matrix.
                offscreen.prepare(bitmap.getWidth(), bitmap.getHeight());
                offscreen.canvas.drawBitmap(bitmap, 0, 0, null);
                canvas.drawBitmap(offscreen.bitmap, matrix, paint);
            }
        } else {
            offscreen.clear();
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The bounds are the bitmap's pixel rectangle mapped through the matrix as it stands when this
     * is called.
     */
    private void updateBounds() {
        bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
    }

    @Override
    public void writeProto(ImageProto.Settings2.SettingsBuilder settings, LayerSerializer.BitmapCollector bitmaps) {
        super.writeProto(settings, bitmaps);

        ImageProto.Margins.MarginsBuilder m = ImageProto.Margins.newBuilder();
        m.setHorizontal(width);
        m.setVertical(height);
        m.setFlipped(flipped);
        bitmaps.add(bitmap);

        settings.setMargins(m);
    }

    public Layer copy() {
        return new Layer(this);
    }

    /**
     * The copy shares the same bitmap object; its bounds and matrix are rebuilt on its first draw.
     */
    Layer(Layer other) {
        super(other);
        paint.setFilterBitmap(true);
        this.bitmap = other.bitmap;
        this.width = other.width;
        this.height = other.height;
        this.flipped = other.flipped;
    }
}
