/*
 * Shows a long toast for a failure, choosing an out-of-memory message for an OutOfMemoryError and
 * a generic error message for any other throwable.
 */
package com.appspot.swisscodemonkeys.gallery.view;

import android.content.Context;
import android.widget.Toast;

import com.appspot.swisscodemonkeys.libgallery.R;

public class ErrorToaster {
  private static final String TAG = ErrorToaster.class.getSimpleName();

  private ErrorToaster () { }

  public static void showError (Context context, Throwable t) {
    // A null throwable fails this instanceof test and gets the generic message.
    if (t instanceof OutOfMemoryError) {
      Toast.makeText(context, R.string.out_of_memory_toast, Toast.LENGTH_LONG).show();
    } else {
      // Default: show generic error message
      Toast.makeText(context, R.string.error_toast, Toast.LENGTH_LONG).show();
    }
  }

}
