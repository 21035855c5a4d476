/*
 * Grows a view's layout width from 0 to targetWidth over the animation, making it VISIBLE on every
 * frame and requesting layout after each width change.
 */
package scm.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation to expand the width of a view out to its full width from 0.
 */
public final class ExpandWidthAnimation extends Animation {
    final ViewMarginAnimator owner;

    final int targetWidth;

    final View view;

    public ExpandWidthAnimation(ViewMarginAnimator owner,
            final View view, final int targetWidth) {
        this.owner = owner;

        this.view = view;
        this.targetWidth = targetWidth;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime,
            final Transformation t) {
        view.setVisibility(View.VISIBLE);
        // At the end the fixed width gives way to WRAP_CONTENT, so the view settles at its content
        // width.
        if (interpolatedTime >= 1) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // Clamped to at least 1 pixel: targetWidth 200 at time 0.002 gives 0.4, which casts to
            // 0 and becomes 1.
            view.getLayoutParams().width =
                    Math.max(1, (int) (targetWidth * interpolatedTime));
        }
        view.requestLayout();
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
