package com.appspot.swisscodemonkeys.image.effects;

import android.graphics.Bitmap;

import com.appspot.swisscodemonkeys.image.BitmapPool;

import java.io.Serializable;

/**
 * Sharpens an image using an unsharp mask.
 */

public class Sharpener implements Serializable {
    private static final String TAG = "Sharpener";

    private MotionBlur blur = new MotionBlur(0, 0, 0);

    /**
     * Sharpens the image (uses the unsharp mask technique).
     * @param bitmap the image.
     */
    public final Bitmap sharpen(Bitmap bitmap, float radius, float amount, float threshold) {
        BitmapPool pool = BitmapPool.getInstance();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int numPixels = w * h;
        int[] in = pool.obtainIntArray(numPixels);
        int[] out = pool.obtainIntArray(numPixels);
        // The original goes into out and is blurred in place, using in as scratch.
        bitmap.getPixels(out, 0, w, 0, 0, w, h);

        System.currentTimeMillis();
        int[] kernel = MotionBlur.gaussianKernel(radius);

        blur.blurPixels(w, h, out, in, kernel);
        System.currentTimeMillis();

        // in was overwritten as scratch, so the original is read into it again.
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        // sharpenNative gets the original in in and the blurred copy in out. The result is read
        // from in.
        sharpenNative(amount, threshold, in, out, in.length);
        pool.freeIntArray(out);
        System.currentTimeMillis();

        Bitmap newImage = pool.obtain(w, h);
        newImage.setPixels(in, 0, w, 0, 0, w, h);
        pool.freeIntArray(in);
        return newImage;
    }

    /**
     * Unsharp mask per colour channel: where the original differs from the blurred copy by more
     * than facet, the difference times amount is added to the original. Alpha is kept.
     */
    public void sharpenNative(float amount, float facet, int[] orig, int[] blurred, int size) {
        for (int i = 0; i < size; i++) {
            int p = orig[i];
            int result = p & 0xff000000;
            for (int shift = 0; shift < 24; shift += 8) {
                int v = (p >> shift) & 0xff;
                int diff = v - ((blurred[i] >> shift) & 0xff);
                if (Math.abs(diff) > facet) {
                    v = Math.min(255, Math.max(0, Math.round(v + amount * diff)));
                }
                result |= v << shift;
            }
            orig[i] = result;
        }
    }
}
