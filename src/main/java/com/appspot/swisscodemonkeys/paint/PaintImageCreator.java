package com.appspot.swisscodemonkeys.paint;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.appspot.swisscodemonkeys.image.effects.ImageEffects;
import com.zalnonex.image.layer.BitmapLayer;
import com.zalnonex.image.layer.Layer;
import com.zalnonex.image.layer.LayerImage;

/**
 * Builds the editor's image from a picture. Its layers, found by their tags: "original", the
 * picture itself, hidden, which effects start from; "background", the picture with the default
 * effect; "foreground", the picture seen through a mask that the paint tab paints, empty at first
 * so that the background shows. A layer's name is the effect it shows.
 */
public final class PaintImageCreator {

    public static final class Defaults {
        /** The effect the background starts with. */
        public static final String BACKGROUND_EFFECT = ImageEffects.MONO.name;
    }

    /** The effect that gives back the picture as it is. */
    public static final class OriginalEffect extends ImageEffects.ImageEffectCopy {
        public OriginalEffect() {
            super("original");
        }
    }

    public static LayerImage create(Bitmap bitmap) {
        LayerImage image = new LayerImage(bitmap.getWidth(), bitmap.getHeight());
        add(image, new Layer(bitmap, "original"), "original").visible = false;
        add(image, new Layer(ImageEffects.MONO.create().render(bitmap), Defaults.BACKGROUND_EFFECT), "background");
        BitmapLayer foreground = add(image, new BitmapLayer(new OriginalEffect().render(bitmap), "original"), "foreground");
        // A pooled mask may hold an earlier image's strokes.
        foreground.getParentBitmap().eraseColor(Color.TRANSPARENT);
        return image;
    }

    private static <T extends Layer> T add(LayerImage image, T layer, String tag) {
        layer.tag = tag;
        image.addLayer(layer);
        return layer;
    }
}
