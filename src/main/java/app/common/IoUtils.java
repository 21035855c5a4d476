package app.common;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Provides common IO utility functions.
 */
public class IoUtils {
  private static final String TAG = IoUtils.class.getSimpleName();
  
  private IoUtils() {}

  /**
   * Reads until end of stream. The input stream is not closed here.
   */
  public static byte[] readBytes(InputStream is) throws IOException {
    ByteArrayOutputStream baos = null;
    try {
      baos = new ByteArrayOutputStream();
      copy(is, baos);
      return baos.toByteArray();
    } finally {
      closeQuietly(baos);
    }
  }

  /**
   * Download remoteLocation to the specified path on disk. If an exception occurs, the contents of
   * the file at location dest should be considered corrupted.
   *
   * @param remoteLocation source
   * @param dest location on disk to download resource to
   * @throws IOException if any error occurs with opening the URL or writing to disk
   */
  public static void downloadTo(String remoteLocation, File dest) throws IOException {
    // Either stream may still be null when finally runs. closeQuietly accepts null, and the output
    // is closed before the input.
    InputStream is = null;
    FileOutputStream fos = null;
    try {
      is = (new URL(remoteLocation).openStream());
      fos = new FileOutputStream(dest);
      copy(is, fos);
    } finally {
      closeQuietly(fos);
      closeQuietly(is);
    }
  }

  private static void copy(final InputStream is, final OutputStream os) throws IOException {
    // A read may fill only part of the 8192-byte buffer, so only len bytes are written each pass.
    final byte[] buf = new byte[8192]; // 8k buffer
    int len;
    while ((len = is.read(buf)) != -1) {
      os.write(buf, 0, len);
    }
  }

  /**
   * Closes the Closeable, avoiding any exceptions due to being unable to do so.
   */
  public static void closeQuietly(final Closeable closeable) {
    // Only IOException is swallowed. Other exceptions from close propagate.
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (final IOException e) {
      new StringBuilder("Exception while closing stream: ").append(e);
    }
  }

  /**
   * Closes the Cursor if it isn't null.
   */
  public static void closeCursor(final Cursor cursor) {
    if (cursor != null) {
      cursor.close();
    }
  }
}
