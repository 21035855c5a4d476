package com.appspot.swisscodemonkeys.image.effects;

import android.graphics.Bitmap;

import com.appspot.swisscodemonkeys.image.BitmapPool;

import java.io.Serializable;

/**
 * Whirl & Pinch image effect using the NDK.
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
	
	/** Perform warping using the native library. */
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
	
	native public void pinchNative(int width, int height, float whirlAmount, float pinchAmount, 
			float radius, boolean invert, Bitmap image, Bitmap newImage);
}
