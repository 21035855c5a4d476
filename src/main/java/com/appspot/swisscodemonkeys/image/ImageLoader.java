/*
 * Loads bitmaps from files or streams and keeps their size near a target. loadFile calls
 * initialize, wraps the file source in a rotating source when rotation is on, and passes it to
 * decode. decode first reads only the bounds, asks the Sizer for an inSampleSize, and then decodes
 * for real. The single options object carries state between these steps, so overlapping decodes on
 * one loader share it. On OutOfMemoryError decode shrinks the target width and height by √2/2 and
 * retries until either falls below the minimum.
 */
package com.appspot.swisscodemonkeys.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {
  private static final String TAG = ImageLoader.class.getSimpleName();
  private int minWidth;
  private int minHeight;

  private Sizer sizer;
  /**
   * Target size read by the Sizer; initialize resets it to the maximum and decode shrinks it after
   * each OutOfMemoryError.
   */
  int width;
  int height;
  private int maxWidth;
  private int maxHeight;
  /**
   * Shared by every source this loader creates; decode flips inJustDecodeBounds and inSampleSize
   * on it between the two passes.
   */
  public BitmapFactory.Options options;
  private boolean rotationEnabled = true;
  private boolean rethrowOnOom = true;



  public interface Sizer {
    void computeSampleSize (ImageLoader l,
                            int actualWidth, int actualHeight);
  }

  public static final class DefaultSizer implements Sizer {
    @Override
    public void computeSampleSize (ImageLoader l,
                                   int actualWidth, int actualHeight) {
      float factorX = (float) l.width / actualWidth;
      float factorY = (float) l.height / actualHeight;
      float factor = Math.min(factorX, factorY);
      // Uses the smaller factor so that neither side ends up below the target. Example: target
      // 1024x1024 and image 4000x3000 give factors 0.256 and 0.341; 1/0.256 is 3.9, the floor is
      // 3, so inSampleSize is 3. An image smaller than the target gives a factor above 1, and max
      // keeps the divider at 1.
      int divider = Math.max(1, (int) Math.floor(1.0f / factor));
      l.options.inSampleSize = divider;
    }
  }

  /**
   * Rotates the bitmap decoded by the wrapped source by the angle held in sampleSize, which
   * loadFile sets from the file's EXIF data.
   */
  private static final class SampledDecodeSource implements DecodeSource {
    final BitmapRotation resampler;
    private final DecodeSource source;
    private final boolean rethrowOnOom;
    int sampleSize;

    public SampledDecodeSource (DecodeSource s, boolean rethrow) {
      source = s;
      rethrowOnOom = rethrow;
      resampler = new BitmapRotation();
    }

    @Override
    public Bitmap decode () throws IOException {
      // During the bounds pass the inner decode returns null, so no rotation is attempted then.
      Bitmap src = source.decode();
      if (src == null) {
        return null;
      }

      Bitmap result;
      // Zero means no rotation, so the decoded bitmap is returned as is.
      if (sampleSize != 0) {
        try {
          result = BitmapRotation.rotate(src, sampleSize);
        } catch (OutOfMemoryError e) {
          // Rethrowing lets decode's OutOfMemoryError loop retry at a smaller size; otherwise the
          // unrotated bitmap is kept.
          if (rethrowOnOom) {
            throw e;
          } else {
            // Return unrotated image
            result = src;
          }
        }
      } else {
        result = src;
      }

      return result;
    }
  }



  public static interface InputStreamSource {
    InputStream openStream () throws IOException;
  }

  public static interface DecodeCallback {
    void onDecoded (Bitmap bitmap, Throwable error);
  }

  public static interface DecodeSource {
    Bitmap decode () throws IOException;
  }

  public static final class FileDecodeSource implements DecodeSource {
    private final File f;
    private final BitmapFactory.Options options;

    public FileDecodeSource (File file, BitmapFactory.Options options) {
      f = file;
      this.options = options;
    }

    @Override
    public Bitmap decode () throws IOException {
      Bitmap b = BitmapFactory.decodeFile(f.getCanonicalPath(), options);
      // In the bounds pass a null result is expected, so only a null from the real pass counts as
      // an error.
      if (!options.inJustDecodeBounds && b == null) {
        throw new IOException("BitmapFactory.decodeFile returned null for file " +
                (f == null ? "null" : f.getCanonicalPath()));
      }
      return b;
    }
  }

  public static final class StreamDecodeSource implements DecodeSource {
    private final BitmapFactory.Options options;
    private final InputStreamSource source;
    private final Rect region;

    public StreamDecodeSource (BitmapFactory.Options options, InputStreamSource source) {
      this.options = options;
      this.source = source;
      this.region = null;
    }

    @Override
    public Bitmap decode () throws IOException {
      // A fresh stream is opened on every decode call, so the bounds pass and the real pass each
      // read the source from the start.
      InputStream inputStream = source.openStream();
      try {
        return BitmapFactory.decodeStream(inputStream, region, options);
      }
      finally {
        closeQuietly(inputStream);
      }
    }
  }

  /**
   * Swallows any failure from close, including the NullPointerException raised when resource is
   * null.
   */
  public static void closeQuietly (Closeable resource) {
    try {
      resource.close();
    }
    catch (Throwable ignored) {
    }
  }

  /**
   * With scaling and dithering off and ARGB_8888, pixels decode at the file's own size and full
   * colour depth, leaving size control to inSampleSize.
   */
  public static BitmapFactory.Options createDefaultOptions () {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inDither = false;
    options.inScaled = false;
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    return options;
  }



  /**
   * Sets the size the target starts from at each initialize; if it is never set, the target is 0,
   * and the Sizer's 1/0 factor gives an inSampleSize of Integer.MAX_VALUE.
   */
  public final void setMaxSize (int dimension) {
    maxWidth = dimension;
    maxHeight = dimension;
  }

  /**
   * Lower bound for the OutOfMemoryError retries; decode rethrows once either target side shrinks
   * below it.
   */
  public final void setMinSize (int dimension) {
    minWidth = dimension;
    minHeight = dimension;
  }

  /**
   * Keeps caller-supplied options and sizer, but always resets the target to the maximum, so each
   * load starts from full size even after an earlier load shrank it.
   */
  public final void initialize () {
    if (this.options == null) {
      this.options = createDefaultOptions();
    }
    if (this.sizer == null) {
      this.sizer = new DefaultSizer();
    }
    width = maxWidth;
    height = maxHeight;
  }

  public final Bitmap loadFile (File file) throws IOException {
    initialize();
    DecodeSource source = new FileDecodeSource(file, this.options);
    // rethrowOnOom is true unless changed, so an OutOfMemoryError during rotation reaches decode's
    // retry loop.
    if (rotationEnabled) {
      SampledDecodeSource rotatedSource = new SampledDecodeSource(source,
              rethrowOnOom);
      rotatedSource.sampleSize =
              BitmapRotation.getExifRotation(file.getAbsolutePath());
      source = rotatedSource;
    }
    return decode(source);
  }

  protected final Bitmap decode (DecodeSource source) throws IOException,
          SecurityException {
    while (true) {
      try {
        // Both fields are reset on every attempt because a failed attempt may leave them changed.
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        source.decode();
        sizer.computeSampleSize(this, options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return source.decode();
      }
      catch (OutOfMemoryError e) {
        // Requests a collection before retrying so memory from the failed attempt can be
        // reclaimed.
        System.gc();
        // Each retry multiplies the target by √2/2, halving its area: 1024 becomes 724, then 512.
        width = Math.round(width * (float) Math.sqrt(2.0) / 2);
        height = Math.round(height * (float) Math.sqrt(2.0) / 2);
        if (width < minWidth || height < minHeight) {
          throw e;
        }
      }
    }
  }

  /**
   * An input stream source that reads from a content URI.
   */
  public static final class ContentUriSource implements InputStreamSource {
    private final Context appContext;
    private final Uri uri;

    public ContentUriSource (Context context, Uri u) {
      // Keeps the application context so the source does not hold on to an activity.
      appContext = context.getApplicationContext();
      uri = u;
    }

    @Override
    public InputStream openStream () throws IOException {
      return appContext.getContentResolver().openInputStream(uri);
    }
  }

}
