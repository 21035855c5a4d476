/*
 * Declares the contract between an alert view and its host. The view can be resized, paused,
 * resumed, destroyed and closed. The host supplies a context, its size, a way to add views, a
 * cancel hook and device flags.
 */
package appbrain.internal;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Common methods for alert views.
 */
public interface AlertView {
  /**
   * The host of an alert view.
   */
  static interface AlertHost {
    Context getContext();

    void setDimensions(int width, int height);

    void addView(View view, FrameLayout.LayoutParams params);

    void setCancelAction(Runnable action);

    boolean isFullScreen();

    boolean isDismissable();

    boolean isTablet();

    int getWidth();

    int getHeight();
  }

  void setSize(int width, int height);

  void pause();

  void resume();

  void destroy();

  void close();
}
