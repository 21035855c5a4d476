/*
 * Handles a tap on a bottom alert bar's close button. It removes every tracked bar, sliding down
 * those on screen, and empties the shared list. It then sets the dismissing flag so the next bar
 * is delayed and slides in. Finally it records a negative result for the alert and, unlike the
 * body's listener, opens nothing.
 */
package appbrain.internal;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.lang.ref.WeakReference;

import scm.proto.PromotedAppsProto.SDKAppAlert;

final class CloseClickListener implements View.OnClickListener {
  final SDKAppAlert alert;

  CloseClickListener(SDKAppAlert alert) {
    this.alert = alert;
  }

  @Override
  public final void onClick(View v) {
    if (AppAlertSlider.sliders != null) {
      for (WeakReference<View> r : AppAlertSlider.sliders) {
        final View body = r.get();
        if (body != null) {
          if (body.getAnimation() != null) {
            body.getAnimation().cancel();
          }
          // Only bars still attached are removed; detached ones are just forgotten when the list
          // is cleared.
          if (body.getParent() != null) {
            if (body.isShown()) {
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
    AppAlertSlider.dismissing = true;

    // report
    AlertTracker.recordResult(alert, false);
  }
}
