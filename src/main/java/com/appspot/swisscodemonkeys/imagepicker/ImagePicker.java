/*
 * Lets an activity obtain an image from the camera, the device gallery or an album activity, and
 * remembers the last choice. The open methods launch a source with its own request code and log
 * which button was used. The activity must forward its results to onActivityResult, which resolves
 * the URI, saves it through LastImageStore and passes it to the Listener. The bind methods attach
 * click listeners that call back into this picker, including one that replays the stored last
 * image. createPicker is the only way to build an instance, and it also runs process and tracking
 * setup.
 */
package com.appspot.swisscodemonkeys.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import appbrain.internal.ProcessInitializer;

import app.common.ActivityHooks;
import app.common.Callback;
import app.common.Preconditions;
import app.common.UiThread;

import com.appspot.swisscodemonkeys.facebook.FacebookAlbumsActivity;
import com.appspot.swisscodemonkeys.image.CameraHelper;
import com.appspot.swisscodemonkeys.image.ImageUtil;

import adview.AdTracker;

public final class ImagePicker {

  /**
   * All three codes come from UiThread.nextRequestCode when the class loads. onActivityResult
   * tells the sources apart only by these values.
   */
  public static final int REQUEST_CAMERA = UiThread.nextRequestCode();
  public static final int REQUEST_GALLERY = UiThread.nextRequestCode();
  public static final int REQUEST_FACEBOOK = UiThread.nextRequestCode();

  /**
   * LastImageClickListener reads listener and store directly through these public fields.
   */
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
    // The bound on T also requires ActivityHooks, although the picker keeps it only as a plain
    // Activity.
    ProcessInitializer.initForMainProcess(activity);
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

  public final void bindCameraButton(View button) {
    button.setOnClickListener(new CameraClickListener(this));
  }

  public final void bindGalleryButton(View button) {
    button.setOnClickListener(new GalleryClickListener(this));
  }

  public final void bindFacebookButton(View button) {
    button.setOnClickListener(new FacebookClickListener(this));
  }

  public final void bindLastImageButton(View button) {
    button.setOnClickListener(new LastImageClickListener(this));
  }

  /**
   * Hands a picture that the camera, the device gallery or the Facebook picker returned to the
   * listener, after storing it as the last image. Other request codes are left to the activity.
   */
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results are dropped without a warning.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    Uri uri;
    if (requestCode == REQUEST_CAMERA) {
      // For the camera, the URI comes from CameraHelper rather than from data.
      uri = CameraHelper.getExistingPhotoUri(activity);
    } else if (requestCode == REQUEST_GALLERY || requestCode == REQUEST_FACEBOOK) {
      uri = data == null ? null : data.getData();
    } else {
      return;
    }
    if (uri == null) {
      Preconditions.warn("No image returned for request " + requestCode);
      return;
    }
    // data is non-null here, because a gallery URI can only have come from data.
    if (requestCode == REQUEST_GALLERY
        && (data.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
      // Keeps the picked document readable as the last image after a restart.
      activity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
    // Bytes are null on this path, so the listener has to load the image from the URI itself.
    store.setLastImage(uri, null);
    listener.onImageSelected(uri, null);
  }

  public static void logPick(String button) {
    AdTracker.trackEvent("pick_image", "button", button, 1L);
  }
}
