/*
 * Menu click handler that starts a plain save, not save-and-close, through BitmapActions; an
 * OutOfMemoryError while rendering is reported and shown as a short toast instead of crashing.
 */
package com.zalnonex.image;

import android.view.MenuItem;
import android.widget.Toast;

import app.common.Preconditions;

import com.appspot.swisscodemonkeys.libfx.R;

public final class SaveClickListener implements MenuItem.OnMenuItemClickListener {
  final BitmapActions actions;

  public SaveClickListener(BitmapActions actions) {
    this.actions = actions;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    try {
      actions.saveBitmap(false);
    } catch (OutOfMemoryError e) {
      Preconditions.report(e);
      Toast.makeText(actions.activity, R.string.out_of_memory_toast, Toast.LENGTH_SHORT).show();
    }
    // The click counts as handled even when the save failed or waits on a permission request.
    return true;
  }
}
