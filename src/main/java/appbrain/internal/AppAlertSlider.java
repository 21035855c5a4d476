/*
 * Shows an alert as a bar pinned to the bottom of an activity's content view, with the title on
 * the left and a close button on the right. showAlert posts the work to the main thread. There it
 * builds the bar, tags it, and adds it to the shared weak-reference list that both click listeners
 * walk to remove bars. The dismissing flag links the pieces: a click sets it, the next showAlert
 * then waits 200 ms and slides its bar in, and the slide-in's listener clears it.
 */
package appbrain.internal;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.common.DensityUtils;
import app.common.PlatformCompat;
import app.common.UiThread;
import scm.proto.PromotedAppsProto.SDKAppAlert;

public final class AppAlertSlider {
  /**
   * Slider theme.
   */
  private static final class SliderTheme {
    /**
     * Colors are in ARGB form; the 0xCC alpha on the backgrounds leaves the bar partly
     * see-through.
     */
    int textColor;
    int backgroundColor;
    int pressedColor;
  }

  /**
   * Weak references, so the list doesn't keep removed views or their activity alive. It is null
   * until the first bar is added and is emptied by the click listeners.
   */
  static List<WeakReference<View>> sliders;
  private static final Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Read only at the moment showAlert is called, not inside the posted task.
   */
  static boolean dismissing;

  static void showAlert(final Activity activity, final SDKAppAlert alert) {
    // Captured at call time, so the 200 ms delay and the slide-in both follow the flag's value
    // when showAlert was called.
    final boolean animate = dismissing;
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (activity.isFinishing()) {
          return;
        }
        FrameLayout content = UiThread.getContentView(activity);
        if (content == null) {
          return;
        }
        for (int i = 0; i < content.getChildCount(); i++) {
          View fr = content.getChildAt(i);
          Object tag = fr.getTag();
          // The bar below carries this same tag, so a content view never gets a second bar while
          // one is attached.
          if (tag != null && tag.equals("appbrain.internal.AppAlertSliderManager")) {
            return; // Already added.
          }
        }

        int showCount = alert.maxShowCount_;
        
        // We have a new alert good to show
        SliderTheme theme = new SliderTheme();
        // A maxShowCount_ of 1 picks black text on white; 0 or any other value picks white text on
        // black.
        switch (showCount) {
          case 0:
          default:
            theme.textColor = 0xFFFFFFFF;
            theme.backgroundColor = 0xCC000000;
            theme.pressedColor = 0xCC444444;
            break;
          case 1:
            theme.textColor = 0xFF000000;
            theme.backgroundColor = 0xCCFFFFFF;
            theme.pressedColor = 0xCCBBBBBB;
            break;
        }

        // build an alert
        int height = DensityUtils.dpToPx(50);
        TextView text = new TextView(activity);
        text.setPadding(DensityUtils.dpToPx(16), DensityUtils.dpToPx(4),
            DensityUtils.dpToPx(16), DensityUtils.dpToPx(4));
        text.setText(alert.title_);
        text.setTextColor(theme.textColor);
        
        TextView button = new TextView(activity);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        button.setTextColor(theme.textColor);
        PlatformCompat.getInstance().setViewBackground(
            button, createButtonBackground(0, theme.pressedColor));
        button.setGravity(Gravity.CENTER);
        button.setText("×");
        button.setOnClickListener(new CloseClickListener(alert));

        LinearLayout body = new LinearLayout(activity);
        body.setTag("appbrain.internal.AppAlertSliderManager");
        body.setOrientation(LinearLayout.HORIZONTAL);
        PlatformCompat.getInstance().setViewBackground(
            body, createButtonBackground(theme.backgroundColor, theme.pressedColor));
        body.setBaselineAligned(false);
        body.setGravity(Gravity.CENTER_VERTICAL);
        body.setMinimumHeight(height);
        // Width 0 with weight 1 lets the title take all the space the button leaves. The button is
        // as wide as the 50 dp minimum height and as tall as the bar.
        body.addView(text, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        body.addView(button, new LinearLayout.LayoutParams(height, LayoutParams.MATCH_PARENT));
        // Without an icon URL there is nothing to open, so only the close button reacts to taps.
        if (alert.hasIconUrl()) {
          body.setOnClickListener(new ActionClickListener(alert, activity));
        }

        // add the alert to the content view
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        content.addView(body, params);
        if (sliders == null) {
          sliders = new ArrayList<WeakReference<View>>();
        }
        sliders.add(new WeakReference<View>(body));
        if (animate) {
          // Starts the bar one full height below its resting place and moves it up into view over
          // 200 ms.
          TranslateAnimation anim =
              new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                  Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
          anim.setDuration(200);
          anim.setAnimationListener(new SlideOutListener());
          body.startAnimation(anim);
        }
      }
    }, animate ? 200 : 0);
  }

  /**
   * The pressed state is added first because a StateListDrawable uses the first entry that
   * matches, and the empty state set matches every state. A normalColor of 0 gives a fully
   * transparent background.
   */
  private static Drawable createButtonBackground(int normalColor, int pressedColor) {
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(new int[] {
      android.R.attr.state_pressed
    }, new ColorDrawable(pressedColor));
    drawable.addState(new int[] {}, new ColorDrawable(
        normalColor));
    return drawable;
  }
}
