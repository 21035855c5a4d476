/*
 * Decodes one image source on a background thread through an ImageLoader. It then hands the bitmap
 * to a callback in onPostExecute, or hands over a null bitmap with the caught throwable.
 */
package com.appspot.swisscodemonkeys.image;

import android.graphics.Bitmap;

import app.common.SCMAsyncTask;

public final class DecodeTask extends SCMAsyncTask<ImageLoader.DecodeSource, Void, Bitmap> {

  /**
   * Written on the background thread and read in onPostExecute; stays null when decoding succeeds.
   */
  private Throwable error;
  final ImageLoader loader;
  final ImageLoader.DecodeCallback callback;

  public DecodeTask (ImageLoader loader, ImageLoader.DecodeCallback callback) {
    this.loader = loader;
    this.callback = callback;
  }

  @Override
  protected Bitmap doInBackground2 (ImageLoader.DecodeSource... decodeSources) {
    return decodeInBackground(decodeSources);
  }

  @Override
  protected void onPostExecute (Bitmap result) {
    callback.onDecoded(result, error);
  }

  private Bitmap decodeInBackground (ImageLoader.DecodeSource... sources) {
    try {
      // Only the first source is decoded and any others are ignored; with no sources the array
      // access throws, which is caught below like any decode failure.
      return loader.decode(sources[0]);
    }
    catch (Throwable t) {
      error = t;
      return null;
    }
  }

}
