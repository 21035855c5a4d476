/*
 * Persists the last chosen image as a Setting protobuf, Base64-encoded into the default
 * SharedPreferences under "lastImage". The key holds the URI string and the optional value holds
 * the image bytes. setLastImage validates the URI and writes. getLastImage reads the value back
 * and falls back to the older "lastImageUri" preference.
 */
package com.appspot.swisscodemonkeys.imagepicker;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import app.common.Callback;
import app.common.Preconditions;

import com.appspot.swisscodemonkeys.proto.messages.Messages.Setting;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class LastImageStore {

  private static final String TAG = "b";

  public final Activity activity;
  public final Callback<Bitmap> callback;

  public LastImageStore(Activity activity, Callback<Bitmap> callback) {
    this.activity = activity;
    this.callback = callback;
  }

  public final void setLastImage(Uri uri, byte[] bytes) {
    // Any scheme beginning with "http", including https, is rejected with a warning and nothing is
    // saved.
    if (uri != null
        && uri.getScheme() != null
        && uri.getScheme().startsWith("http")) {
      Preconditions.warn("Remote images should be stored locally before setting as last image");
      return;
    }
    if (uri == null) {
      // A null URI stores an empty Setting, whose empty key makes LastImageClickListener report no
      // image.
      save(Setting.getDefaultInstance());
    } else {
      Setting.Builder builder = Setting.newBuilder()
          .setKey(uri.toString());
      if (bytes != null) {
        builder.setValue(ByteString.copyFrom(bytes));
      }
      save(builder.build());
    }
  }

  private void save(Setting setting) {
    SharedPreferences.Editor editor =
        PreferenceManager.getDefaultSharedPreferences(activity).edit();
    // NO_WRAP keeps the encoded value free of line breaks.
    String encoded = Base64.encodeToString(setting.toByteArray(), Base64.NO_WRAP);
    editor.putString("lastImage", encoded);
    editor.apply();
  }

  public final Setting getLastImage() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    String encoded = prefs.getString("lastImage", null);
    // Reached only when "lastImage" has never been written. Once it exists, even an empty Setting
    // takes precedence over the legacy key.
    if (encoded == null) {
      // Fall back to the older preference that only held the URI
      String legacyUri = prefs.getString("lastImageUri", null);
      return TextUtils.isEmpty(legacyUri)
          ? null : Setting.newBuilder()
          .setKey(legacyUri).build();
    } else {
      try {
        // Flag 0 is Base64.DEFAULT, which decodes the NO_WRAP output of save. Corrupt text or
        // bytes yield null, which is treated as no stored image.
        return Setting.parseFrom(Base64.decode(encoded, 0));
      } catch (IllegalArgumentException e) {
        return null;
      } catch (InvalidProtocolBufferException e) {
        return null;
      }
    }
  }

  /**
   * Pairs a URI with optional bytes so both can be handed to the listener together.
   */
  public static final class Selection {
    final Uri uri;
    final byte[] bytes;

    public Selection(Uri uri, byte[] bytes) {
      this.uri = uri;
      this.bytes = bytes;
    }
  }
}
