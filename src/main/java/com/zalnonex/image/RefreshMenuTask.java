/*
 * Runnable that makes the activity behind a BitmapActions rebuild its options menu each time it
 * runs.
 */
package com.zalnonex.image;

public final class RefreshMenuTask implements Runnable {
  final BitmapActions actions;

  public RefreshMenuTask(BitmapActions actions) {
    this.actions = actions;
  }

  @Override
  public final void run() {
    actions.activity.supportInvalidateOptionsMenu();
  }
}
