/*
 * Click listener that asks its image picker to open Facebook on each click, whichever view was
 * clicked.
 */
package com.appspot.swisscodemonkeys.imagepicker;

import android.view.View;

public final class FacebookClickListener implements View.OnClickListener {
  final ImagePicker picker;

  public FacebookClickListener(ImagePicker picker) {
    this.picker = picker;
  }

  @Override
  public final void onClick(View v) {
    picker.openFacebook();
  }
}
