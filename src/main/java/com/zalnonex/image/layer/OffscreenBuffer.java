/*
 * Keeps one pooled bitmap and its canvas for off-screen drawing; prepare must run before the
 * canvas is used, reallocates only when the size changes and wipes the pixels to transparent every
 * time, and clear returns the bitmap to the pool.
 */
package com.zalnonex.image.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.appspot.swisscodemonkeys.image.BitmapPool;

public final class OffscreenBuffer {
    Bitmap bitmap;
    Canvas canvas;

    public void clear() {
        if (bitmap != null) {
            BitmapPool.getInstance().free(bitmap);
            bitmap = null;
            canvas = null;
        }
    }

    public void prepare(int w, int h) {
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            final BitmapPool pool = BitmapPool.getInstance();
            pool.free(bitmap);
            bitmap = pool.obtain(w, h);
            canvas = pool.getCanvas(bitmap);
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }
}
