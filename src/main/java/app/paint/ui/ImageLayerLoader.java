package app.paint.ui;

import android.graphics.Bitmap;

import app.common.Callback;

import com.appspot.swisscodemonkeys.paint.PaintImageCreator;
import com.zalnonex.image.layer.LayerUpdater;

/**
 * Takes the editor's loaded picture: it becomes the shared layered image that the tabs show. No
 * picture (none given, or it could not be read) leaves the editor without an image.
 */
public final class ImageLayerLoader implements Callback<Bitmap> {

    @Override
    public void onResult(Bitmap bitmap) {
        if (bitmap != null) {
            LayerUpdater.get().setImage(PaintImageCreator.create(bitmap));
        }
    }
}
