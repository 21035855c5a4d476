package com.appspot.swisscodemonkeys.image.effects;

import android.graphics.Bitmap;

import com.appspot.swisscodemonkeys.image.BitmapPool;

import java.io.Serializable;

/**
 * Whirl & Pinch image effect.
 */

public class WhirlAndPinch implements Serializable {
	/** Amount to whirl. */
	float whirlAmount = 1;
	
	/** Amount to pinch. */
	float pinchAmount = -0.4f;
	
	/** Do it only for the specified inner circle of the image. */
	float radius = 0.90757126f;
	
	private int width;
	private int height;
	
	/** Perform warping with pinchNative. */
	final Bitmap warp(Bitmap image, boolean invert) {
		final BitmapPool pool = BitmapPool.getInstance();
		// Overwritten on every call. The native call receives the values directly.
		this.width = image.getWidth();
		this.height = image.getHeight();
		
		System.currentTimeMillis();
		// The caller owns the returned bitmap. image is not freed.
		Bitmap newImage = pool.obtain(width, height);
		// The class lock means only one native warp runs at a time across all instances.
		synchronized(WhirlAndPinch.class) {
			pinchNative(width, height, whirlAmount, pinchAmount, radius, invert, image, newImage);
		}
		return newImage;
	}
	
	/**
	 * Inside the circle of radius (a share of half the longer side) about the centre, each pixel
	 * of newImage is read from image at a point turned by whirlAmount radians (most at the centre)
	 * and pulled in or out by pinchAmount (none at the rim); invert turns both the other way.
	 * Outside the circle image is copied as it is.
	 */
	public void pinchNative(int width, int height, float whirlAmount, float pinchAmount,
			float radius, boolean invert, Bitmap image, Bitmap newImage) {
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		image.getPixels(in, 0, width, 0, 0, width, height);
		float cx = width / 2f, cy = height / 2f;
		float r = radius * Math.max(cx, cy);
		float sign = invert ? -1 : 1;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				float dx = x - cx, dy = y - cy;
				float d = (float) Math.sqrt(dx * dx + dy * dy) / r;
				int sx = x, sy = y;
				if (d < 1 && d > 0) {
					double pinch = Math.pow(Math.sin(Math.PI / 2 * d), sign * -pinchAmount);
					double angle = sign * whirlAmount * (1 - d) * (1 - d);
					double cos = Math.cos(angle), sin = Math.sin(angle);
					sx = (int) (cx + pinch * (cos * dx - sin * dy));
					sy = (int) (cy + pinch * (sin * dx + cos * dy));
				}
				out[y * width + x] = in[Math.min(height - 1, Math.max(0, sy)) * width
						+ Math.min(width - 1, Math.max(0, sx))];
			}
		}
		newImage.setPixels(out, 0, width, 0, 0, width, height);
	}
}
