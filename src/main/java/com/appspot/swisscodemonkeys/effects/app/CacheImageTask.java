/*
 * Compresses the bitmap to a JPEG file in a cache subfolder and returns a content Uri for that
 * file from FileProvider under the given authority, so other apps can read it; the quality comes
 * from ImageShareHelper.getJpegQuality.
 */
package com.appspot.swisscodemonkeys.effects.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;

import com.appspot.swisscodemonkeys.libfx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Writes the bitmap as a JPEG into the cache folder and returns a content uri for it.
 */
public final class CacheImageTask implements Callable {
    final ImageShareHelper helper;
    final Activity activity;
    final Bitmap bitmap;
    final String authority;

    public CacheImageTask(ImageShareHelper helper, Activity activity, Bitmap bitmap, String authority) {
        this.helper = helper;
        this.activity = activity;
        this.bitmap = bitmap;
        this.authority = authority;
    }

    @Override
    public final Object call() throws Exception {
        Context context = activity;
        File folder = new File(context.getCacheDir(), context.getString(R.string.fileprovider_image_folder));
        // The exception is thrown only when the folder is missing and mkdirs also fails, so an
        // existing folder is reused.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("Couldn't create " + folder);
        }
        // The file name is fixed, so each call overwrites the previously cached image instead of
        // adding files.
        File imageFile = new File(folder, "photo.jpg");
        FileOutputStream stream = new FileOutputStream(imageFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, ImageShareHelper.getJpegQuality(context), stream);
        stream.close();
        // The authority has to match a FileProvider that covers this cache folder, or
        // getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, authority, imageFile);
    }
}
