package com.appspot.swisscodemonkeys.image.effects;

import android.graphics.ColorMatrix;

/**
 * Levels of an image as a colour matrix: contrast scales about mid gray and brightness (a share
 * of 255) is added, then each channel's black and white points are stretched to 0..255. The
 * defaults change nothing.
 */
public class ColorLevels {
  public float brightness = 0;
  public float contrast = 1;
  /** Input black and white points, red, green, blue. */
  public final int[] black = {0, 0, 0};
  public final int[] white = {255, 255, 255};

  public void fillMatrix(ColorMatrix matrix) {
    float[] m = new float[20];
    for (int c = 0; c < 3; c++) {
      float stretch = 255f / Math.max(1, white[c] - black[c]);
      m[c * 5 + c] = contrast * stretch;
      m[c * 5 + 4] = (128 * (1 - contrast) + brightness * 255 - black[c]) * stretch;
    }
    m[18] = 1;
    matrix.set(m);
  }
}
