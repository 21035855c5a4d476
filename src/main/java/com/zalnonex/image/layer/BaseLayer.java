/*
 * Holds the position, scale, rotation, visibility and flags shared by concrete layers and
 * implements most of the Layer interface for them, leaving drawContent, getBounds and the
 * half-size methods to subclasses. draw keeps the position in range before handing off to
 * drawContent, so any draw call may move the layer. writeProto packs the fields into an Appearance
 * message and the Appearance constructor reads them back with the same pairing, so a round trip
 * restores those fields. Each instance, copies included, gets its own id from one shared counter.
 */
package com.zalnonex.image.layer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

import com.zalnonex.image.layer.LayerImage.Layer;
import com.zalnonex.image.proto.ImageProto;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseLayer implements Layer {

    private static final AtomicInteger ID_COUNTER = new AtomicInteger(1);

    public String name;
    public final int id;
    public float x;
    public float y;
    public boolean selectable;
    float scale = 1;
    public float rotation;
    public boolean removable;
    float opacity = 1;
    public boolean visible = true;
    public String tag;

    public BaseLayer(String name) {
        // A null name becomes "unnamed", so a freshly built layer never reports a null name.
        if (name == null) {
            this.name = "unnamed";
        } else {
            this.name = name;
        }

        // The counter wraps to negative values after Integer.MAX_VALUE and eventually reaches 0;
        // the loop skips 0 so no layer gets id 0, while negative ids can occur after the wrap.
        int id;
        do {
            id = ID_COUNTER.getAndIncrement();
        } while (id == 0);
        this.id = id;
    }

    @Override
    @SuppressLint("WrongCall")
    public final void draw(Canvas canvas, int width, int height, boolean forExport) {
        final float halfWidth = getHalfWidth();
        final float halfHeight = getHalfHeight();

        // Clamps x so the layer's centre, x + halfWidth, stays within 0..width, and y likewise
        // within the height; e.g. width 100 and half width 20: x = -30 becomes -20 and x = 90
        // becomes 80. The clamp writes back to the fields and runs even when the layer is hidden.
        if (x < -halfWidth) {
            x = -halfWidth;
        } else if (x > width - halfWidth) {
            x = width - halfWidth;
        }
        if (y < -halfHeight) {
            y = -halfHeight;
        } else if (y > height - halfHeight) {
            y = height - halfHeight;
        }

        if (visible) {
            drawContent(canvas, width, height, forExport);
        }
    }

    @Override
    public final float getX() {
        return x;
    }

    @Override
    public final float getY() {
        return y;
    }

    @Override
    public final void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final int getId() {
        return id;
    }

    @Override
    public final boolean isSelectable() {
        return selectable;
    }

    @Override
    public final float getScale() {
        return scale;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public final float getRotation() {
        return rotation;
    }

    @Override
    public final void setRotation(float rotation) {
        // Java's % keeps the sign of the dividend, so the stored value lies in (-360, 360): 725
        // gives 5 and -370 gives -10.
        this.rotation = rotation % 360;
    }

    @Override
    public final boolean isRemovable() {
        return removable;
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final String getTag() {
        return tag;
    }

    /**
     * Overridden by subclasses to draw the layer.
     *
     * @param canvas    target canvas.
     * @param width     target image width.
     * @param height    target image height.
     * @param forExport true if the canvas is used for export.
     */
    protected abstract void drawContent(Canvas canvas, int width, int height, boolean forExport);

    public void writeProto(ImageProto.Settings2.SettingsBuilder settings, LayerSerializer.BitmapCollector bitmaps) {
        ImageProto.Appearance.AppearanceBuilder a = ImageProto.Appearance.newBuilder();
        // Each layer field goes into an Appearance field of another name (x into opacity, y into
        // blurRadius, and so on); the Appearance constructor uses the same pairing, so both must
        // change together.
        a.setOpacity(x);
        a.setBlurRadius(y);
        a.setOutlineWidth(scale);
        a.setShadowOffset(rotation);
        a.setStyleName(name);
        a.setItalic(removable);
        a.setBold(selectable);
        a.setRotation(opacity);
        a.setUnderline(visible);
        settings.setAppearance(a);
    }

    BaseLayer(ImageProto.Appearance appearance) {
        // Chains to the name constructor, so the layer gets a fresh id and a non-null name; no id
        // is read from the message.
        this(appearance.styleName);
        x = appearance.opacity;
        y = appearance.blurRadius;
        scale = appearance.outlineWidth;
        rotation = appearance.shadowOffset;
        removable = appearance.italic;
        selectable = appearance.bold;
        opacity = appearance.rotation;
        visible = appearance.underline;
    }

    BaseLayer(BaseLayer other) {
        // Copies every field except id: the copy draws a new id from the counter and so is a
        // distinct layer to getId.
        this(other.name);
        this.x = other.x;
        this.y = other.y;
        this.selectable = other.selectable;
        this.scale = other.scale;
        this.rotation = other.rotation;
        this.removable = other.removable;
        this.opacity = other.opacity;
        this.visible = other.visible;
        this.tag = other.tag;
    }
}
