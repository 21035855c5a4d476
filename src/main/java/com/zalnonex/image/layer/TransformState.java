/*
 * Screen-space centre, radius and angle of a handle drag, plus a scale clamp to 0.1–25.
 */
package com.zalnonex.image.layer;

import com.zalnonex.image.layer.LayerImage.Layer;

public final class TransformState {
    float radius;
    float angle;
    final float[] center = new float[2];

    public static void scaleLayer(Layer l, float delta) {
        l.setScale(Math.max(0.1f, Math.min(25f, l.getScale() * delta)));
    }
}
