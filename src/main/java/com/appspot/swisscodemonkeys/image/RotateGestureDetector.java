/*
 * Turns two-finger MotionEvents into rotation callbacks. A second pointer going down starts
 * tracking, records the angle, pressure and midpoint, and asks onGestureBegin whether moves should
 * be reported. While active, each move whose pressure has not dropped too far updates the angle
 * between the first two pointers, then calls onRotate, which reads deltaAngle and the focus from
 * the public fields. Cancel or a pointer lifting ends tracking, and onGestureEnd is called only if
 * the gesture was active.
 */
package com.appspot.swisscodemonkeys.image;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects rotation gestures.
 */
public final class RotateGestureDetector {

    // Minimum ratio of current to previous pressure for a move to count
    private static final float THRESHOLD = 0.67f;

    /**
     * True only when the listener accepted the gesture; tracking can be true while this is false.
     */
    private boolean active;
    private final Context context;
    private final RotateGestureListener listener;
    private float currentAngle;
    private float previousAngle;
    /**
     * In radians: the change in the atan2 angle since the previous accepted move.
     */
    public float deltaAngle;
    private long eventTime;
    public float focusX;
    public float focusY;
    private boolean tracking;
    private float pressure;
    private float startAngle;
    private float previousPressure;

    public interface RotateGestureListener {

        boolean onGestureBegin(RotateGestureDetector detector);

        void onRotate(RotateGestureDetector detector);

        void onGestureEnd();

    }

    /**
     * Accepts every gesture, so moves are reported.
     */
    public static class RotateGestureAdapter implements RotateGestureListener {
        @Override
        public boolean onGestureBegin(RotateGestureDetector detector) {
            return true;
        }

        @Override
        public void onRotate(RotateGestureDetector detector) {
        }

        @Override
        public void onGestureEnd() {
        }
    }

    public RotateGestureDetector(Context context, RotateGestureListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    private void finishGesture() {
        tracking = false;
        if (active) {
            active = false;
            listener.onGestureEnd();
        }
    }

    /**
     * Angle of the vector from the first point to the second, in radians between -π and π.
     */
    private static float angleBetween(float x0, float y0, float x1, float y1) {
        return (float) Math.atan2((double) (y1 - y0), (double) (x1 - x0));
    }

    private void updateFingers(MotionEvent event) {
        float finger0X = event.getX(0);
        float finger0Y = event.getY(0);
        float finger1X = event.getX(1);
        float finger1Y = event.getY(1);
        // previousAngle must take the old value before currentAngle is overwritten, or the delta
        // would always be zero.
        previousAngle = currentAngle;
        currentAngle = angleBetween(finger0X, finger0Y, finger1X, finger1Y);
        deltaAngle = currentAngle - previousAngle;
        focusX = (finger0X + finger1X) / 2f;
        focusY = (finger0Y + finger1Y) / 2f;
    }

    public boolean onTouchEvent(MotionEvent event) {
        try {
            int code = event.getAction();
            if (!tracking) {
                int action = (code & MotionEvent.ACTION_MASK);
                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    startAngle = angleBetween(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    pressure = event.getPressure(0) + event.getPressure(1);
                    eventTime = event.getEventTime();
                    previousPressure = pressure;

                    // Sets currentAngle to the touch-down angle, so the first move's delta is
                    // measured from there.
                    updateFingers(event);
                    tracking = true;
                    active = listener.onGestureBegin(this);
                }
            } else {
                int action = code & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_CANCEL:
                        finishGesture();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        finishGesture();
                        // Bits 8 to 15 of the action hold the lifted pointer's index; with two
                        // pointers the other index is the one remaining, and the focus jumps to
                        // it.
                        int removedFinger = (code & 0xff00) >> 8;
                        int remainingFinger = (removedFinger == 0 ? 1 : 0);
                        focusX = event.getX(remainingFinger);
                        focusY = event.getY(remainingFinger);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (active) {
                            previousPressure = pressure;
                            pressure = event.getPressure(0) + event.getPressure(1);
                            // Example: previous pressure 1.0 and now 0.6 gives 0.6, not above
                            // 0.67, so the move is skipped; pressure is still updated, so the next
                            // move compares against 0.6.
                            float pressureRatio = pressure / previousPressure;
                            if (pressureRatio > THRESHOLD) {
                                updateFingers(event);
                                listener.onRotate(this);
                            }
                        }
                        break;
                }
            }
        } catch (IllegalArgumentException e) {
            // Reading a pointer index that the event lacks throws here, and the event is reported
            // as not handled.
            return false;
        }
        return true;
    }

}
