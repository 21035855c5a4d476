package com.appspot.swisscodemonkeys.image.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.appspot.swisscodemonkeys.image.BitmapPool;

import java.io.Serializable;

/**
 * A very efficient motion blur image effect.
 */

public class MotionBlur implements Serializable {
    /** How long is our motion blur? In pixels. */
    float length;

    /** What is the angle of our motion blur? */
    float angle;

    /** Should we zoom while motion blurring? */
    private float zoom;

    /** The center X and Y of our zoom. */
    float centerX = 0.5f;
    float centerY = 0.5f;

    /** Should we spin while blurring? */
    float spin;

    /**
     * Constructor.
     * @param length the length of the motion blur in pixels.
     * @param spin the angle for rotating while motion blurring. Setting this to nonzero will
     *        rotate also. Note though, that higher values will make the kernel bigger because
     *        we calculate how long the pixels moved along the rim of the image.
     * @param zoom the zoom. Values close to 0 will allow shorter kernels by effectively applying
     *        repeated motion blurring to the image, zooming a little into the image in each step.
     */
    public MotionBlur(float length, float spin, float zoom) {
        this.length = length;
        angle = 0;
        this.spin = spin;
        this.zoom = zoom;
    }

    /**
     * Applies motion blur to the given bitmap. Depending on the length and parameters the
     * motion blur will be applied multiple times. In efffect, we do repeated "speed" ups
     * with a given kernel size.
     * @param source the source bitmap.
     * @param freeSource if true, we will recycle the source bitmap.
     * @return a new bitmap.
     */
    public final Bitmap applyMotionBlur(Bitmap source, boolean freeSource) {
        BitmapPool pool = BitmapPool.getInstance();
        final boolean srcIsMutable = source.isMutable();
        // The drawing below needs a mutable bitmap. The copy is owned here, so it is always freed.
        if (!srcIsMutable) {
            source = pool.copy(source);
            freeSource = true;
        }

        // Calculate the zoom center and also the kernel size.
        int width = source.getWidth();
        int height = source.getHeight();
        // Zoom centre in pixels. r is its distance from the top-left corner and stands in for how
        // far the rim moves under spin and zoom.
        float dX = width * centerX;
        float dY = height * centerY;
        float r = (float)Math.sqrt(dX * dX + dY * dY);
        float kernelX = (float)(length * Math.cos(angle));
        float kernelY = (float)(length * -Math.sin(angle));
        // The longest distance, in pixels, that any pixel travels during the blur.
        float maxDistance = length + Math.abs(spin * r) + zoom * r;
        int numApplications = 1;
        int numApplicationsPow = 0;
        // Rounds up to a power of two. numApplicationsPow is the number of passes, e.g. length 12
        // gives 16 and 4 passes.
        while (numApplications < (int)maxDistance) {
            numApplications *= 2;
            numApplicationsPow++;
        }
        // The first pass shifts by length / maxDistance, and each pass doubles it. For length 12
        // the shifts are 1, 2, 4 and 8. With length 0 this divides by zero, but the early
        // return below comes before the values are used.
        kernelX /= maxDistance;
        kernelY /= maxDistance;
        float kernelZoom = zoom / maxDistance;
        float kernelSpin = spin / maxDistance;

        // Return a copy if the length is just 1.
        if (numApplicationsPow == 0) {
            Bitmap bitmap = pool.copy(source);
            if (freeSource) {
                pool.free(source);
            }
            return bitmap;
        }

        // Process the bitmap numApplicationsPow times, each time feeding the old target into
        // the next application (so the drawing to canvas compoundes).
        Bitmap target = pool.obtain(width, height);
        Bitmap applied;
        Matrix repeatMatrix = new Matrix();
        Paint repeatPaint = new Paint();
        repeatPaint.setFilterBitmap(true);
        repeatPaint.setDither(false);
        repeatPaint.setAntiAlias(true);
        repeatPaint.setStyle(Paint.Style.FILL);
        applied = null;
        Bitmap input = source;
        for (int n = 0; n < numApplicationsPow; n++) {
            // Fill the target with repeating image data from the input.
            repeatPaint.setShader(
                    new BitmapShader(input, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            // SRC copies the input, then a shifted copy is drawn over it at alpha 128. Each pass
            // averages two copies, so n passes average 2^n.
            repeatPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            repeatPaint.setAlpha(255);
            Canvas targetCanvas = pool.getCanvas(target);
            // The shader already holds the old input. This assignment only feeds the next pass.
            input = target;
            targetCanvas.drawRect(0, 0, width, height, repeatPaint);

            // Draw the transformed input over it at half opacity.
            repeatPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            repeatPaint.setAlpha(128);

            // Moves the zoom centre to the origin and adds the shift, then scales and rotates
            // about it and moves it back.
            repeatMatrix.setTranslate(-dX + kernelX, -dY + kernelY);
            repeatMatrix.postScale(1 + kernelZoom, 1 + kernelZoom);
            if (spin != 0) {
                repeatMatrix.postRotate(kernelSpin);
            }
            repeatMatrix.postTranslate(dX, dY);
            repeatPaint.getShader().setLocalMatrix(repeatMatrix);
            targetCanvas.drawRect(0, 0, width, height, repeatPaint);

            // The previous result becomes the next target.
            if (applied == null) {
                if (freeSource) {
                    pool.free(source);
                }
                target = pool.obtain(width, height);
            } else {
                target = applied;
            }

            kernelX *= 2;
            kernelY *= 2;
            kernelZoom *= 2;
            kernelSpin *= 2;
            applied = input;
        }
        pool.free(target);
        return applied;
    }

    /**
     * Convolves each row of in with the 16.16 kernel, edges clamped, and writes the row as a
     * column of out (out is h wide), so a second call with w and h swapped blurs the columns and
     * turns the image back.
     */
    public void gaussNative(int w, int h, int[] in, int[] out, int[] kernel) {
        int half = kernel.length / 2;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            for (int x = 0; x < w; x++) {
                long a = 0, r = 0, g = 0, b = 0;
                for (int k = 0; k < kernel.length; k++) {
                    int p = in[row + Math.min(w - 1, Math.max(0, x + k - half))];
                    a += (long) kernel[k] * (p >>> 24);
                    r += (long) kernel[k] * ((p >> 16) & 0xff);
                    g += (long) kernel[k] * ((p >> 8) & 0xff);
                    b += (long) kernel[k] * (p & 0xff);
                }
                out[x * h + y] = (int) (a >> 16) << 24 | (int) (r >> 16) << 16
                        | (int) (g >> 16) << 8 | (int) (b >> 16);
            }
        }
    }

    /**
     * Builds a normalised Gaussian in 16.16 fixed point, with 2 * ceil(radius) + 1 taps and sigma
     * = radius / 3. Example: radius 1.5 gives 5 taps, and the outer two are zero because 4 > 2.25.
     * Truncation makes the sum slightly below 65536.
     */
    public static int[] gaussianKernel(float radius) {
        int radiusi = (int) Math.ceil(radius);
        int size = radiusi * 2 + 1;
        float[] kernel = new float[size];
        float sigma = radius / 3;
        float sigma22 = 2 * sigma * sigma;
        float sigmaPi2 = (float)(2 * Math.PI * sigma);
        float sqrtSigmaPi2 = (float)Math.sqrt(sigmaPi2);
        float radius2 = radius * radius;
        float total = 0;
        int index = 0;
        for (int row = -radiusi; row <= radiusi; row++) {
            float distance = row * row;
            if (distance > radius2) {
                kernel[index] = 0;
            } else {
                // The constant factor cancels in the normalisation below.
                kernel[index] = (float)Math.exp(-distance / sigma22) / sqrtSigmaPi2;
            }
            total += kernel[index];
            ++index;
        }
        for (int i = 0; i < size; i++) {
            kernel[i] /= total;
        }

        int[] newK = BitmapPool.getInstance().obtainIntArray(size);
        for (int i = 0; i < kernel.length; i++) {
            newK[i] = (int)(65536 * kernel[i]);
        }

        return newK;
    }

    /**
     * Two passes with w and h swapped. tmp is scratch and the result lands back in the in array.
     */
    public final void blurPixels(int w, int h, int[] in, int[] tmp, int[] kernel) {
        gaussNative(w, h, in, tmp, kernel);
        gaussNative(h, w, tmp, in, kernel);
        // after this in contains the correct result.
    }

    /** The motion blur of applyMotionBlur, under the name the effects call it by. */
    public final Bitmap gaussianBlur(Bitmap bitmap, boolean freeSource) {
        return applyMotionBlur(bitmap, freeSource);
    }

    /**
     * Returns a new pooled bitmap. The input bitmap is not freed.
     */
    public final Bitmap gaussianBlur(Bitmap bitmap, float radius) {
        BitmapPool pool = BitmapPool.getInstance();

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int size = w * h;
        int[] inPixels = pool.obtainIntArray(size);
        bitmap.getPixels(inPixels, 0, w, 0, 0, w, h);
        int[] tmp = pool.obtainIntArray(size);

        System.currentTimeMillis();
        blurPixels(w, h, inPixels, tmp, gaussianKernel(radius));
        Bitmap newImage = pool.obtain(w, h);
        newImage.setPixels(inPixels, 0, w, 0, 0, w, h);
        pool.freeIntArray(inPixels);
        pool.freeIntArray(tmp);
        return newImage;
    }
}
