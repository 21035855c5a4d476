/*
 * Shared helpers for the save and share tasks. One resolves the MIME type of a saved image's Uri;
 * the other reads the JPEG quality preference. pendingUri holds the loader for the saved image's
 * Uri.
 */
package com.appspot.swisscodemonkeys.effects.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import app.common.AsyncLoader;
import app.common.Preconditions;

import com.appspot.swisscodemonkeys.image.ImageUtil;
import com.appspot.swisscodemonkeys.libfx.R;

/**
 * Contains common logic for saving and sharing an image.
 */
public final class ImageShareHelper {
    /** Loads the uri of the saved image. */
    public final AsyncLoader<Uri> pendingUri = new AsyncLoader<>();

    static String getMimeType(Activity activity, Uri uri) {
        // For content Uris the ContentResolver gives the type, which may be null. Other Uris are
        // matched by file extension against each ImageUtil.ImageFormat.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return activity.getContentResolver().getType(uri);
        } else {
            String uriString = uri.toString();
            for (ImageUtil.ImageFormat format : ImageUtil.ImageFormat.values()) {
                if (uriString.endsWith(format.extension)) {
                    return format.mimeType;
                }
            }
            // When no extension matches, a failure is reported and null is returned, which goes on
            // to the share intent as its type.
            Preconditions.fail("Unknown mime type: " + uriString);
            return null;
        }
    }

    static int getJpegQuality(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String qualityString =
                prefs.getString(context.getString(R.string.pref_key_quality), null);
        // The quality is stored as a string. A missing value gives 95; "80" gives 80; "abc" logs a
        // warning and gives 95.
        if (qualityString != null) {
            try {
                return Integer.parseInt(qualityString);
            } catch (NumberFormatException e) {
                Preconditions.warnNow();
            }
        }
        return 95;
    }

}
