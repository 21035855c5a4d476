package com.appspot.swisscodemonkeys.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import appbrain.internal.az;

import app.common.ActivityHooks;
import app.common.Callback;
import app.common.UiThread;

import com.appspot.swisscodemonkeys.facebook.FacebookAlbumsActivity;
import com.appspot.swisscodemonkeys.image.CameraHelper;
import com.appspot.swisscodemonkeys.image.ImageUtil;

import adview.AdTracker;

/**
 * Opens the camera, gallery or Facebook album pickers, and logs which button was used.
 */
public final class ImagePicker {

  /**
   * Assigned in declaration order when the class loads. Match results against these fields, never
   * against literal numbers.
   */
  public static final int REQUEST_CAMERA = UiThread.nextRequestCode();
  public static final int REQUEST_GALLERY = UiThread.nextRequestCode();
  public static final int REQUEST_FACEBOOK = UiThread.nextRequestCode();

  public final Activity activity;
  public final Listener listener;
  public final LastImageStore store;

  public interface Listener {

    void onImageSelected(Uri uri, byte[] imageData);
  }

  /**
   * Creates a new image picker.
   *
   * @param activity The activity
   */
  public static <T extends Activity & ActivityHooks> ImagePicker createPicker(
      T activity, Callback<Bitmap> callback, Listener listener) {
    az.a(activity);
    AdTracker.trackActivity(activity);
    return new ImagePicker(activity, callback, listener);
  }

  private ImagePicker(Activity activity, Callback<Bitmap> callback, Listener listener) {
    this.activity = activity;
    this.store = new LastImageStore(activity, callback);
    this.listener = listener;
  }

  public final void openCamera() {
    CameraHelper.launchCamera(activity, REQUEST_CAMERA);
    logPick("camera");
  }

  public final void openGallery() {
    ImageUtil.startImagePicker(activity, REQUEST_GALLERY);
    logPick("gallery");
  }

  public final void openFacebook() {
    activity.startActivityForResult(
        new Intent(activity, FacebookAlbumsActivity.class), REQUEST_FACEBOOK);
    logPick("facebook");
  }

  /**
   * Each button logs a "pick_image" event carrying its name and a count of 1.
   */
  public static void logPick(String button) {
    AdTracker.trackEvent("pick_image", "button", button, 1L);
  }
}
