package com.appspot.swisscodemonkeys.imagepicker;

import android.view.View;

/**
 * Click handler that opens the Facebook album list.
 */
public final class ImagePicker$3 implements View.OnClickListener {
  final ImagePicker picker;

  public ImagePicker$3(ImagePicker picker) {
    this.picker = picker;
  }

  @Override
  public final void onClick(View v) {
    picker.openFacebook();
  }
}
