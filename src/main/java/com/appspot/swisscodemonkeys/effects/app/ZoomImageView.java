/*
 * Lets touch gestures pan and pinch-zoom the image by editing imageToScreen, and can pass
 * one-finger gestures to a SingleTouchHandler instead. Each touch event averages its pointers into
 * one point. That point is kept in screen and image coordinates, next to the previous event's
 * point. A ScaleGestureDetector built by setAllowMoving scales around the pinch focus, and
 * onTouchEvent pans by how far the averaged point moved. Use setSingleTouchHandler rather than
 * assigning touchHandler directly, so that updateScaleDetector sees the change.
 */
package com.appspot.swisscodemonkeys.effects.app;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import imageview.MatrixImageView;

/**
 * Common interaction methods for zoom-and-move based image views.
 */
public class ZoomImageView extends MatrixImageView {


  /** Touch coordinate in screen coordinates */
  public final float[] screenTouch = new float[2];
  /** Touch coordinate in image coordinates */
  public final float[] imageTouch = new float[2];
  /**
   * Averaged point of the previous event; its difference from screenTouch gives the pan distance.
   */
  public final float[] lastScreenTouch = new float[2];
  public final float[] lastImageTouch = new float[2];

  public float getScreenTouchX() {
    return screenTouch[0];
  }

  public float getScreenTouchY() {
    return screenTouch[1];
  }

  public float getImageTouchX() {
    return imageTouch[0];
  }

  public float getImageTouchY() {
    return imageTouch[1];
  }

  public float getLastScreenTouchX() {
    return lastScreenTouch[0];
  }

  public float getLastScreenTouchY() {
    return lastScreenTouch[1];
  }

  public float getLastImageTouchX() {
    return lastImageTouch[0];
  }

  public float getLastImageTouchY() {
    return lastImageTouch[1];
  }

  /**
   * Pointer count of the previous event. A move pans only when the count matches, because adding
   * or lifting a finger shifts the averaged point without any real drag.
   */
  public int lastPointerCount;
  public ScaleGestureDetector scaleDetector;

  public ZoomImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, 0);
    setAllowMoving(true);
  }

  /**
   * Enables or disables scaling and moving by touch (on by default).
   */
  public void setAllowMoving(boolean allow) {
    if (allow) {
      scaleDetector = new ScaleGestureDetector(getContext(),
          new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
          // Scales around the pinch focus so the point under the fingers stays in place. The
          // factor is relative to the previous scale event, so posting it each time compounds the
          // zoom.
          imageToScreen.postScale(
              detector.getScaleFactor(), detector.getScaleFactor(),
              detector.getFocusX(), detector.getFocusY());
          markMatrixDirty();
          return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
          // Returning true lets the detector go on to deliver onScale calls for this gesture.
          return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
      });
      updateScaleDetector();
    } else {
      scaleDetector = null;
    }
  }

  /**
   * Quick scale and stylus scale are only enabled without a single touch handler.
   */
  public final void updateScaleDetector() {
    if (scaleDetector == null) {
      return;
    }
    // Quick scale is a one-finger tap-then-drag, so it is enabled only when no single-touch
    // handler is set. Stylus scale is set only from API 23.
    scaleDetector.setQuickScaleEnabled(touchHandler == null);
    if (Build.VERSION.SDK_INT >= 23) {
      scaleDetector.setStylusScaleEnabled(touchHandler == null);
    }
  }

  public static interface SingleTouchHandler {
    /** One finger on the screen. */
    public void onTouchDown();

    /** Moving with one finger. */
    public void onTouchMove();

    /** Multitouch on or off. */
    public void onMultiTouch(boolean on);
  }

  public SingleTouchHandler touchHandler;

  public void setSingleTouchHandler(SingleTouchHandler handler) {
    touchHandler = handler;
    updateScaleDetector();
  }

  /**
   * True while a one-finger gesture started by onTouchDown is active. A second finger, a cancel or
   * a lift clears it.
   */
  public boolean multiTouching;

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Any touch drops a running fit animation before the matrix is changed.
    fitAnimation = null;
    float x = 0;
    float y = 0;
    // Averages all pointers into one point; for example, fingers at (100,200) and (300,400) give
    // (200,300).
    for (int i = 0; i < event.getPointerCount(); ++i) {
      x += event.getX(i);
      y += event.getY(i);
    }
    x /= event.getPointerCount();
    y /= event.getPointerCount();

    lastScreenTouch[0] = screenTouch[0];
    lastScreenTouch[1] = screenTouch[1];
    lastImageTouch[0] = imageTouch[0];
    lastImageTouch[1] = imageTouch[1];
    screenTouch[0] = x;
    screenTouch[1] = y;
    imageTouch[0] = screenTouch[0];
    imageTouch[1] = screenTouch[1];
    getScreenToImageMatrix().mapPoints(imageTouch);

    if (touchHandler != null) {
      if (!multiTouching) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
            && event.getPointerCount() == 1) {
          multiTouching = true;
          touchHandler.onTouchDown();

        }
      } else {
        // A second finger or a cancel ends the one-finger gesture with onMultiTouch(true); a plain
        // lift ends it with onMultiTouch(false).
        if (event.getPointerCount() > 1 || event.getAction() == MotionEvent.ACTION_CANCEL) {
          multiTouching = false;
          touchHandler.onMultiTouch(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
          multiTouching = false;
          touchHandler.onMultiTouch(false);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
          touchHandler.onTouchMove();
        }
      }
    }

    if (scaleDetector != null) {
      scaleDetector.onTouchEvent(event);
      // move the image unless the pointer count just changed
      if ((touchHandler == null && !scaleDetector.isInProgress() || event.getPointerCount() > 1)
          && event.getPointerCount() == lastPointerCount
          && event.getAction() == MotionEvent.ACTION_MOVE) {
        // Pans by the change in the averaged point, so (200,300) to (210,300) moves the image by
        // (10,0). With a handler set, one finger never pans. Without one, a single finger pans
        // only while no pinch is in progress.
        imageToScreen.postTranslate(
            screenTouch[0] - lastScreenTouch[0],
            screenTouch[1] - lastScreenTouch[1]);
        markMatrixDirty();
      }
    }

    if (event.getAction() == MotionEvent.ACTION_UP) {
      // When the finger lifts, fitImage is called on the image.
      fitImage(false, true);
    }

    lastPointerCount = event.getPointerCount();
    // Consumes every event so the view keeps receiving the rest of the gesture.
    return true;
  }

}
