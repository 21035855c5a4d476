/*
 * Draws an ordered stack of layers clipped to a fixed width and height, with index 0 at the bottom
 * and later layers painted over it. Lookups by name and by tag scan from the top, so the uppermost
 * match wins. layerList is the mutable list used by addLayer, removeLayer and drawing, while
 * layers is a read-only view of that same list and reflects its changes. render paints the same
 * stack into a pooled bitmap for export.
 */
package com.zalnonex.image.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.common.Preconditions;

import com.appspot.swisscodemonkeys.image.BitmapPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of an image that consists of multiple layers.
 */
public final class LayerImage extends Drawable {

    /**
     * Interface for a single layer.
     */
    public interface Layer {

        RectF getBounds();

        float getHalfWidth();

        float getHalfHeight();

        float getX();

        float getY();

        void draw(Canvas canvas, int width, int height, boolean forExport);

        String getName();

        int getId();

        boolean isSelectable();

        float getScale();

        void setScale(float scale);

        float getRotation();

        void setRotation(float rotation);

        boolean isRemovable();

        boolean isVisible();

        /**
         * @return the tag or {@code null} if no tag is set.
         */
        String getTag();

        void setPosition(float x, float y);
    }

    public final int width;
    public final int height;

    /**
     * Underlying list of layers.
     */
    public final List<Layer> layerList = new ArrayList<>();

    /**
     * Read-only list of layers.
     */
    public final List<Layer> layers = Collections.unmodifiableList(layerList);

    public LayerImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Calls equals on each layer's name, so a layer whose getName returns null throws here; a
     * wrong target type only shows up as a ClassCastException where the caller assigns the result.
     */
    public <T extends Layer> T findLayer(String name) {
        for (int i = layerList.size() - 1; i >= 0; i--) {
            final Layer l = layerList.get(i);
            if (l.getName().equals(name)) {
                return (T) l;
            }
        }
        return null;
    }

    /**
     * Returns the topmost layer whose tag is the given key, or null; as findLayer, the cast is
     * unchecked.
     */
    public <T extends Layer> T getLayer(String tag) {
        for (int i = layerList.size() - 1; i >= 0; i--) {
            final Layer l = layerList.get(i);
            // Calls equals on the argument, so a null tag throws NullPointerException, and layers
            // without a tag never match.
            if (tag.equals(l.getTag())) {
                return (T) l;
            }
        }
        return null;
    }

    public void addLayer(Layer l) {
        layerList.add(l);
    }

    public void removeLayer(Layer l) {
        // List.remove drops only the first element equal to l; a layer that is not in the list is
        // ignored.
        layerList.remove(l);
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the clip from leaking into whatever the canvas draws after this
        // drawable.
        canvas.save();
        canvas.clipRect(0, 0, width, height);
        for (Layer layer : layerList) {
            layer.draw(canvas, width, height, false);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int i) {
        new IllegalStateException("Image does not support setAlpha()");
        Preconditions.warnNow();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        new IllegalStateException("Image does not support setColorFilter()");
        Preconditions.warnNow();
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

    public Bitmap render() {
        Bitmap b = BitmapPool.getInstance().obtain(width, height);
        Canvas c = BitmapPool.getInstance().getCanvas(b);

        // Starts from opaque black rather than transparent and passes forExport true, unlike draw;
        // no clip is set here.
        b.eraseColor(Color.BLACK);
        for (Layer l : layerList) {
            l.draw(c, width, height, true);
        }
        return b;
    }
}
