/*
 * A LayerDrawable that reports one fixed size as both its intrinsic width and height, so it always
 * measures as a square whatever its layers are.
 */
package com.appspot.swisscodemonkeys.paint.views;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public final class SquareLayerDrawable extends LayerDrawable {

	private final int size;

	public SquareLayerDrawable(Drawable[] layers, int size) {
		super(layers);
		this.size = size;
	}

	@Override
	public final int getIntrinsicHeight() {
		return size;
	}

	@Override
	public final int getIntrinsicWidth() {
		return size;
	}

}
