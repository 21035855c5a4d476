package appbrain.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import app.common.Callback;
import app.common.DensityUtils;
import app.common.PlatformCompat;
import app.common.Preconditions;
import app.common.UiThread;

import com.appbrain.AdService;

/**
 * Base class for a screen that creates its own view and follows the lifecycle of its host.
 */
public abstract class ScreenController {

  /**
   * A screen controller can use the host to get things it needs.
   */
  public interface ScreenHost {

    /**
     * Finishes this screen.
     */
    void finish2();

    /**
     * Returns true if the screen is being finished
     */
    boolean isFinishing2();

    /**
     * Returns true if the screen is closing
     */
    boolean isDestroyed();

    /**
     * Returns the current activity.
     */
    Activity getActivity();

    /**
     * Returns the arguments of this screen
     */
    Bundle getArguments();

    boolean isRecreating();
  }

  /**
   * Notified with the screen only on its first creation, never when it is restored from saved
   * state.
   */
  static Callback<ScreenController> lifecycleListener;

  final ScreenHost host;
  final Context context;
  /**
   * Overrides shared by all screens; when null (or zero for the resource), wrapView falls back to
   * AppConfig or draws no frame.
   */
  private static volatile AdService.BorderSize borderSize;
  private static volatile Integer borderColor;
  private static volatile int backgroundResId;

  /**
   * Set once a dismissal has been handled, so DISMISSED is reported at most once; dismiss() sets
   * it first so no event is sent.
   */
  private boolean dismissed;

  protected ScreenController(ScreenHost screenHost) {
    host = screenHost;
    context = DialogTracker.wrapContext(screenHost.getActivity());
  }

  /**
   * Implement this method to return a view for the screen, created from the arguments and the
   * saved state (null on the first creation).
   */
  protected abstract View createView(Bundle args, Bundle state);

  /**
   * An unique name that identifies this screen.
   */
  protected abstract String getName();

  /**
   * Implement this method to save the state into the bundle.
   */
  protected void onSaveState(Bundle bundle) {
    // Override me.
  }

  /**
   * Implement this method to return an extra view for the screen.
   */
  protected View getExtraView() {
    return null;
  }

  /**
   * Implement this method to tell whether the screen is still loading.
   */
  protected boolean isLoading() {
    return false;
  }

  /**
   * Called when the screen is started.
   */
  protected void onShow() {
    // Override me
  }

  /**
   * Called when the screen is hidden.
   */
  protected void onHide() {
    // Override me
  }

  /**
   * Called when the screen is destroyed.
   */
  protected void onDestroyView() {
    // Override me
  }

  /**
   * Returns the current activity.
   */
  protected final Activity getActivity2() {
    return host.getActivity();
  }

  /**
   * Skips finish2 when the host is already finishing, so repeated calls finish it only once.
   */
  protected void tryDismiss() {
    if (!host.isFinishing2()) {
      host.finish2();
    }
  }

  /**
   * Dismiss the current screen without reporting a dismissed event.
   */
  protected final void dismiss() {
    dismissed = true;
    tryDismiss();
  }

  /**
   * Returns true if the host is finishing.
   */
  protected final boolean isReady() {
    // True once the host is finishing; the holder uses this to detect that the screen was
    // dismissed.
    return host.isFinishing2();
  }

  /**
   * Returns true if the screen is closing
   */
  protected final boolean isClosing() {
    return host.isDestroyed();
  }

  /**
   * Returns true if the screen is loaded enough to be displayed.
   */
  protected boolean isDataReady() {
    return false;
  }

  /**
   * Simple holder for the screen to manage its lifecycle.
   */
  public static final class ScreenHolder {
    private ScreenController screen;
    private ScreenHost host;
    private long startTime;

    /**
     * Creates the view.
     */
    public final View createView(ScreenHost screenHost, Bundle b) {
      // Stored before any early return because createFailedView and createEmptyView both need the
      // host.
      host = screenHost;
      if (!PackageNames.getInstance().isEnabled()) {
        return createFailedView();
      }
      // A recreating host gets a blank view with no screen and no CREATION_FAILED event; onResume
      // then finishes it.
      if (host.isRecreating()) {
        return createEmptyView();
      }
      screen = DialogTracker.createScreen(host);
      if (screen == null) {
        return createFailedView();
      }
      View view = null;
      try {
        view = screen.createView(host.getArguments(), b);
      } catch (Exception e) {
        Preconditions.report(e);
      }
      if (view == null) {
        return createFailedView();
      }
      // Null saved state means first creation, so the listener and CREATED event fire once; on
      // restore the saved start time keeps the window counting from the first creation.
      if (b == null) {
        startTime = SystemClock.elapsedRealtime();
        if (lifecycleListener != null) {
          lifecycleListener.onResult(screen);
        }
        AppBrainScreenEvents.reportEvent(getAid(host), AppBrainScreenEvents.EventType.CREATED);
      } else {
        startTime = b.getLong("StartTime");
      }
      return view;
    }

    /**
     * Returns the extra view of the screen, if any.
     */
    public final View getView() {
      return screen == null ? null : screen.getExtraView();
    }

    /**
     * Returns true if this screen decides it can be shown.
     */
    public final boolean isShowing() {
      if (screen == null) {
        return false;
      }
      // A loading screen always counts as showing. Otherwise it needs its data and must be within
      // "bbt" ms (default 3000) of its start; e.g. started at 10000, it stops showing at 13000.
      if (!screen.isLoading()) {
        if (!screen.isDataReady()) {
          return false;
        }
        long now = SystemClock.elapsedRealtime();
        long start = startTime;
        // Initializes the remote settings singleton.
        RemoteSettings.SingletonHolder.getInstance();
        if (now >= start + RemoteSettings.getInt("bbt", 3000)) {
          return false;
        }
      }
      return true;
    }

    /**
     * Save the state of this screen.
     */
    public final void saveState(Bundle outstate) {
      outstate.putLong("StartTime", startTime);
      if (screen != null) {
        screen.onSaveState(outstate);
      }
    }

    /**
     * Start loading stuff.
     */
    public final void onResume() {
      // No screen means creation failed or was skipped, so the host is closed.
      if (screen == null) {
        host.finish2();
      } else {
        screen.onShow();
      }
    }

    /**
     * Event for when the activity stops.
     */
    public final void onStop() {
      if (screen != null) {
        // Same check as onPause and onDestroy; whichever runs first reports DISMISSED.
        if (!screen.dismissed && screen.isReady()) {
          screen.dismissed = true;
          AppBrainScreenEvents.reportEvent(getAid(screen.host),
              AppBrainScreenEvents.EventType.DISMISSED);
        }
        screen.onHide();
      }
    }

    /**
     * Event for when the activity pauses.
     */
    public final void onPause() {
      if (screen != null) {
        if (!screen.dismissed && screen.isReady()) {
          screen.dismissed = true;
          AppBrainScreenEvents.reportEvent(getAid(screen.host),
              AppBrainScreenEvents.EventType.DISMISSED);
        }
      }
    }

    /**
     * Event for when the activity closes.
     */
    public final void onDestroy() {
      if (screen != null) {
        if (!screen.dismissed && screen.isReady()) {
          screen.dismissed = true;
          AppBrainScreenEvents.reportEvent(getAid(screen.host),
              AppBrainScreenEvents.EventType.DISMISSED);
        }
        screen.onDestroyView();
      }
    }

    private View createFailedView() {
      AppBrainScreenEvents.reportEvent(getAid(host), AppBrainScreenEvents.EventType.CREATION_FAILED);
      return createEmptyView();
    }

    private View createEmptyView() {
      // With no screen, the later lifecycle calls do nothing except onResume finishing the host.
      screen = null;
      return new View(host.getActivity());
    }
  }

  public static View wrapView(View v) {
    v.setMinimumWidth(DensityUtils.dpToPx(288));
    FrameLayout bgView = null;
    // A background resource takes precedence over any border setting.
    if (backgroundResId != 0) {
      bgView = new FrameLayout(v.getContext());
      bgView.setBackgroundResource(backgroundResId);
      bgView.addView(v, -1, -1);
    } else {
      v.getContext();
      AdService.BorderSize bs =
          borderSize != null ? borderSize : AppConfig.getInstance().borderSize;
      if (bs != null && bs != AdService.BorderSize.NONE) {
        v.getContext();
        int bc = borderColor != null ? borderColor : AppConfig.getInstance().borderColor;
        // Margins equal the stroke width so the content sits inside the frame; corners get a
        // quarter of it, e.g. an 8px stroke gives a 2px radius.
        int pixelSize = DensityUtils.dpToPx(bs.pixels);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(pixelSize, pixelSize, pixelSize, pixelSize);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(pixelSize, bc);
        border.setCornerRadius(pixelSize / 4f);
        bgView = new FrameLayout(v.getContext());
        PlatformCompat.getInstance().setViewBackground(bgView, border);
        bgView.addView(v, lp);
      }
    }

    if (bgView != null) {
      v = bgView;
    } else if (Build.VERSION.SDK_INT >= 11) {
      Drawable drawable = v.getBackground();
      if (drawable instanceof LayerDrawable) {
        LayerDrawable ld = (LayerDrawable) drawable;
        if (ld.getNumberOfLayers() > 0) {
          drawable = ld.getDrawable(0);
        }
      }
      if (drawable instanceof ColorDrawable) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(((ColorDrawable) drawable).getColor());
        PlatformCompat.getInstance().setViewBackground(v, bg);
        drawable = bg;
      }
      if (drawable instanceof GradientDrawable) {
        ((GradientDrawable) drawable).setCornerRadius(DensityUtils.dpToPx(2));
      }
    }

    int space;
    if (UiThread.isTablet(v.getContext())) {
      space = DensityUtils.dpToPx(32);
    } else if (Build.VERSION.SDK_INT >= 13
        && v.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 360) {
      space = DensityUtils.dpToPx(16);
    } else {
      space = DensityUtils.dpToPx(8);
    }
    View container = DialogTracker.wrapInContainer(v);
    container.setPadding(space, space, space, space);
    return container;
  }

  static int getAid(ScreenHost screenHost) {
    // -1 when the arguments have no "aid".
    return screenHost.getArguments().getInt("aid", -1);
  }
}
