/*
 * Animates a view's four margins from their current values to given targets over 200 ms, writing
 * interpolated values into its MarginLayoutParams on each frame and requesting layout. The view's
 * layout params must be MarginLayoutParams, or the cast fails.
 */
package scm.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ViewMarginAnimator {
    private ViewGroup container;

    public ViewMarginAnimator(ViewGroup container) {
        this.container = container;
    }

    public final void animateMargins(
        final View view, final int left, final int top, final int right, final int bottom,
        Animation.AnimationListener listener) {
        // A call made while an animation is still running on the view is ignored, including its
        // listener, so the running animation keeps its own start values.
        if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
            // Do not start the animation again if it is already running
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        final int startLeft = lp.leftMargin;
        final int startRight = lp.rightMargin;
        final int startTop = lp.topMargin;
        final int startBottom = lp.bottomMargin;
        // Starts and deltas are captured once, before the animation, so each frame interpolates
        // from the same base rather than from the previous frame's margins.
        final int deltaLeft = left - startLeft;
        final int deltaRight = right - startRight;
        final int deltaTop = top - startTop;
        final int deltaBottom = bottom - startBottom;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                if (interpolatedTime >= 1) {
                    lp.leftMargin = left;
                    lp.rightMargin = right;
                    lp.topMargin = top;
                    lp.bottomMargin = bottom;
                } else {
                    // Example: start 10, target 30, time 0.25 gives 10 + (int)(20 × 0.25) = 15.
                    // The cast truncates toward zero, so negative deltas round toward the start.
                    lp.leftMargin = startLeft + (int) (deltaLeft * interpolatedTime);
                    lp.rightMargin = startRight + (int) (deltaRight * interpolatedTime);
                    lp.topMargin = startTop + (int) (deltaTop * interpolatedTime);
                    lp.bottomMargin = startBottom + (int) (deltaBottom * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(200);
        if (listener != null) {
            a.setAnimationListener(listener);
        }
        view.startAnimation(a);
    }
}
