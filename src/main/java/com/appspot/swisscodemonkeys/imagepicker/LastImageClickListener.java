/*
 * On click, reads the stored last image and hands its URI and optional bytes to the picker's
 * listener. It passes two nulls when nothing usable is stored, then logs the pick.
 */
package com.appspot.swisscodemonkeys.imagepicker;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.appspot.swisscodemonkeys.proto.messages.Messages.Setting;

public final class LastImageClickListener implements View.OnClickListener {
  final ImagePicker picker;

  public LastImageClickListener(ImagePicker picker) {
    this.picker = picker;
  }

  @Override
  public final void onClick(View v) {
    Setting setting = picker.store.getLastImage();
    LastImageStore.Selection selection;
    if (setting == null || TextUtils.isEmpty(setting.key)) {
      selection = new LastImageStore.Selection(null, null);
    } else {
      Uri uri = Uri.parse(setting.key);
      // ImagePicker.onActivityResult always stores null bytes, so images saved there come back
      // without bytes.
      byte[] bytes = setting.hasValue()
          ? setting.value.toByteArray() : null;
      selection = new LastImageStore.Selection(uri, bytes);
    }
    picker.listener.onImageSelected(selection.uri, selection.bytes);
    ImagePicker.logPick("last_image");
  }
}
