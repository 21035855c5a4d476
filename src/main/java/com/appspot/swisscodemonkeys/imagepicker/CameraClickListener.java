/*
 * Forwards a click on any view to the picker's camera action; which view was clicked is ignored.
 */
package com.appspot.swisscodemonkeys.imagepicker;

import android.view.View;

/**
 * Click handler that opens the camera.
 */
public final class CameraClickListener implements View.OnClickListener {
  final ImagePicker picker;

  public CameraClickListener(ImagePicker picker) {
    this.picker = picker;
  }

  @Override
  public final void onClick(View v) {
    picker.openCamera();
  }
}
