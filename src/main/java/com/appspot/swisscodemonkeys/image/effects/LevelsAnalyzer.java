package com.appspot.swisscodemonkeys.image.effects;

import android.graphics.Bitmap;

/**
 * Finds an image's levels from its histograms: brightness and contrast stretch the luminance
 * range without its darkest and brightest 0.5% of pixels to 0..255 (contrast at most 3); each
 * channel's black and white points are its own such range after that stretch.
 */
public class LevelsAnalyzer {
  private static final float CLIP = 0.005f;

  public final ColorLevels levels = new ColorLevels();

  public void analyze(Bitmap bitmap) {
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();
    int[] pixels = new int[w * h];
    bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
    int[][] histograms = new int[4][256];
    for (int p : pixels) {
      int r = (p >> 16) & 0xff;
      int g = (p >> 8) & 0xff;
      int b = p & 0xff;
      histograms[0][r]++;
      histograms[1][g]++;
      histograms[2][b]++;
      histograms[3][(r * 77 + g * 150 + b * 29) >> 8]++;
    }
    int low = percentile(histograms[3], pixels.length * CLIP);
    int high = percentile(histograms[3], pixels.length * (1 - CLIP));
    float contrast = Math.min(3, 255f / Math.max(1, high - low));
    levels.contrast = contrast;
    levels.brightness = -((low + high) / 2f - 128) * contrast / 255;
    float offset = 128 * (1 - contrast) + levels.brightness * 255;
    for (int c = 0; c < 3; c++) {
      levels.black[c] = Math.max(0, (int) (percentile(histograms[c], pixels.length * CLIP) * contrast + offset));
      levels.white[c] = Math.min(255, (int) (percentile(histograms[c], pixels.length * (1 - CLIP)) * contrast + offset));
    }
  }

  /** The first value at which the histogram's running count passes count. */
  private static int percentile(int[] histogram, float count) {
    int sum = 0;
    for (int i = 0; i < 256; i++) {
      sum += histogram[i];
      if (sum > count) {
        return i;
      }
    }
    return 255;
  }
}
