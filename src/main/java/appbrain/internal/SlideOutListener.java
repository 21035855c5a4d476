/*
 * Clears the dismissing flag when a bar's slide-in ends, so the next bar appears at once, without
 * delay or animation.
 */
package appbrain.internal;

import android.view.animation.Animation;

final class SlideOutListener implements Animation.AnimationListener {
  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    AppAlertSlider.dismissing = false;
  }
}
