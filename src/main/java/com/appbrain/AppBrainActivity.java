/*
 * Hosts an untitled activity whose content view and lifecycle are delegated to a
 * ScreenController.ScreenHolder, and exposes itself back to that controller through the ScreenHost
 * methods. The holder is told of pause, stop, destroy and state saving before the superclass runs,
 * and of resume only after it.
 */
package com.appbrain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import appbrain.internal.ScreenController;

import app.common.AppContext;
import app.common.PlatformCompat;

public class AppBrainActivity extends Activity implements ScreenController.ScreenHost {
  /**
   * One holder per activity instance; it builds the view in onCreate and then receives every later
   * lifecycle event from this class.
   */
  private final ScreenController.ScreenHolder h = new ScreenController.ScreenHolder();

  public static void launch(Activity activity, Bundle arguments) {
    Context context = AppContext.getOrDefault(activity);
    Intent intent = new Intent(context, AppBrainActivity.class);
    // Without an activity the start comes from a non-activity context, which Android requires to
    // carry FLAG_ACTIVITY_NEW_TASK; the screen is also kept out of recents.
    if (activity == null) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    }
    intent.putExtras(arguments);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    PlatformCompat.getInstance().enableHardwareAcceleration(this);
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, so this order cannot be swapped.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(h.createView(this, savedInstanceState));
  }

  @Override
  protected void onResume() {
    super.onResume();
    h.onResume();
  }

  @Override
  protected void onPause() {
    h.onPause();
    super.onPause();
  }

  @Override
  protected void onStop() {
    h.onStop();
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    h.onDestroy();
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // While the holder reports a screen showing, back presses are consumed; otherwise the default
    // handling applies.
    if (!h.isShowing()) {
      super.onBackPressed();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Reattaches the holder's existing view after a configuration change; with no view, nothing is
    // set.
    View v = h.getView();
    if (v != null) {
      setContentView(v);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    h.saveState(outState);
    super.onSaveInstanceState(outState);
  }

  @Override
  public Bundle getArguments() {
    Bundle extras = getIntent().getExtras();
    // Never returns null: an intent without extras yields an empty Bundle.
    return extras == null ? new Bundle() : extras;
  }

  // Implement ScreenHost.
  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public final void finish2() {
    finish();
  }

  @Override
  public final boolean isFinishing2() {
    return isFinishing();
  }

  @Override
  public final boolean isRecreating() {
    return false;
  }

  public final boolean isActivity() {
    return true;
  }
}
