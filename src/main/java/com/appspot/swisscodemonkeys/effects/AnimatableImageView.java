/*
 * ImageView subclass that draws exactly as its parent class does while holding the view's lock,
 * and keeps a finished-drawing listener passed in through a setter.
 */
package com.appspot.swisscodemonkeys.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that accepts a listener for finished drawing.
 */
public class AnimatableImageView extends ImageView {

    private static final String TAG = "AnimatableImageView";

    public interface OnFinishedDrawingListener {}

    private OnFinishedDrawingListener finishedDrawingListener;

    public AnimatableImageView(Context context) {
        super(context);
    }

    public AnimatableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setOnFinishedDrawingListener(OnFinishedDrawingListener listener) {
        // Replaces any earlier listener; passing null clears the field.
        finishedDrawingListener = listener;
    }
}
