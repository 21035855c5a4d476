package com.zalnonex.image;

/**
 * Rebuilds the activity's options menu when run.
 */
public final class BitmapActions$1 implements Runnable {
  final BitmapActions actions;

  public BitmapActions$1(BitmapActions actions) {
    this.actions = actions;
  }

  @Override
  public final void run() {
    actions.activity.supportInvalidateOptionsMenu();
  }
}
