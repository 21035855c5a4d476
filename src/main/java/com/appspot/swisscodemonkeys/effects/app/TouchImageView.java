package com.appspot.swisscodemonkeys.effects.app;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import imageview.MatrixImageView;

/**
 * An {@link MatrixImageView} that handles touch interaction.
 */
public class TouchImageView extends MatrixImageView {

    /**
     * Single-finger callbacks; every onTouchDown is followed by exactly one onTouchUp, canceled
     * when a second finger lands.
     */
    public interface TouchListener {
        /**
         * Called when touch down.
         */
        public void onTouchDown();

        /**
         * Called during drag.
         */
        public void onTouchMove();

        /**
         * Called when touch up. If canceled is true, the action is aborted.
         */
        public void onTouchUp(boolean canceled);
    }

    /**
     * Two-element [x, y] arrays so Matrix.mapPoints can map them in place.
     */
    private final float lastImageTouch[] = new float[2];
    private final float lastScreenTouch[] = new float[2];
    private final float imageTouch[] = new float[2];
    private final float screenTouch[] = new float[2];

    private TouchListener touchListener;
    private ScaleGestureDetector scaleDetector;

    private int lastPointerCount;
    private boolean touchActive;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAllowMoving(true);
    }

    /**
     * Sets an optional handler for single-finger touches. If given, putting a second finger on
     * the screen cancels the current touch.
     */
    public void setSingleTouchHandler(TouchListener touchListener) {
        this.touchListener = touchListener;
        updateScaleOptions();
    }

    /**
     * If moving is allowed, gives the user the ability to move the image around using pinch zoom.
     */
    public void setAllowMoving(boolean allow) {
        if (allow) {
            // Pinch scales the image around the fingers' focal point.
            scaleDetector = new ScaleGestureDetector(getContext(),
                    new ScaleGestureDetector.OnScaleGestureListener() {
                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                            detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                }
            });
            updateScaleOptions();
        } else {
            scaleDetector = null;
        }
    }

    /**
     * X coordinate of the last touch position in screen coordinates. Only valid while in
     * an {@code onTouchDown} or {@code onTouchMove} callback.
     */
    public float getScreenTouchX() {
        return screenTouch[0];
    }

    /**
     * Y coordinate of the last touch position in screen coordinates. Only valid while in
     * an {@code onTouchDown} or {@code onTouchMove} callback.
     */
    public float getScreenTouchY() {
        return screenTouch[1];
    }

    /**
     * X coordinate of the last touch position in image coordinates. Only valid while in
     * an {@code onTouchDown} or {@code onTouchMove} callback.
     */
    public float getImageTouchX() {
        return imageTouch[0];
    }

    /**
     * Y coordinate of the last touch position in image coordinates. Only valid while in
     * an {@code onTouchDown} or {@code onTouchMove} callback.
     */
    public float getImageTouchY() {
        return imageTouch[1];
    }

    /**
     * X coordinate of the second-to-last touch position in screen coordinates. Only valid while in
     * an {@code onTouchMove} callback.
     */
    public float getLastScreenTouchX() {
        return lastScreenTouch[0];
    }

    /**
     * Y coordinate of the second-to-last touch position in screen coordinates. Only valid while in
     * an {@code onTouchMove} callback.
     */
    public float getLastScreenTouchY() {
        return lastScreenTouch[1];
    }

    /**
     * X coordinate of the second-to-last touch position in image coordinates. Only valid while in
     * an {@code onTouchMove} callback.
     */
    public float getLastImageTouchX() {
        return lastImageTouch[0];
    }

    /**
     * Y coordinate of the second-to-last touch position in image coordinates. Only valid while in
     * an {@code onTouchMove} callback.
     */
    public float getLastImageTouchY() {
        return lastImageTouch[1];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch position is averaged over all pointers.
        super.onTouchEvent(event);
        // The touch position is the average of all pointers in screen coordinates; it is then
        // mapped to image coordinates.
        //
        // When we do zooming and dragging (two finger move, pinch), this is the center of the
        // fingers.
        float screenX = 0.0f;
        float screenY = 0.0f;
        for (int i = 0; i < event.getPointerCount(); ++i) {
            screenX += event.getX(i);
            screenY += event.getY(i);
        }
        screenX /= event.getPointerCount();
        screenY /= event.getPointerCount();

        // Shift current to last before overwriting, so the last values always belong to the
        // previous event.
        lastScreenTouch[0] = screenTouch[0];
        lastScreenTouch[1] = screenTouch[1];
        lastImageTouch[0] = imageTouch[0];
        lastImageTouch[1] = imageTouch[1];
        screenTouch[0] = screenX;
        screenTouch[1] = screenY;
        // Copy the screen point, then map the copy into image coordinates in place.
        imageTouch[0] = screenX;
        imageTouch[1] = screenY;
        getScreenToImageMatrix().mapPoints(imageTouch);

        if (touchListener != null) {
            if (!touchActive) {
                // A touch starts only on a one-finger ACTION_DOWN; other events while inactive are
                // ignored, so a canceled touch does not resume until every finger is lifted.
                if (event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
                    touchActive = true;
                    touchListener.onTouchDown();
                }
            } else if (event.getPointerCount() > 1 || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touchActive = false;
                touchListener.onTouchUp(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                touchActive = false;
                touchListener.onTouchUp(false);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                touchListener.onTouchMove();
            }
        }
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
            // && binds tighter than ||: pan with one finger only when there is no handler and no
            // scale in progress, and always with two or more fingers.
            if (touchListener == null && !scaleDetector.isInProgress() || event.getPointerCount() > 1) {
                // Skip the event where the pointer count changes, since the averaged position
                // jumps when a finger is added or lifted.
                if (event.getPointerCount() == lastPointerCount) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        float deltaX = screenTouch[0] - lastScreenTouch[0];
                        float deltaY = screenTouch[1] - lastScreenTouch[1];
                        imageMatrix.postTranslate(deltaX, deltaY);
                        super.applyMatrix();
                    }
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            super.finishGesture(false, true);
        }
        lastPointerCount = event.getPointerCount();
        return true;
    }

    private void updateScaleOptions() {
        if (scaleDetector == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Quick scale (double-tap then drag) and stylus scale would compete with one-finger
            // painting, so they are on only without a handler.
            scaleDetector.setQuickScaleEnabled(touchListener == null);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            scaleDetector.setStylusScaleEnabled(touchListener == null);
        }
    }
}
