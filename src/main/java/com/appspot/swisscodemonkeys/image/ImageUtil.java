/*
 * Helps pick an image, load it from a URI at a bounded size with EXIF rotation, and save a bitmap
 * as a JPEG entry in the media store. loadFromIntent takes the URI from a picker result, shows a
 * progress dialog, and calls loadBitmapAsync. That runs loadBitmap off the main thread, which
 * decodes through decodeSampled and then rotates. saveImage creates the entry with
 * createImageEntry, compresses into its output stream, and asks the media scanner to index the
 * result.
 */
package com.appspot.swisscodemonkeys.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import app.common.ActivityHooks;
import app.common.Callback;
import app.common.DialogUtils;
import app.common.IoUtils;
import app.common.Preconditions;
import app.common.SCMAsyncTask;
import app.common.UiThread;

import com.appspot.swisscodemonkeys.libimage.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {
  private static final String TAG = ImageUtil.class.getSimpleName();

  private ImageUtil () {
    // Not instantiable
  }


  public static void startImagePicker (Activity activity, int requestCode) {
    // From KitKat on, the document picker is tried first; if no app handles it, a warning is
    // raised and the code falls through to the GET_CONTENT chooser.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");

      try {
        activity.startActivityForResult(intent, requestCode);
        return;
      }
      catch (ActivityNotFoundException e) {
        Preconditions.warnNow();
      }
    }

    // Default: launch the "get content" action
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_GET_CONTENT);
    intent.setType("image/*");
    activity.startActivityForResult(Intent.createChooser(intent, "Get a Picture"),
            requestCode);
  }

  public static void loadBitmapAsync (final Context context, final Uri uri,
                                      final int maxSize,
                                      final Callback<Bitmap> callback) {
    // onPostExecute hands the result to the callback on the main thread; a failed load arrives as
    // null.
    new SCMAsyncTask<Void, Void, Bitmap>() {
      @Override
      protected Bitmap doInBackground2 (Void... voids) {
        return loadBitmap(context, uri, maxSize);
      }

      @Override
      protected void onPostExecute (Bitmap bitmap) {
        callback.onResult(bitmap);
      }
    }.execute2();
  }

  public static Bitmap loadBitmap (final Context context, final Uri uri, final int maxSize) {
    // The anonymous source opens a new stream from the content resolver on each call, as
    // decodeSampled needs one stream per pass.
    Bitmap result = decodeSampled(new ImageLoader.InputStreamSource() {
      @Override
      public InputStream openStream () throws IOException {
        return context.getContentResolver().openInputStream(uri);
      }
    }, maxSize);
    if (result != null) {
      try {
        // Rotate bitmap according to EXIF data.
        new BitmapRotation();
        // Content URIs get their orientation from the content resolver and file URIs from the
        // file's EXIF data; any other scheme is left unrotated. A null scheme throws a
        // NullPointerException, which the catch below reports.
        String scheme = uri.getScheme();
        int rotation;
        if (scheme.equals("content")) {
          rotation = BitmapRotation.queryOrientation(context, uri);
        }
        else if (scheme.equals("file")) {
          rotation = BitmapRotation.getExifRotation(uri.getPath());
        }
        else {
          rotation = 0;
        }
        if (rotation != 0) {
          result = BitmapRotation.rotateSafely(result, rotation);
        }
      }
      catch (RuntimeException e) {
        // A rotation failure is reported but does not fail the load; the unrotated bitmap is still
        // returned.
        Preconditions.report(e);
      }
    }
    return result;
  }

  /**
   * Decodes a bitmap sampled down so that its larger side is about maxSize, opening the
   * source once for the bounds and once for the real decoding. On OutOfMemoryError it
   * retries with half the size while maxSize is above 256.
   */
  private static Bitmap decodeSampled (ImageLoader.InputStreamSource source, int maxSize) {
    InputStream input = null;
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      options.inDither = false;
      options.inScaled = false;
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;

      try {
        input = source.openStream();
        BitmapFactory.decodeStream(input, null, options);

        StringBuilder b = new StringBuilder();
        b.append("bounds: ").append(options.outWidth)
              .append("x").append(options.outHeight);
        // The bounds pass consumes the stream, so it is closed and a new one opened for the real
        // decode.
        IoUtils.closeQuietly(input);

        input = source.openStream();
        // Integer division: a 4000x3000 image with maxSize 1024 gives 4000 / 1024 = 3, and an
        // image smaller than maxSize gives 0, which the decoder treats like 1.
        options.inSampleSize = Math.max(options.outWidth, options.outHeight) /
                maxSize;
        options.inJustDecodeBounds = false;

        // An image the decoder can't read comes back as null and is passed on to the caller
        // unchanged.
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        return bitmap;
      }
      catch (IOException | SecurityException e) {
        // Ignore
      }
      catch (Exception e) {
        Preconditions.report(e);
      }
      catch (OutOfMemoryError e) {
        System.gc();
        // Example: a failure at 1024 retries at 512, then at 256; a failure at 256 fails this
        // test, and the method returns null.
        if (maxSize > 256) {
          return decodeSampled(source, maxSize / 2);
        }
      }
      return null;
    }
    finally {
      // Closes the last stream opened on every path; a recursive retry opens and closes its own
      // streams.
      IoUtils.closeQuietly(input);
    }
  }


  /**
   * Pairs the media store URI of a new entry with the stream its bytes are written to;
   * createImageEntry fills both.
   */
  public static final class ImageOutput {
    public OutputStream stream;
    public Uri uri;
  }

  public enum ImageFormat {
    PNG(Bitmap.CompressFormat.PNG), GIF(null),
    /**
     * The one-argument constructor derives the MIME type and extension from the constant's name,
     * so PNG gives image/png and .png; JPEG passes jpeg and jpg, giving image/jpeg and .jpg. GIF
     * has no compress format.
     */
    JPEG("jpeg", "jpg", Bitmap.CompressFormat.JPEG);

    public final String mimeType;
    public final String extension;
    public final Bitmap.CompressFormat compressFormat;

    ImageFormat (Bitmap.CompressFormat compressFormat) {
      this.mimeType = "image/" + name().toLowerCase();
      this.extension = "." + name().toLowerCase();
      this.compressFormat = compressFormat;
    }

    ImageFormat (String mimeType, String extension,
                 Bitmap.CompressFormat compressFormat) {
      this.mimeType = "image/" + mimeType;
      this.extension = "." + extension;
      this.compressFormat = compressFormat;
    }
  }



  /**
   * Saves an image as JPEG to the external storage and media manager.
   * Returns the uri of the new image, or null if saving failed.
   */
  public static Uri saveImage (Context context, Bitmap bitmap, int jpegQuality,
    String title) {

    // Checks that the call is off the main thread, since the compression and writing below block.
    Preconditions.checkWarn(!UiThread.isMainThread(), "save image on UI thread");
    ImageFormat format = ImageFormat.JPEG;
    try {
      ImageOutput output = createImageEntry(context, title, format);
      if (output != null) {
        // Any exception from compressing or closing is caught below, and the method returns null.
        bitmap.compress(format.compressFormat, jpegQuality, output.stream);
        output.stream.close();
        Uri uri = output.uri;
        // The broadcast asks the media scanner to index the new entry.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                uri));
        return output.uri;
      }
    } catch (Exception failure) {
      // Saving failed
    }
    return null;
  }

  private static ImageOutput createImageEntry (Context context, String title,
                                               ImageFormat format) {
    try {
      // The title is used as the file name stem and, below, as the folder name.
      String filename = title + format.extension;

      // Create a new image entry
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename);
      values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Image");
      values.put(MediaStore.Images.ImageColumns.MIME_TYPE, format.mimeType);

      // Set the timestamps
      long t = System.currentTimeMillis();
      values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, t);
      // DATE_TAKEN is stored in milliseconds, while DATE_ADDED and DATE_MODIFIED are stored in
      // seconds, hence the division by 1000.
      values.put(MediaStore.Images.ImageColumns.DATE_ADDED, (int) (t / 1000));
      values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, (int) (t / 1000));
      values.put(MediaStore.Images.ImageColumns.TITLE, title);
      StringBuilder b = new StringBuilder();
      if (Build.VERSION.SDK_INT >= 29) {
        // From API 29 on the MediaStore names the file itself, in a folder named after the title
        // under the pictures (file paths may not be given).
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + title);
      } else {
      // Before API 29 the path is given directly: a folder named by the title under external
      // storage, holding a file named title-millis plus the extension, such as
      // Sunset/Sunset-<millis>.jpg.
      File f = new File(Environment.getExternalStorageDirectory(), title);
      if (!f.isDirectory()) f.mkdirs();
      values.put(MediaStore.Images.ImageColumns.DATA,
              b.append(f).append("/").append(title).append("-").append(System.currentTimeMillis()).append(format.extension).toString());
      }

      // Commit all the changes to MediaStore
      ContentResolver resolver = context.getContentResolver();
      // Any failure while building, inserting, or opening the entry returns null, which saveImage
      // treats as a failed save.
      ImageOutput result = new ImageOutput();
      result.uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              values);
      result.stream = resolver.openOutputStream(result.uri);
      return result;
    } catch (Exception e) {
      return null;
    }
  }






  public static <T extends Activity & ActivityHooks> void loadFromIntent (
    final T activity, final Intent data, final Callback<Bitmap> callback) {
    System.gc();
    Uri uri = data.getData();
    // Some senders put the image in EXTRA_STREAM rather than in the data URI, so that extra is the
    // fallback.
    if (uri == null && data.hasExtra(Intent.EXTRA_STREAM)) {
      // Fall back to the EXTRA_STREAM extra field.
      uri = data.getParcelableExtra(Intent.EXTRA_STREAM);
    }
    // With no URI at all, the callback gets null at once, with no progress dialog and no toast.
    if (uri == null) {
      callback.onResult(null);
      return;
    }

    final ProgressDialog dialog = new ProgressDialog(activity);
    dialog.setMessage(activity.getText(R.string.loading));
    activity.registerDialog(dialog);

    // Load the bitmap in the background
    ImageUtil.loadBitmapAsync(activity, uri, 1024, new Callback<Bitmap>() {
      @Override
      public void onResult (Bitmap result) {
        // The image is loaded with its larger side near 1024. The dialog is dismissed before the
        // callback runs on both paths, and a failed load gives the callback null and also shows a
        // short error toast.
        DialogUtils.dismissSafely(dialog);
        if (result != null) {
          callback.onResult(result);
        }
        else {
          callback.onResult(null);
          Toast.makeText(activity, "Error loading image", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

}
