/*
 * Starts the camera or a gallery chooser for a result, so the chosen image comes back to the
 * owning activity under this class's request codes. The three codes are drawn from the shared
 * ActivityUtils.requestCodes counter when the class loads. The constructor ties together the
 * activity, a LastImageStore built from the given cache, and the pick listener.
 * LastImageClickListener later reads that store and casts the callback back to ImagePickListener.
 */
package com.appspot.swisscodemonkeys.imagepick;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import analytics.Tracker;

import cache.BitmapCache;

import app.info.ActivityUtils;
import app.info.CyclicCounter;

import java.io.File;

import app.paint.ui.ImagePickListener;

import app.image2.DensityUtil;

public final class ImagePicker {
    public static final int REQUEST_CAMERA;
    public static final int REQUEST_GALLERY;
    public static final int REQUEST_OTHER;
    public final Activity activity;
    public final LastImageStore lastImageStore;
    public final Callback callback;

    public interface Callback {
    }

    static {
        // The codes are taken in the fixed order camera, gallery, other. Their values depend on
        // what else has drawn from the counter, so result handling must compare against these
        // fields and not against literal numbers.
        CyclicCounter counter = ActivityUtils.requestCodes;
        REQUEST_CAMERA = counter.next();
        REQUEST_GALLERY = counter.next();
        REQUEST_OTHER = counter.next();
    }

    /**
     * The BitmapCache becomes the LastImageStore's image cache. Passing an ImagePickListener as
     * the Callback field only compiles because it implements ImagePicker.Callback.
     */
    public ImagePicker(final Activity activity, final BitmapCache intentCapabilities, final ImagePickListener callback) {
        this.activity = activity;
        this.lastImageStore = new LastImageStore(activity, intentCapabilities);
        this.callback = callback;
    }

    public final void openCamera() {
        Tracker.trackEvent("pick_image", "button", "camera", 1L);
        // The event is tracked before the attempt, so it is counted even when opening the camera
        // then fails.
        final Activity activity = this.activity;
        final int request_CAMERA = ImagePicker.REQUEST_CAMERA;
        // Any exception from creating the file, building the content URI or starting the capture
        // activity ends here and is shown as a toast. No result is delivered for REQUEST_CAMERA in
        // that case.
        try {
            // This authority string must match the FileProvider authority the app registers, or
            // the URI for the camera file cannot be built.
            final String authority = activity.getPackageName() + ".fileprovider";
            final File f = DensityUtil.createCameraFile(activity);
            final Uri uri = FileProvider.b(activity, authority).b(f);
            final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.addFlags(1);
            // The "output" extra names the content URI the capture app should write to. The photo
            // is therefore expected in the camera file, not in the result intent.
            intent.putExtra("output", uri);
            activity.startActivityForResult(intent, request_CAMERA);
        }
        catch (final Exception ex) {
            Toast.makeText(activity, "Error while opening camera", 0).show();
        }
    }

    public final void openGallery() {
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        final Intent chooser = Intent.createChooser(intent, "Get a Picture");
        this.activity.startActivityForResult(chooser, ImagePicker.REQUEST_GALLERY);
        // Here tracking comes after the start call, so a failure to start skips the event.
        Tracker.trackEvent("pick_image", "button", "gallery", 1L);
    }
}
