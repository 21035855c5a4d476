package com.zalnonex.image.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

import com.appspot.swisscodemonkeys.image.BitmapPool;
import com.zalnonex.image.proto.ImageProto;

/**
 * A {@link Layer} that paints a bitmap through a shader, using the base layer's bitmap as an
 * alpha mask of the same size.
 */
public final class BitmapLayer extends Layer {

	/**
	 * Image painted through the paint's shader. The base layer holds an ALPHA_8 mask of the same
	 * size instead.
	 */
	private Bitmap shaderBitmap;

	private BitmapLayer(BitmapLayer bitmapLayer) {
		super(bitmapLayer);
		// Builds a new shader on this copy's own paint from the source's shader bitmap.
		updateShader(bitmapLayer.shaderBitmap);
	}

	public BitmapLayer(Bitmap bitmap, String layerName) {
		super(bitmap, layerName);
	}

	@Override
	public Layer copy() {
		return new BitmapLayer((this));
	}

	private void updateShader(Bitmap bitmap) {
		shaderBitmap = bitmap;
		if (bitmap == null) {
			paint.setShader(null);
		} else {
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(shader);
		}
	}

	@Override
	public void setBitmap(Bitmap bitmap) {
		// The shader is switched before the mask is touched, so a null bitmap clears the shader
		// and the mask together.
		updateShader(bitmap);
		if (bitmap == null) {
			super.setBitmap(null);
		} else {
			Bitmap oldBitmap = super.getBitmap();
			BitmapPool pool = BitmapPool.getInstance();
			if (oldBitmap == null) {
				// No mask yet: create an alpha mask matching the new bitmap's size.
				Bitmap alpha = pool.obtain(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
				super.setBitmap(alpha);
			} else {
				// When the sizes already match, the existing mask is kept untouched.
				if (oldBitmap.getWidth() != bitmap.getWidth()
						|| oldBitmap.getHeight() != bitmap.getHeight()) {
					// Rescale the parent bitmap
					Rect source = new Rect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight());
					Rect target = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

					// The old mask is stretched into a new mask of the new size. For example, a
					// 100x50 mask becomes 200x100.
					Bitmap newAlpha = pool.obtain(target.width(), target.height(), Bitmap.Config.ALPHA_8);

					Paint paint = new Paint();
					paint.setFilterBitmap(true);
					// SRC writes the scaled alpha as it is instead of blending it over the new
					// mask's contents.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

					Canvas targetCanvas = pool.getCanvas(newAlpha);
					targetCanvas.drawBitmap(oldBitmap, source, target, paint);

					super.setBitmap(newAlpha);
				}
			}
		}
	}

	// Returns the bitmap drawn through the shader
	@Override
	public Bitmap getBitmap() {
		return shaderBitmap;
	}

	// Returns the alpha mask held by the base layer
	public Bitmap getParentBitmap() {
		return super.getBitmap();
	}

	@Override
	public void writeProto(ImageProto.Settings2.SettingsBuilder settings, LayerSerializer.BitmapCollector bitmaps) {
		super.writeProto(settings, bitmaps);
		ImageProto.Empty.EmptyBuilder appearance = ImageProto.Empty.newBuilder();
		bitmaps.add(shaderBitmap);
		settings.setExtras(appearance);
	}
}
