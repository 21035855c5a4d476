/*
 * Frame layout that, given a width-to-height ratio by XML attribute or setRatio, measures itself
 * at the largest size with that ratio inside the offered width and height; with no ratio it
 * measures like a plain FrameLayout.
 */
package com.appspot.swisscodemonkeys.paint.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.appspot.swisscodemonkeys.paintfx.R;

public class CustomAspectRatioFrameLayout extends FrameLayout {

    /**
     * Width divided by height; -1 means no ratio is enforced.
     */
    private float ratio = -1.0f;

    public CustomAspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public CustomAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CustomAspectRatioFrameLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomAspectRatioFrameLayout);
            // Index 0 is the first attribute of the styleable; a layout that omits it keeps the -1
            // default.
            ratio = a.getFloat(0, -1.0f);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != -1.0f) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Example: 1000 by 800 with ratio 1.5 gives calcHeight 667, which fits, so the result
            // is 1000 by 667; with ratio 1.0 calcHeight is 1000, above 800, so the width shrinks
            // to 800 instead.
            int calcHeight = Math.round((float) width / ratio);
            if (calcHeight > height) {
                width = Math.round((float) height * ratio);
            } else {
                height = calcHeight;
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setRatio(float ratio) {
        // A layout pass is only requested when the value actually changes.
        boolean needsLayout = this.ratio != ratio;
        this.ratio = ratio;
        if (needsLayout) {
            requestLayout();
        }
    }
}
