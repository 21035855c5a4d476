package com.zalnonex.image.layer;

import android.os.Bundle;

import app.common.Callback;
import app.common.Preconditions;

import com.zalnonex.image.proto.ImageProto;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Callback that decodes a text layer stored in a bundle under the given key and passes it,
 * or null if it cannot be parsed, to the wrapped callback.
 */
public final class BundleLayerLoader implements Callback {
  final Bundle bundle;
  final String key;
  final Callback callback;

  public BundleLayerLoader(Bundle bundle, String key, Callback callback) {
    this.bundle = bundle;
    this.key = key;
    this.callback = callback;
  }

  @Override
  public void onResult(Object result) {
    // The result must be a DecodeState; any other type throws here.
    LayerSerializer.DecodeState state = (LayerSerializer.DecodeState) result;
    // The layer bytes are stored under the key with "Layer" appended.
    byte[] bytes = bundle.getByteArray(key + "Layer");
    ImageProto.Settings2 proto;
    try {
      proto = ImageProto.Settings2.parseFrom(bytes);
    } catch (InvalidProtocolBufferException exception) {
      Preconditions.report(exception);
      // A parse failure is reported, and the wrapped callback receives null instead of a layer.
      callback.onResult(null);
      return;
    }

    // Always decoded as a text layer, consuming the state's next font and typeface.
    TextLayer layer = new TextLayer(proto, state);
    callback.onResult(layer);
  }

}
