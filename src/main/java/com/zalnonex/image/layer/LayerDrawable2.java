/*
 * A drawable that stacks named layers in a fixed width-by-height area. The list order is drawing
 * order, with the first layer at the bottom. draw paints the layers onto the given canvas, clipped
 * to the area, and render paints them onto a pooled bitmap that starts opaque black. findLayer
 * returns the topmost layer with a given name, and setting alpha or a color filter throws.
 */
package com.zalnonex.image.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.image2.BitmapPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LayerDrawable2 extends Drawable {
    /**
     * The raw list holds the layers from bottom to top. layerList is a read-only view over this
     * same list, so callers see every change made here but cannot make changes themselves.
     */
    public final ArrayList layers = new ArrayList();
    public final List<Layer> layerList = Collections.unmodifiableList(layers);
    /**
     * The size is set once. It is used for the clip, for the rendered bitmap and as every layer's
     * view size.
     */
    public final int width;
    public final int height;


    public LayerDrawable2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore bracket the clip, so the clip does not remain on the caller's canvas
        // after drawing.
        canvas.save();
        int width = this.width;
        int height = this.height;
        canvas.clipRect(0, 0, width, height);
        for (Layer layer : (ArrayList<Layer>) layers) {
            layer.draw2(canvas, width, height, false);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        throw new IllegalStateException("Image does not support setAlpha()");
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        throw new IllegalStateException("Image does not support setColorFilter()");
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    // Searches from the topmost layer down
    @SuppressWarnings("unchecked")
    public <T extends Layer> T findLayer(String name) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = (Layer) layers.get(i);
            // When several layers share a name, the one nearest the top is returned, because the
            // scan starts at the end of the list.
            if (layer.getName().equals(name)) {
                return (T) layer;
            }
        }
        return null;
    }

    // Draws all layers onto a black bitmap
    public Bitmap render() {
        Bitmap b = BitmapPool.getInstance().getArgbBitmap(width, height);
        Canvas c = BitmapPool.getInstance().getCanvas(b);

        // Opaque black is filled in before any layer is drawn, so any area that no layer covers
        // comes out black.
        b.eraseColor(0xff000000);

        int width = this.width;
        int height = this.height;
        ArrayList layers = this.layers;
        for (int i = 0; i < layers.size(); i++) {
            Layer layer = (Layer) layers.get(i);
            layer.draw2(c, width, height, true);
        }

        return b;
    }

    public interface Layer {
        String getName();
        int getId();
        float getScale();
        void setScale(float scale);
        float getRotation();
        void setRotation(float degrees);
        float getX();
        float getY();
        void setPosition(float x, float y);
        boolean isLocked();
        boolean isFlipped();
        boolean isVisible();
        float getWidth();
        float getHeight();
        RectF getBounds();
        void draw2(Canvas canvas, int viewWidth, int viewHeight, boolean rendering);
        String getLabel();
    }
}
