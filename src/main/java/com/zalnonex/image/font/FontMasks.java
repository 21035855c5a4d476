/*
 * Holds a bitmap and a shader for each FontMask in two public maps, reached through the static
 * getInstance, which flags the case where no instance has been set.
 */
package com.zalnonex.image.font;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;

import app.common.Preconditions;

import com.zalnonex.image.proto.ImageProto.FontMask;

import java.util.Map;

public class FontMasks {
  private static final String TAG = "b";

  private static FontMasks instance;

  public static FontMasks getInstance() {
    Preconditions.checkWarn(instance != null, "Call FontMasks.init() in Application.onCreate()");
    return instance;
  }

  public Map<FontMask, Bitmap> bitmaps;
  public Map<FontMask, BitmapShader> shaders;
}
