package com.appspot.swisscodemonkeys.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import app.common.Preconditions;

import java.io.File;

/**
 * Utility methods for working with the Camera app.
 */
public class CameraHelper {

    private static final String TAG = "c";

    private CameraHelper() {
    }

    /**
     * Launches the phone default camera app to take a image photo. This can be obtained
     * from {@link #getExistingPhotoUri(Context)} later.
     */
    public static void launchCamera(Activity activity, int resultCode) {
        // Every capture writes to the same file in the app's external files directory, so a new
        // photo replaces the previous one.
        File file = getPhotoFile(activity);
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, resultCode);
        } catch (Exception e) {
            Toast.makeText(activity, "Error while opening camera", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the photo Uri last taken via the camera.
     */
    public static Uri getExistingPhotoUri(Context context) {
        File file = getPhotoFile(context);
        try {
            // Returns null when no readable photo file exists yet.
            return file.isFile() && file.canRead() ? Uri.fromFile(file) : null;
        } catch (SecurityException e) {
            Preconditions.report(e);
            return null;
        }
    }

    /**
     * Returns the photo file.
     */
    private static File getPhotoFile(Context context) {
        return new File(context.getExternalFilesDir(null), "temp_photo.jpg");
    }

}
