/*
 * Builds a water reflection under an image. The image stays on top, and below it goes a mirrored,
 * blurred copy whose pixels are shifted by a blurred, perspective-stretched noise map and then
 * tinted by a vertical gradient. apply runs the pipeline and calls extendEdges to make the
 * mirrored copy. Paint, blur and gradientMatrix are shared between steps, so each use resets or
 * reconfigures them first. Buffers and bitmaps come from BitmapPool and go back to it as soon as
 * each step is done.
 */
package com.appspot.swisscodemonkeys.image.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.appspot.swisscodemonkeys.image.BitmapPool;

import java.util.Random;

public class ImageEffectWaterReflection extends ImageEffects.AbstractImageEffect {
    /**
     * SRC_ATOP draws the gradients only where the target already has pixels and keeps the target's
     * alpha.
     */
    private static final PorterDuffXfermode srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    /**
     * Optional mask for extendEdges; while it is null, extendEdges returns the plain mirrored
     * copy.
     */
    private Bitmap mask;
    /**
     * Reused on every extendEdges call so no spans are allocated per column.
     */
    private SpanStack spans = new SpanStack();

    /**
     * Constructor.
     */
    public ImageEffectWaterReflection(String name) {
        super(name);
    }

    private final Paint paint = new Paint();
    private final MotionBlur blur = new MotionBlur(0, 0, 0);
    private final int colorTop = 0xFF06936D;
    private final int colorBottom = 0xFF0CCF91;
    private final int[] gradientColors =
                new int[] {0xFF808080, 0x00808080, 0x00000000};
    private final float[] gradientStops = new float[] {0f, 0.5f, 1f};

    /**
     * The gradient runs from y 0 to 1 in its own space. apply scales it by the noise height, so it
     * goes from opaque grey at the top to fully transparent at half height and below.
     */
    private final LinearGradient colorGradient =
            new LinearGradient(0f, 0f, 0f, 1f, gradientColors, gradientStops,
                    Shader.TileMode.CLAMP);

    /**
     * Shared by both gradients and rescaled before each use.
     */
    private final Matrix gradientMatrix = new Matrix();

    /**
     * Percentage of the height cut off before the effect; at 0 the source is used as is.
     */
    private float cropPercent = 0;

    private LinearGradient alphaGradient;

    {
        // Alpha rises from 0x22 to 0x77, so the tint gets stronger toward the bottom of the
        // reflection.
        int[] gradientColors = new int[] {0x2206936D, 0x770CCF91};
        float[] gradientStops = new float[] {0f, 1f};
        alphaGradient =
                new LinearGradient(0f, 0f, 0f, 1f, gradientColors, gradientStops,
                        Shader.TileMode.CLAMP);
    }

    /** {@inheritDoc} */
    @Override
    public final Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        // Crop image?
        Bitmap src = source;
        if (cropPercent > 0) {
            // Example: height 80 with cropPercent 25 gives 60. The height is then rounded down to
            // an even value and kept at 15 or more.
            height = (int)(height * (100 - cropPercent) / 100);
            height = height & ~1;
            if (height < 15) {
                height  = 15;
            }
            src = ImageEffects.resizeTo(source, width, height);
        }

        // Generate some noise.
        BitmapPool pool = BitmapPool.getInstance();
        // The noise is half the width (rounded up) and one row taller than the image; width 101
        // and height 80 give 51 by 81. After the reflection halves it vertically and the 2x scale
        // below, it covers the whole image.
        final int noiseWidth = (width + 2 - 1) / 2;
        final int noiseHeight = (height + 2 - 1) * 2 / 2;
        int[] tmp = pool.obtainIntArray(noiseWidth * noiseHeight);
        Random rng = new Random();

        for (int y = 0; y < noiseHeight; y++) {
            for (int x = 0; x < noiseWidth; x++) {
                int v = rng.nextInt(256);
                tmp[x + y * noiseWidth] = Color.rgb(v, v, v);
            }
        }

        // Add the gradient.
        Bitmap gradientBitmap = pool.obtain(noiseWidth, noiseHeight);
        gradientBitmap.setPixels(tmp, 0, noiseWidth, 0, 0, noiseWidth, noiseHeight);
        gradientMatrix.setScale(1, noiseHeight);
        colorGradient.setLocalMatrix(gradientMatrix);
        ImageEffects.resetPaint(paint);
        paint.setXfermode(srcAtopMode);
        paint.setShader(colorGradient);
        paint.setStyle(Paint.Style.FILL);
        Canvas gradientCanvas = pool.getCanvas(gradientBitmap);
        // The noise is opaque, so SRC_ATOP turns its top rows grey, fading back to untouched noise
        // by half height.
        gradientCanvas.drawPaint(paint);

        // Distort the gradient and blur it for the reflection.
        int reflectionHeight = noiseHeight / 2;
        Bitmap reflection = pool.obtain(noiseWidth, reflectionHeight);
        Canvas reflectionCanvas = pool.getCanvas(reflection);
        float[] src1 = {0, 0, noiseWidth, 0, noiseWidth, noiseHeight, 0, noiseHeight};
        // The top edge stays in place, and the bottom edge moves to half height and spreads far
        // past both sides. With noiseWidth 51 the bottom corners land at x 382 and -332, so the
        // lower noise is stretched sideways like a surface seen in perspective.
        float[] dst = {
                0, 0,
                noiseWidth, 0,
                noiseWidth / 2 + 7 * noiseWidth, reflectionHeight,
                noiseWidth / 2 - 7 * noiseWidth, reflectionHeight};
        matrix.setPolyToPoly(src1, 0, dst, 0, 4);
        ImageEffects.resetPaint(paint);
        paint.setFilterBitmap(true);
        reflectionCanvas.drawBitmap(gradientBitmap, matrix, paint);
        pool.free(gradientBitmap);

        // A horizontal blur of length 12 smears the noise into streaks. Passing true lets
        // applyMotionBlur free reflection.
        blur.length = 12;
        blur.angle = ImageEffects.toRadians(0);

        // Prepare a temporary image as basis for the reflection.
        Bitmap image = blur.applyMotionBlur(reflection, true);
        Bitmap tmp2 = pool.createCompatible(src);

        float scale = 2f;
        // Scaling by 2 brings the half-size map back to about the size of src, which tmp2 matches.
        matrix.setScale(scale, scale);
        Canvas drawCanvas = pool.getCanvas(tmp2);
        drawCanvas.drawBitmap(image, matrix, paint);
        pool.free(image);
        pool.freeIntArray(tmp);
        image = tmp2;

        // Copy image to pixel buffer.
        final int size = width * height;
        int[] pixels1 = pool.obtainIntArray(size);
        // Only the low byte of each map pixel is read below; the map is grey, so every colour
        // channel carries the same value.
        image.getPixels(pixels1, 0, width, 0, 0, width, height);
        pool.free(image);

        // Allocate temp buffers for our algorithm.
        tmp = pool.obtainIntArray(size);
        int[] tmp1 = pool.obtainIntArray(size);

        // Mirror and blur the source; the offsets below sample from it.
        image = extendEdges(src);
        // A vertical blur of length 10 at 90 degrees softens the mirrored copy before it is
        // sampled.
        blur.length = 10;
        blur.angle = ImageEffects.toRadians(90);
        image = blur.applyMotionBlur(image, true);
        image.getPixels(tmp1, 0, width, 0, 0, width, height);
        pool.free(image);

        // Now for each pixel, calculate the offset from the corresponding pixel in the
        // pixel array.
        for (int y = 0; y < height - 14; y++) {
            for (int x = 0; x < width; x++) {
                int pos = x + y * width;
                // A map value of 127 gives no shift. Over 0..255, dx ranges -10..10 and dy ranges
                // -100..100, and the arithmetic shift rounds down. Value 200 gives dx = 1460 >> 8
                // = 5 and dy = 14600 >> 8 = 57.
                int dx = (((pixels1[pos] & 0xFF) - 127) * 20) >> 8;
                int dy = (((pixels1[pos] & 0xFF) - 127) * 200) >> 8;
                int sx = x + dx;
                int sy = y + dy;
                if (sx < 0) {
                    sx = 0;
                }
                if (sx >= width) {
                    sx = width - 1;
                }
                if (sy >= height - 14) {
                    // Rows past the last written row reflect back: with height 80 the limit is 66,
                    // and sy 70 becomes 61. A reflection that lands below 0 is caught by the clamp
                    // that follows.
                    sy = height - 14 - 1 - (sy - (height - 14));
                }
                if (sy < 0) {
                    sy = 0;
                }
                tmp[pos] = tmp1[sx + sy * width];
            }
        }

        // Finally, convert pixels back to bitmap.
        image = pool.createCompatible(src);
        // Only the rows filled by the loop are written.
        image.setPixels(tmp, 0, width, 0, 0, width, height - 14);
        pool.freeIntArray(tmp1);
        pool.freeIntArray(tmp);
        pool.freeIntArray(pixels1);

        // Add an alpha gradient to the reflection.
        Matrix gradientMatrix1 = this.gradientMatrix;
        // gradientMatrix1 is the same object as gradientMatrix, so the next line gives
        // alphaGradient this scale, making it span the reflection's height.
        gradientMatrix1.setScale(1, height);
        alphaGradient.setLocalMatrix(gradientMatrix);
        ImageEffects.resetPaint(paint);
        paint.setXfermode(srcAtopMode);
        paint.setShader(alphaGradient);
        paint.setStyle(Paint.Style.FILL);
        Canvas tmpCanvas = pool.getCanvas(image);
        tmpCanvas.drawPaint(paint);

        // Free memory before allocating the full result image.
        System.gc();
        // The reflection is drawn at y = height, so its unwritten last 14 rows fall outside this
        // bitmap; height 80 gives a result 146 rows tall.
        Bitmap finalResult = pool.obtain(width, 2 * height - 14);
        Canvas resultCanvas = pool.getCanvas(finalResult);

        // Draw image and reflection into final canvas.
        ImageEffects.resetPaint(paint);
        resultCanvas.drawBitmap(src, 0, 0, paint);
        resultCanvas.drawBitmap(image, 0, height, paint);

        pool.free(image);
        // The caller owns source; only the resized copy made for cropping is freed.
        if (src != source) {
            pool.free(src);
        }

        return finalResult;
    }

    private Bitmap extendEdges(Bitmap bitmap) {
        Bitmap flipped = ImageEffects.flip(bitmap, true);
        if (mask == null) {
            return flipped;
        }

        int h = mask.getHeight();
        int w = mask.getWidth();
        BitmapPool pool = BitmapPool.getInstance();
        int[] maskPixels = pool.obtainIntArray(w * h);
        mask.getPixels(maskPixels, 0, w, 0, 0, w, h);

        // The source pixels overwrite the top rows of the mask buffer.
        bitmap.getPixels(maskPixels, 0, w, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int h2 = flipped.getHeight();
        int[] pixels = pool.obtainIntArray(w * h2);
        flipped.getPixels(pixels, 0, w, 0, 0, w, h2);

        for (int x = 0; x < w; x++) {
            spans.top = -1;
            // The first span covers 0..h2, so unmasked rows before any masked row mirror about row
            // h2.
            Span span = spans.push(0, h2);
            boolean newSpan = false;
            // Walks the second block of h2 rows in the buffer; each one writes output row y - h2.
            for (int y = h2; y < h2 * 2; y++) {
                boolean outsideSpan = true;
                if (y < h) {
                    // If we are inside the mask bounds.
                    if ((maskPixels[x + y * w] >>> 24) > 0x88) {
                        // Do we start a new span?
                        if (newSpan) {
                            newSpan = false;
                            span = spans.push(y, y);
                        }
                        span.end = y;
                        outsideSpan = false;
                    }
                }

                // If we are outside the span, then take a mirrored pixel from the buffer.
                if (outsideSpan) {
                    newSpan = true;

                    // Mirror pixel at y from pixel at span.end
                    int y2 = span.end - (y - span.end) - 1;
                    // Once the mirror passes the span's start, the stack pops to the previous span
                    // for later rows; this pixel still uses y2.
                    if (y2 < span.start) {
                        spans.top--;
                        if (spans.top < 0) {
                            span = null;
                        } else {
                            span = spans.items[spans.top];
                        }
                    }

                    pixels[x + (y - h2) * w] = maskPixels[x + y2 * w];
                }
            }
        }

        flipped.setPixels(pixels, 0, w, 0, 0, w, h2);
        pool.freeIntArray(maskPixels);
        pool.freeIntArray(pixels);

        return flipped;
    }

    /**
     * Start and end rows of one stretch of masked rows in a column.
     */
    private final static class Span {
        int start;
        int end;
    }

    private final static class SpanStack {
        int top = -1;
        Span[] items = new Span[20];

        public SpanStack() {
            // Preallocate our spans.
            for (int i = 0; i < items.length; i++) {
                items[i] = new Span();
            }
        }

        public final Span push(int start, int end) {
            // Holds at most 20 spans; when full, top stays at 19 and each further push overwrites
            // that last span.
            top = Math.min(top + 1, items.length - 1);
            items[top].start = start;
            items[top].end = end;
            return items[top];
        }
    }
}
