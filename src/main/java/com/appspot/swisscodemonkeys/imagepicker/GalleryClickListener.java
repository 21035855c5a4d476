/*
 * Forwards a click on any view to the picker's gallery action; which view was clicked is ignored.
 */
package com.appspot.swisscodemonkeys.imagepicker;

import android.view.View;

/**
 * Click handler that opens the gallery.
 */
public final class GalleryClickListener implements View.OnClickListener {
  final ImagePicker picker;

  public GalleryClickListener(ImagePicker picker) {
    this.picker = picker;
  }

  @Override
  public final void onClick(View v) {
    picker.openGallery();
  }
}
