/*
 * Handles a tap on the body of a bottom alert bar. It removes every tracked bar, then sets the
 * dismissing flag so the next bar is delayed and slides in. It then records a positive result for
 * the alert and opens the alert's URL in the given activity.
 */
package appbrain.internal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.lang.ref.WeakReference;

import scm.proto.PromotedAppsProto.SDKAppAlert;

final class ActionClickListener implements View.OnClickListener {
  final SDKAppAlert alert;
  final Activity activity;

  ActionClickListener(SDKAppAlert alert, Activity activity) {
    this.alert = alert;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (AppAlertSlider.sliders != null) {
      for (WeakReference<View> r : AppAlertSlider.sliders) {
        final View body = r.get();
        if (body != null) {
          if (body.getAnimation() != null) {
            body.getAnimation().cancel();
          }
          if (body.getParent() != null) {
            if (body.isShown()) {
              // Moves the bar down by its own height over 200 ms, with Y going from 0 to 1
              // relative to the view itself.
              TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                  Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                  Animation.RELATIVE_TO_SELF, 1);
              anim.setDuration(200);
              body.startAnimation(anim);
            }
            ((ViewGroup) body.getParent()).removeView(body);
          }
        }
      }
      AppAlertSlider.sliders.clear();
    }
    // AppAlertSlider.showAlert reads this flag to delay and animate the next bar; SlideOutListener
    // clears it when that slide-in ends.
    AppAlertSlider.dismissing = true;

    // report
    AlertTracker.recordResult(alert, true);

    AppContext.openAlertUrl(activity, alert.iconUrl_, alert.getUiType());
  }
}
