package com.zalnonex.image;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import app.common.UiThread;

import com.appspot.swisscodemonkeys.effects.app.ImageShareHelper;
import com.appspot.swisscodemonkeys.effects.app.SaveImageTask;
import com.appspot.swisscodemonkeys.paintfx.R;
import com.zalnonex.ads.InterstitialHandler;
import com.zalnonex.image.layer.LayerImage;

/**
 * Base for save and share actions on the image returned by getLayer(). Subclasses supply the layer
 * and decide how to re-apply it.
 */
public abstract class BitmapActions {
  public static final ImageShareHelper appModel = new ImageShareHelper();
  /**
   * Two request codes are used so the permission result shows whether a plain save or
   * save-and-close was asked for.
   */
  public static final int REQUEST_CODE_SAVE = UiThread.nextResponseCode();
  public static final int REQUEST_CODE_SAVE_FINISH = UiThread.nextResponseCode();

  public final AppCompatActivity activity;
  private final String path;
  final int authorityResId;

  public final String label;

  public final String category;

  /** The link added to the signature of a shared image. */
  public String helpUrl;

  /** The image's attribution, handed on to the share chooser. */
  public String appName;

  private InterstitialHandler.InterstitialData pendingInterstitial;
  private final boolean showInterstitial;

  /** The editor's actions: the image is saved under the app's name. */
  public BitmapActions(AppCompatActivity activity, Bundle savedInstanceState, String attribution) {
    this(activity, savedInstanceState, null, null, activity.getString(R.string.app_name));
    this.helpUrl = activity.getString(R.string.help_url);
    this.appName = attribution;
  }

  public BitmapActions(AppCompatActivity activity, Bundle savedInstanceState, String label, String category, String path) {
    this.activity = activity;
    this.label = label;
    this.category = category;
    this.path = path;
    this.authorityResId = R.string.authority;

    // Interstitials are disabled.
    this.showInterstitial = false;

    // A fresh start, with no saved state, drops any operation still pending in the shared static
    // appModel. After recreation that operation is kept.
    if (savedInstanceState == null) {
      appModel.pendingUri.cancel();
    }
  }

  /**
   * Detaches the listener from the shared pending operation so the static model no longer holds
   * it.
   */
  public static void reset() {
    appModel.pendingUri.setListener(null);
  }

  public abstract LayerImage getLayer();

  public abstract void applyLayer(LayerImage layer, boolean toHistory);

  /**
   * Does nothing without a layer. Before API 30, without write permission it only requests it,
   * using the code that matches andFinish, and returns without saving; from API 30 on the
   * permission is not needed.
   */
  public final void saveBitmap(boolean andFinish) {
    LayerImage layer = getLayer();
    if (layer == null) {
      return;
    }

    int write = ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE);
    if (write != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < 30) {
      ActivityCompat.requestPermissions(
          activity,
          new String[]{WRITE_EXTERNAL_STORAGE},
          andFinish ? REQUEST_CODE_SAVE_FINISH : REQUEST_CODE_SAVE);
      return;
    }

    // The bitmap is read before applyLayer runs with toHistory false.
    Bitmap bitmap = layer.render();
    applyLayer(layer, false);

    // Any earlier pending operation is cancelled before the new one starts in the shared model.
    appModel.pendingUri.cancel();
    appModel.pendingUri.load(andFinish ? 2 : 1, new SaveImageTask(appModel, activity, bitmap, path));
    activity.supportInvalidateOptionsMenu();
    // An interstitial is only considered after a plain save, never when the editor closes.
    if (!andFinish) {
      prepareInterstitial();
      showInterstitial();
    }
  }

  /**
   * Loads at most one interstitial. The constructor always sets showInterstitial to false, so for
   * now this does nothing.
   */
  final void prepareInterstitial() {
    if (pendingInterstitial == null && showInterstitial) {
      pendingInterstitial =
          InterstitialHandler.getInterstitial(activity, InterstitialHandler.InterstitialLocation.IN_APP);
    }
  }

  public final void showInterstitial() {
    if (pendingInterstitial != null && showInterstitial) {
      InterstitialHandler.showInterstitialWhenLoaded(activity, pendingInterstitial, InterstitialHandler.InterstitialLocation.IN_APP);
      // Clearing the reference means each loaded interstitial is shown at most once.
      pendingInterstitial = null;
    }
  }
}
