/*
 * Lets the user paint onto one bitmap layer of a LayerImage shown in a TouchImageView. In a paint
 * mode the view registers itself as the single-touch handler. Its touch callbacks collect
 * image-coordinate points in a reusable PointBuffer, and commitStroke draws them as blurred round
 * lines onto a canvas over the layer's parent bitmap. The SCREEN-mode paint adds to the layer and
 * the CLEAR-mode paint erases it. Long drags are committed in segments, and each segment starts at
 * the previous segment's last point. onDraw adds a circle cursor while a paint stroke is in
 * progress.
 */
package com.appspot.swisscodemonkeys.effects.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.common.DensityUtils;
import app.common.Preconditions;

import com.appspot.swisscodemonkeys.image.BitmapPool;
import com.zalnonex.image.layer.BitmapLayer;
import com.zalnonex.image.layer.LayerImage;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link TouchImageView} that lets the user paint on a layer of the image, either with the
 * foreground paint or with the background paint, which clears the painted area.
 */
public class EffectPaintView extends TouchImageView implements TouchImageView.TouchListener {
    /**
     * MOVE leaves touches to the superclass for panning and zooming; the two paint modes choose
     * which paint commitStroke uses.
     */
    public enum Mode {
        MOVE,
        PAINT_BACKGROUND,
        PAINT_FOREGROUND
    }

    /**
     * Holds a fixed set of reusable PointF objects; count tells how many are in use, so touch
     * handling creates no new points.
     */
    private static final class PointBuffer {
        final int capacity = 20;
        final List<PointF> points = new ArrayList<>(capacity);
        int count;

        public PointBuffer() {
            for (int i = 0; i < capacity; ++i) {
                points.add(new PointF());
            }
        }

        public final void add(final float x, final float y) {
            // When the buffer is full the point is dropped with a warning; onTouchMove commits the
            // buffer first so this does not happen during a drag.
            if (!Preconditions.checkWarn(count < capacity)) {
                return;
            }
            points.get(count).set(x, y);
            ++count;
        }
    }

    private final Paint backgroundPaint;
    private final Paint foregroundPaint;

    /**
     * Both are null when there is no image or the layer has no parent bitmap; commitStroke then
     * throws the points away.
     */
    private Bitmap paintBitmap;
    private Canvas paintCanvas;
    private Mode mode = Mode.MOVE;
    /** The brush size in screen coordinates. */
    private float fingerRadius;
    private final PointBuffer pointBuffer;
    private Paint cursorPaint;
    /**
     * True from touch down until touch up or cancel; onDraw uses it to decide whether to show the
     * cursor.
     */
    private boolean touching;

    public EffectPaintView(Context context) {
        this(context, null);
    }

    public EffectPaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        foregroundPaint = createPaint(Color.WHITE, Paint.Style.FILL);
        // SCREEN never darkens: the result is s + d − s·d, so white strokes raise the layer toward
        // white.
        foregroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        backgroundPaint = createPaint(Color.TRANSPARENT, Paint.Style.FILL);
        // CLEAR sets the covered pixels to transparent whatever the paint color is, which makes
        // this paint an eraser.
        backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setDrawDefaultCursor(true);
        pointBuffer = new PointBuffer();
    }

    @Override
    public void setDrawable(Drawable image) {
        // Plain drawables are refused because painting needs a layer id; setImage calls the
        // superclass method itself.
        Preconditions.report(new UnsupportedOperationException("Use setImage() instead"));
    }

    public void setImage(LayerImage newImage, String paintLayerId) {
        if (newImage == null) {
            paintBitmap = null;
            paintCanvas = null;
        } else {
            // The cast requires the layer with this id to be a BitmapLayer; any other layer type
            // throws ClassCastException.
            BitmapLayer paintLayer = (BitmapLayer) newImage.getLayer(paintLayerId);
            paintBitmap = paintLayer.getParentBitmap();
            paintCanvas = paintBitmap != null
                    ? BitmapPool.getInstance().getCanvas(paintBitmap)
                    : null;
        }
        // Points still pending belong to the old image, so they are dropped before the new image
        // is shown.
        pointBuffer.count = 0;
        super.setDrawable(newImage);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // Only the paint modes register this view for single touches; with MOVE the superclass
        // handles panning and zooming instead.
        setSingleTouchHandler(mode == Mode.MOVE ? null : this);
    }

    /** Sets the size of the brush cursor, in screen coordinates. */
    public void setFingerRadius(final float fingerRadius) {
        this.fingerRadius = fingerRadius;
    }

    /** Returns the size of the brush cursor, in screen coordinates. */
    public float getFingerRadius() {
        return fingerRadius;
    }

    public void setOpacity(final int opacity) {
        // Only the foreground paint gets this alpha (0–255); the erasing paint is left unchanged.
        foregroundPaint.setAlpha(opacity);
    }

    public int getOpacity() {
        return foregroundPaint.getAlpha();
    }

    public void setDrawDefaultCursor(boolean show) {
        if (show) {
            cursorPaint = createPaint(Color.RED, Paint.Style.STROKE);
            // The width is one dp converted to pixels, so the cursor outline looks equally thick
            // on every screen density.
            cursorPaint.setStrokeWidth(DensityUtils.dpToPx(1));
        } else {
            cursorPaint = null;
        }
    }

    @Override
    public final void onTouchDown() {
        touching = true;
        pointBuffer.add(getImageTouchX(), getImageTouchY());
        invalidate();
    }

    @Override
    public final void onTouchMove() {
        // The segment limit is a screen distance from DensityUtils.scale(10), mapped into image
        // units so that it follows the current zoom.
        final float incrementWidth = toImageRadius(DensityUtils.scale(10));
        final float imageX = getImageTouchX();
        final float imageY = getImageTouchY();
        final PointF firstPathPoint =
                pointBuffer.count == 0 ? null : pointBuffer.points.get(0);
        // The distance is -1 when the buffer is empty, so no commit happens. Example: first point
        // (0,0) and touch (30,40) give 50; if the limit is 40, the buffer is committed.
        final float pathSize = (firstPathPoint == null) ? -1.0f :
                (float) Math.sqrt((firstPathPoint.x - imageX) * (firstPathPoint.x - imageX)
                        + (firstPathPoint.y - imageY) * (firstPathPoint.y - imageY));
        // keepLast puts the last drawn point back into the buffer, so the next segment joins this
        // one; the count check keeps add from hitting the capacity.
        if (pathSize > incrementWidth || pointBuffer.count >= pointBuffer.capacity) {
            commitStroke(true);
        }
        pointBuffer.add(getImageTouchX(), getImageTouchY());
        invalidate();
    }

    @Override
    public final void onTouchUp(boolean canceled) {
        touching = false;
        // A cancel (second finger or ACTION_CANCEL) drops only the points not yet committed;
        // segments already drawn stay on the layer.
        if (canceled) {
            pointBuffer.count = 0;
        } else {
            commitStroke(false);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean showCursor = touching
                && (mode == Mode.PAINT_BACKGROUND || mode == Mode.PAINT_FOREGROUND)
                && paintCanvas != null;
        if (showCursor && cursorPaint != null) {
            // fingerRadius is already in screen units, so the circle is drawn on the view canvas
            // without mapping.
            canvas.drawCircle(getScreenTouchX(), getScreenTouchY(), fingerRadius, cursorPaint);
        }
    }

    protected Bitmap getPaintBitmap() {
        return paintBitmap;
    }

    protected Canvas getPaintCanvas() {
        return paintCanvas;
    }

    protected Paint getForegroundPaint() {
        return foregroundPaint;
    }

    protected Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    private float toImageRadius(float radius) {
        // mapRadius scales a screen length by the matrix's scale. Example: with the image zoomed
        // to 2x, a radius of 30 screen pixels becomes 15 image pixels.
        return getScreenToImageMatrix().mapRadius(radius);
    }

    private void commitStroke(boolean keepLast) {
        // subList is a view over the reusable points; resetting count leaves their values intact,
        // so the loop below can still read them.
        List<PointF> pathPoints = pointBuffer.points.subList(0, pointBuffer.count);
        // Count is reset before the null-canvas check, so points are cleared even when there is
        // nowhere to draw.
        pointBuffer.count = 0;
        if (paintCanvas == null) {
            return;
        }

        Paint paint = mode == Mode.PAINT_FOREGROUND ? foregroundPaint : backgroundPaint;
        // The stroke is 1.5 times the finger radius in image units. Example: a radius of 20 at 1x
        // zoom gives a stroke of 30 and a blur of 5.
        paint.setStrokeWidth(toImageRadius(fingerRadius * 1.5f));
        // A new blur filter is created on each commit because the stroke width changes with zoom
        // and radius.
        paint.setMaskFilter(new BlurMaskFilter(paint.getStrokeWidth() / 6,
                BlurMaskFilter.Blur.NORMAL));
        PointF previous = null;
        for (PointF p : pathPoints) {
            if (previous == null) {
                // The first point is drawn as a dot so that a tap without movement still paints;
                // the round cap turns the dot into a disc.
                paintCanvas.drawPoint(p.x, p.y, paint);
            } else {
                paintCanvas.drawLine(previous.x, previous.y, p.x, p.y, paint);
            }
            previous = p;
        }
        if (keepLast && previous != null) {
            pointBuffer.add(previous.x, previous.y);
        }
    }

    private static Paint createPaint(int color, Paint.Style style) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        p.setColor(color);
        p.setStyle(style);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        return p;
    }
}
