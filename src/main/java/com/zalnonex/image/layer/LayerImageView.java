/*
 * Shows a LayerImage and lets the user select the topmost layer under a touch, drag it, scale and
 * rotate it with two fingers or with the corner transform handle, and delete it with the close
 * handle. One-finger events arrive through onTouchDown, onTouchMove and onTouchUp, registered via
 * setSingleTouchHandler; two-finger gestures go to the scale and rotate detectors fed in
 * onTouchEvent. onDraw maps the selected layer's bounds to screen space in layerBounds, and the
 * next onTouchDown hit-tests the handles against those stored bounds. The frame shows for three
 * seconds after a touch or while the highlight checker agrees; the handles only in that window.
 */
package com.zalnonex.image.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.common.Callback;
import app.common.DensityUtils;
import app.common.Preconditions;

import com.appspot.swisscodemonkeys.effects.app.TouchImageView;
import com.appspot.swisscodemonkeys.image.RotateGestureDetector;
import com.appspot.swisscodemonkeys.libfx.R;
import com.zalnonex.image.layer.LayerImage.Layer;

import java.util.List;

/**
 * Extension of {@link com.appspot.swisscodemonkeys.effects.app.TouchImageView} that supports
 * image layers.
 */
public class LayerImageView extends TouchImageView implements TouchImageView.TouchListener {

    /**
     * What the current single-finger gesture does; null means neither, e.g. after a miss or after
     * deleting a layer.
     */
    private enum SingleTouchAction {
        MOVE,
        TRANSFORM,
    }

    public interface HighlightChecker {
        boolean isHighlighted(Layer layer);
    }

    /**
     * Screen-space bounds of the selected layer from the last onDraw, reused by onTouchDown for
     * handle hit tests.
     */
    private final RectF layerBounds = new RectF();
    /**
     * Offset from the finger to the point being dragged: the layer origin in image coordinates for
     * MOVE, the transform handle centre in screen coordinates for TRANSFORM.
     */
    private final PointF dragOffset = new PointF();
    private LayerImage image;
    private final Paint paint = new Paint();
    private final PathEffect dashEffect;
    private Layer selectedLayer;
    private Callback<Layer> selectionListener;
    /**
     * Time of the last touch event on the elapsedRealtime clock, or 0 after a selection change;
     * drives the three-second visibility window.
     */
    private long lastTouchTime;
    private final Bitmap closeIcon;
    private final Bitmap transformIcon;
    /**
     * Centre, radius and angle of the transform-handle drag, all in screen coordinates.
     */
    private final TransformState transformState = new TransformState();
    private SingleTouchAction touchAction;
    /**
     * Posted on ACTION_UP so the view redraws once the three-second window ends and the handles
     * disappear.
     */
    private final Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };
    private final ScaleGestureDetector scaleDetector;
    private final RotateGestureDetector rotateDetector;
    private HighlightChecker highlightChecker;

    public LayerImageView(Context context) {
        this(context, null);
    }

    public LayerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(1f));
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        final float dashW = DensityUtils.scale(5f);
        // Paint.setPathEffect returns its argument, so dashEffect keeps the dash pattern for
        // onDraw, which switches the paint between solid and dashed.
        dashEffect = paint.setPathEffect(new DashPathEffect(new float[] { dashW, dashW }, 0));

        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        // Quick scale (double tap then drag) exists from KitKat on; turning it off keeps that
        // motion from resizing a layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scaleDetector.setQuickScaleEnabled(false);
        }
        rotateDetector = new RotateGestureDetector(getContext(), new RotationListener());

        closeIcon = loadIcon(R.drawable.layer_close);
        transformIcon = loadIcon(R.drawable.layer_transform);

        setSingleTouchHandler(this);
        setAllowMoving(false);
    }

    public LayerImage getImage() {
        return image;
    }

    public void setImage(LayerImage image) {
        // The selection is cleared only when the image actually changes; the drawable is handed to
        // the superclass either way.
        if (this.image != image) {
            this.image = image;
            setSelectedLayer(null);
        }
        // Calls the superclass directly because this class's setDrawable override only reports an
        // error.
        super.setDrawable(image);
    }

    public Layer getSelectedLayer() {
        return selectedLayer;
    }

    public void setSelectedLayer(Layer selectedLayer) {
        setSelectedLayer(selectedLayer, true);
    }

    public void setSelectedLayer(Layer newSelectedLayer, boolean notify) {
        if (this.selectedLayer != newSelectedLayer) {
            // Resetting the time hides the handles for a selection made in code; when the change
            // happens inside onTouchEvent, that method sets the time again right after, so the
            // handles show at once.
            lastTouchTime = 0;
            this.selectedLayer = newSelectedLayer;
            if (notify && selectionListener != null) {
                selectionListener.onResult(this.selectedLayer);
            }
            invalidate();
        }
    }

    public void setSelectionListener(Callback<Layer> selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setHighlightChecker(HighlightChecker highlightChecker) {
        this.highlightChecker = highlightChecker;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        Preconditions.report(new IllegalStateException("don't call this method, use setImage"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Layer selectedLayer = this.selectedLayer;
        if (selectedLayer == null) {
            return;
        }
        // A selected layer removed from the image by other code is dropped here, which also
        // notifies the selection listener.
        if (!image.layers.contains(selectedLayer)) {
            setSelectedLayer(null);
            return;
        }

        layerBounds.set(selectedLayer.getBounds());
        // getBounds is in image coordinates; mapping to screen lets the frame and handles follow
        // zoom and pan.
        getImageToScreenMatrix().mapRect(layerBounds);

        final boolean recentlyTouched = isRecentlyTouched();
        final boolean highlighted = highlightChecker != null && highlightChecker.isHighlighted(selectedLayer);
        if (recentlyTouched || highlighted) {
            // Solid black first, then white dashes over it, so the frame stays visible on both
            // light and dark pixels.
            paint.setColor(Color.BLACK);
            paint.setPathEffect(null);
            drawSelection(canvas);

            paint.setColor(Color.WHITE);
            paint.setPathEffect(dashEffect);
            drawSelection(canvas);
        }

        if (selectedLayer.isRemovable()) {
            // The close handle sits on the top-left corner and is hidden while transforming.
            if (recentlyTouched && (touchAction != SingleTouchAction.TRANSFORM)) {
                canvas.drawBitmap(closeIcon,
                        layerBounds.left - closeIcon.getWidth() / 2f,
                        layerBounds.top - closeIcon.getHeight() / 2f,
                        paint);
            }
        }

        if (recentlyTouched) {
            if (touchAction == SingleTouchAction.TRANSFORM) {
                // While transforming, the handle is placed on the circle at the current radius and
                // angle, where the finger holds it.
                canvas.drawBitmap(transformIcon,
                        transformState.center[0] + transformState.radius * (float) Math.cos(transformState.angle) - transformIcon.getWidth() / 2f,
                        transformState.center[1] + transformState.radius * (float) Math.sin(transformState.angle) - transformIcon.getHeight() / 2f,
                        paint);
            } else {
                // Otherwise the handle sits on the bottom-right corner, the same point onTouchDown
                // hit-tests.
                canvas.drawBitmap(transformIcon,
                        layerBounds.right - transformIcon.getWidth() / 2f,
                        layerBounds.bottom - transformIcon.getHeight() / 2f,
                        paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass runs first and may call the single-touch callbacks; lastTouchTime is
        // updated only afterwards, so those callbacks still see the previous event's time.
        final boolean result = super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        lastTouchTime = SystemClock.elapsedRealtime();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 3000 matches the window in isRecentlyTouched, so this redraw is the one that hides
            // the handles.
            postDelayed(invalidateRunnable, 3000);
        }
        return result;
    }

    @Override
    public final void onTouchDown() {
        final Layer selectedLayer = this.selectedLayer;
        final SingleTouchAction action;

        // The transform handle is checked first, with 4 scaled units of slack, so it wins over
        // selecting another layer beneath it.
        if (selectedLayer != null
                && isTouchInsideIcon(transformIcon, layerBounds.right, layerBounds.bottom, DensityUtils.scale(4f))) {
            // start transform
            final float centerX = layerBounds.right;
            final float centerY = layerBounds.bottom;
            // dragOffset is handle centre minus finger, so later moves track the handle rather
            // than the finger and the grab point does not jump.
            dragOffset.x = centerX - getScreenTouchX();
            dragOffset.y = centerY - getScreenTouchY();

            final TransformState s = this.transformState;
            final Layer l = selectedLayer;
            final Matrix m = getImageToScreenMatrix();
            // The layer centre in image space, mapped to screen so it shares a space with
            // layerBounds.
            s.center[0] = l.getX() + l.getHalfWidth();
            s.center[1] = l.getY() + l.getHalfHeight();
            m.mapPoints(s.center);

            // Example: centre (100, 100) and corner (130, 140) give dx 30, dy 40, radius 50 and
            // angle about 0.93 rad.
            final float dx = centerX - s.center[0];
            final float dy = centerY - s.center[1];
            s.radius = (float) Math.sqrt(dx * dx + dy * dy);
            s.angle = (float) Math.atan2(dy, dx);

            action = SingleTouchAction.TRANSFORM;
        } else {
            // The close handle only counts while it is drawn, i.e. for a removable layer and a
            // recent touch; its hit area has no extra slack.
            boolean isTouchInsideClose = (selectedLayer != null)
                    && selectedLayer.isRemovable()
                    && isRecentlyTouched()
                    && isTouchInsideIcon(closeIcon, layerBounds.left, layerBounds.top, 0.0f);
            if (isTouchInsideClose) {
                // Clearing the selection after removal tells the listener; no gesture follows, so
                // the action is null.
                image.removeLayer(selectedLayer);
                setSelectedLayer(null);
                action = null;
            } else {
                // Touch coordinates here are in image space; a miss clears the selection inside
                // selectAt.
                if (selectAt(getImageTouchX(), getImageTouchY(), dragOffset)) {
                    action = SingleTouchAction.MOVE;
                } else {
                    action = null;
                }
            }
        }

        touchAction = action;
        invalidate();
    }

    @Override
    public final void onTouchMove() {
        final Layer selectedLayer = this.selectedLayer;
        if (selectedLayer == null) {
            // The selection vanished mid-gesture, so the gesture ends.
            touchAction = null;
        } else if (touchAction == SingleTouchAction.TRANSFORM) {
            // update scale/rotation
            final TransformState s = this.transformState;
            final Layer l = selectedLayer;
            // Finger plus dragOffset gives where the handle should now be.
            final float sx = getScreenTouchX() + dragOffset.x;
            final float sy = getScreenTouchY() + dragOffset.y;

            final float dx = sx - s.center[0];
            final float dy = sy - s.center[1];
            final float newRadius = (float) Math.sqrt(dx * dx + dy * dy);
            final float newAngle = (float) Math.atan2(dy, dx);

            // The ratio of radii scales the layer; scaleLayer clamps to 0.1..25, so the stored
            // radius is rebuilt from the scale actually applied. Example: radius 50, finger at
            // 100, scale 20: asks 40, clamped to 25, so the radius becomes 50 * 25 / 20 = 62.5
            // rather than 100.
            final float oldScale = l.getScale();
            TransformState.scaleLayer(l, newRadius / s.radius);
            final float newRadius2 = s.radius * l.getScale() / oldScale;

            // Adds the angle change in degrees; when atan2 crosses ±π the step is near ±360°,
            // which gives the same orientation.
            l.setRotation(l.getRotation() + (float) Math.toDegrees(newAngle - s.angle));

            // The centre stays as set in onTouchDown; radius and angle advance so each move
            // applies only its own increment.
            s.radius = newRadius2;
            s.angle = newAngle;
        } else if (touchAction == SingleTouchAction.MOVE) {
            // update position
            selectedLayer.setPosition(
                    getImageTouchX() + dragOffset.x,
                    getImageTouchY() + dragOffset.y);
        }
        invalidate();
    }

    @Override
    public final void onTouchUp(boolean wasMultiTouch) {
        // Ending the gesture switches the frame back from circle to rectangle and the handle back
        // to the corner.
        touchAction = null;
        invalidate();
    }

    private void drawSelection(Canvas canvas) {
        if (touchAction == SingleTouchAction.TRANSFORM) {
            canvas.drawCircle(
                    transformState.center[0],
                    transformState.center[1],
                    transformState.radius,
                    paint);
        } else {
            canvas.drawRect(layerBounds, paint);
        }
    }

    private boolean isRecentlyTouched() {
        return SystemClock.elapsedRealtime() - lastTouchTime < 3000;
    }

    /**
     * Ellipse test around (screenX, screenY) with semi-axes of half the icon size plus touchSize.
     * Example: 48×48 icon, touchSize 8: rx = ry = 32; a touch 20 px right and 20 px down gives
     * 400/1024 + 400/1024 ≈ 0.78, inside.
     */
    private boolean isTouchInsideIcon(Bitmap icon, float screenX, float screenY, float touchSize) {
        final float dx = (getScreenTouchX() - screenX);
        final float dy = (getScreenTouchY() - screenY);
        final float rx = icon.getWidth() / 2f + touchSize;
        final float ry = icon.getHeight() / 2f + touchSize;
        return dx * dx / (rx * rx) + dy * dy / (ry * ry) <= 1.0f;
    }

    /**
     * Hit-tests in image coordinates from the top of the stack; only visible, selectable layers
     * whose bounds contain the point qualify, and the first hit wins.
     */
    private boolean selectAt(float x, float y, PointF localPos) {
        Layer newSelectedLayer = null;
        final LayerImage image = this.image;

        if (image != null) {
            List<Layer> layers = image.layers;
            for (int i = layers.size() - 1; i >= 0; i--) {
                Layer l = layers.get(i);
                if (l.isVisible() && l.isSelectable()) {
                    if (l.getBounds().contains(x, y)) {
                        newSelectedLayer = l;
                        break;
                    }
                }
            }
        }

        // localPos becomes layer origin minus touch, the offset a MOVE adds back; the gesture
        // listeners pass null.
        if (newSelectedLayer != null && localPos != null) {
            localPos.x = newSelectedLayer.getX() - x;
            localPos.y = newSelectedLayer.getY() - y;
        }

        // Runs on a miss too, so a miss clears the selection.
        setSelectedLayer(newSelectedLayer);
        return newSelectedLayer != null;
    }

    private Bitmap loadIcon(int resId) {
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * Rotates the layer under the gesture's focus point; selection happens when the gesture
     * begins, so a two-finger gesture can switch layers.
     */
    private final class RotationListener extends RotateGestureDetector.RotateGestureAdapter {

        private final float[] point = new float[2];
        private boolean rotating;

        @Override
        public boolean onGestureBegin(RotateGestureDetector d) {
            point[0] = d.focusX;
            point[1] = d.focusY;
            getScreenToImageMatrix().mapPoints(point);

            // The focus is mapped from screen to image space because selectAt tests image
            // coordinates; a miss leaves rotating false so onRotate does nothing.
            rotating = selectAt(point[0], point[1], null);
            return rotating;
        }

        @Override
        public void onRotate(RotateGestureDetector d) {
            final Layer selectedLayer = LayerImageView.this.selectedLayer;
            // Stops for the rest of the gesture if the selection was cleared meanwhile.
            if (!rotating || selectedLayer == null) {
                rotating = false;
                return;
            }
            selectedLayer.setRotation(selectedLayer.getRotation() + (float) Math.toDegrees(d.deltaAngle));
            invalidate();
        }

        @Override
        public void onGestureEnd() {
            rotating = false;
        }
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private final float[] point = new float[2];
        private boolean scaling;

        @Override
        public final boolean onScaleBegin(ScaleGestureDetector detector) {
            point[0] = detector.getFocusX();
            point[1] = detector.getFocusY();
            getScreenToImageMatrix().mapPoints(point);

            scaling = selectAt(point[0], point[1], null);
            return scaling;
        }

        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            final Layer selectedLayer = LayerImageView.this.selectedLayer;
            if (!scaling || selectedLayer == null) {
                scaling = false;
                return false;
            }

            // getScaleFactor is relative to the previous event, so multiplying each step
            // accumulates; scaleLayer clamps the result.
            TransformState.scaleLayer(selectedLayer, detector.getScaleFactor());
            invalidate();
            return true;
        }

        @Override
        public final void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
        }
    }
}
