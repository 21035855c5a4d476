/*
 * Shrinks a view's layout width from targetWidth toward 0 over the animation, setting the width
 * and requesting layout on each frame, then hides the view with GONE.
 */
package scm.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation to collapse the width of a view from its current width to 0.
 */
public final class CollapseWidthAnimation extends Animation {
    final ViewMarginAnimator owner;

    final int targetWidth;

    final View view;

    public CollapseWidthAnimation(ViewMarginAnimator owner,
            final View view, final int targetWidth) {
        this.owner = owner;
        this.view = view;
        this.targetWidth = targetWidth;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime,
            final Transformation t) {
        // Ends the collapse early once the scaled width truncates to 0. For example, targetWidth
        // 100 at time 0.995 gives 0.5, which casts to 0. The width then reverts to WRAP_CONTENT,
        // so the hidden view keeps no fixed width.
        if (interpolatedTime >= 1
                || (int) (targetWidth * (1 - interpolatedTime)) == 0) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setVisibility(View.GONE);
        } else {
            view.getLayoutParams().width =
                    (int) (targetWidth * (1 - interpolatedTime));
            view.requestLayout();
        }
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
