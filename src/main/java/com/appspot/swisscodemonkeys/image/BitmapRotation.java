package com.appspot.swisscodemonkeys.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore.Images;

import app.common.IoUtils;
import app.common.Preconditions;

import java.io.IOException;

/**
 * Helper methods for detecting the rotation of an image, and rotating the image.
 */
public class BitmapRotation {

    private static final String TAG = "d";

    /**
     * Returns the rotation (in degrees) of the image with the given filename by looking
     * at the EXIF data.
     */
    public static int getExifRotation(String filename) {
        // Unreadable files and orientations other than the three plain rotations, mirrored ones
        // included, give 0.
        int orientation;
        try {
            ExifInterface exif = new ExifInterface(filename);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return 0;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        } else {
            return 0;
        }
    }


    /**
     * Queries the orientation of an image from the media database based on its content Uri.
     * This does not interrogate the file on disk (and might be outdated if the file has been
     * rotater by a third party).
     */
    static int queryOrientation(Context context, Uri uri) {
        // Returns 0 when the query yields no row or a zero value, or throws. The cursor is always
        // closed.
        int orientation = 0;
        Cursor cursor = null;
        try {
            String[] projection = {Images.ImageColumns.ORIENTATION};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first row is read.
                cursor.moveToFirst();
                int fetchedOrientation = cursor.getInt(0);
                if (fetchedOrientation != 0) {
                    orientation = fetchedOrientation;
                }
            }
        } catch (Exception e) {
            Preconditions.fail(e.toString());
            orientation = 0;
        } finally {
            IoUtils.closeCursor(cursor);
        }
        return orientation;
    }

    /**
     * Returns a rotated picture.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            // Read before rotating, so a mutable input yields a mutable result.
            boolean mutable = bitmap.isMutable();
            // May return the input itself. When it returns a new bitmap, the input is recycled
            // below, so callers must use only the returned bitmap.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (mutable) {
                // The mutable copy takes the rotated image's width and height and the source's config.
                Bitmap dest = Bitmap.createBitmap(rotated.getWidth(), rotated.getHeight(), bitmap.getConfig());
                Canvas canvas = new Canvas(dest);
                canvas.drawBitmap(rotated, 0, 0, null);
                rotated.recycle();
                rotated = dest;
            }
            if (bitmap != rotated) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        return bitmap;
    }

    /**
     * Returns a rotated picture, but ignores {@link OutOfMemoryError}s.
     */
    public static Bitmap rotateSafely(Bitmap bitmap, int degrees) {
        // On OutOfMemoryError the input is returned unrotated.
        try {
            return rotate(bitmap, degrees);
        } catch (OutOfMemoryError error) {
            return bitmap;
        }
    }

}
