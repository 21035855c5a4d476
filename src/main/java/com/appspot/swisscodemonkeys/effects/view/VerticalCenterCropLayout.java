/*
 * Lays out each child at the full width of this layout and at its own measured height, centred
 * vertically, so a child taller than the layout extends past both its top and bottom edges.
 */
package com.appspot.swisscodemonkeys.effects.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewGroup that centers its children vertically at their measured height, cropping children that
 * are taller than itself.
 */
public class VerticalCenterCropLayout extends ViewGroup {

    public VerticalCenterCropLayout(final Context context) {
        super(context);
    }

    public VerticalCenterCropLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalCenterCropLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public VerticalCenterCropLayout(final Context context, final AttributeSet attrs, final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured against this layout's width spec but with an unconstrained height,
        // so each reports the height it wants instead of one limited by this layout.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChildren(widthMeasureSpec, childHeightSpec);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = child.getMeasuredHeight();
            // For a layout 100 high and a child 160 high, top is -30 and bottom is 130, so 30
            // pixels lie beyond each edge. A child 40 high gets 30 to 70.
            int top = (height - childHeight) / 2;
            int bottom = (height + childHeight) / 2;
            child.layout(0, top, width, bottom);
        }
    }
}
