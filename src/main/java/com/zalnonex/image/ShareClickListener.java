/*
 * Menu click handler that shares the current layer. It renders the bitmap, applies the layer with
 * history on, and loads a cache task into the same pendingUri that saves use. Then it refreshes
 * the options menu. With no layer it does nothing; an OutOfMemoryError is reported and toasted.
 */
package com.zalnonex.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MenuItem;
import android.widget.Toast;

import app.common.Preconditions;

import com.appspot.swisscodemonkeys.effects.app.ImageShareHelper;
import com.appspot.swisscodemonkeys.effects.app.CacheImageTask;
import com.appspot.swisscodemonkeys.libfx.R;
import com.zalnonex.image.layer.LayerImage;

public final class ShareClickListener implements MenuItem.OnMenuItemClickListener {
  final BitmapActions actions;

  public ShareClickListener(BitmapActions actions) {
    this.actions = actions;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    try {
      LayerImage layer = actions.getLayer();
      if (layer != null) {
        Bitmap bitmap = layer.render();
        actions.applyLayer(layer, true);

        // Only prepared, never shown here; since BitmapActions keeps showInterstitial false, this
        // has no effect.
        actions.prepareInterstitial();
        ImageShareHelper appModel = BitmapActions.appModel;
        Activity activity = actions.activity;
        // The authority string comes from the resource id that BitmapActions stores.
        String authority = activity.getString(actions.authorityResId);
        // Whatever the shared pendingUri still holds, such as an unfinished save, is cancelled
        // before the share task is loaded, the same order saveBitmap uses.
        appModel.pendingUri.cancel();
        appModel.pendingUri.load(3, new CacheImageTask(appModel, activity, bitmap, authority));
        actions.activity.supportInvalidateOptionsMenu();
      }
    } catch (OutOfMemoryError e) {
      Preconditions.report(e);
      Toast.makeText(actions.activity, R.string.out_of_memory_toast, Toast.LENGTH_SHORT).show();
    }
    return true;
  }
}
