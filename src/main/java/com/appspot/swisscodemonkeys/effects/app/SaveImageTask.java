/*
 * Saves the bitmap under the given name through ImageUtil.saveImage at the JPEG quality from
 * preferences, and returns what saveImage returns.
 */
package com.appspot.swisscodemonkeys.effects.app;

import android.app.Activity;
import android.graphics.Bitmap;

import com.appspot.swisscodemonkeys.image.ImageUtil;

import java.util.concurrent.Callable;

/**
 * Saves the bitmap with the configured JPEG quality.
 */
public final class SaveImageTask implements Callable {
    final ImageShareHelper helper;
    final Activity activity;
    final Bitmap bitmap;
    final String name;

    public SaveImageTask(ImageShareHelper helper, Activity activity, Bitmap bitmap, String name) {
        this.helper = helper;
        this.activity = activity;
        this.bitmap = bitmap;
        this.name = name;
    }

    @Override
    public final Object call() throws Exception {
        // The quality is read on every call, so a changed preference applies to the next save.
        return ImageUtil.saveImage(activity, bitmap, ImageShareHelper.getJpegQuality(activity), name);
    }
}
