/*
 * Shows a single text layer as a one-line preview inside an ImageView. Setting a layer trims it,
 * cuts it at the first line break, fixes scale 5 and rotation 0, then rebuilds a LayerImage sized
 * to the view, capped at 640 pixels on the longer side, which becomes the drawable. Size changes
 * post a rebuild, and any pending posted rebuild is dropped when one runs.
 */
package com.zalnonex.image.layer.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalnonex.image.layer.LayerImage;
import com.zalnonex.image.layer.TextLayer;

public class TextLayerImageView extends ImageView {

    private LayerImage layer;

    private TextLayer textLayer;

    public TextLayerImageView(Context context) {
        super(context);
    }

    public TextLayerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextLayerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextLayerImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TextLayer getTextLayer() {
        return textLayer;
    }

    public void setTextLayer(TextLayer textLayer) {
        this.textLayer = textLayer;

        if (textLayer != null) {
            // The given layer itself is changed, including its scale, rotation and alignment
            // below.
            textLayer.setText(textLayer.text.trim());
            int lineBreak = textLayer.text.indexOf('\n');
            // For example "Hi\nthere" becomes "Hi"; after trimming, the text cannot start with a
            // line break.
            if (lineBreak > 0) {
                textLayer.setText(textLayer.text.substring(0, lineBreak));
            }

            textLayer.setScale(5);
            textLayer.setRotation(0f);
            textLayer.centerAlign = false;
        }

        refreshDrawable();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rebuild is posted to run later on the UI thread.
        post(updateRunnable);
    }

    public final void refreshDrawable() {
        removeCallbacks(updateRunnable);

        if (layer != null) {
            // Detaches the text layer from the old image, since positionText adds it again and it
            // must not appear twice.
            layer.layers.clear();
        }

        int width = getWidth();
        int height = getHeight();

        // Without a size or a layer nothing is drawn, and the next size change posts another
        // rebuild.
        if (width == 0 || height == 0 || textLayer == null) {
            layer = null;
            setImageDrawable(null);
            return;
        }

        // Limit the rendered size to 640 pixels on the longer side.
        int max = Math.max(width, height);
        if (max > 640) {
            // For example 1280x720 gives s = 0.5 and 640x360; the compound assignments truncate to
            // int, so 1000x333 gives 640x213.
            float s = 640f / (float) max;
            width *= s;
            height *= s;
        }

        // A new image is made only when the size changes; otherwise the current one is reused and
        // just redrawn.
        if (layer == null || layer.width != width || layer.height != height) {
            layer = new LayerImage(width, height);
            positionText();
            setImageDrawable(layer);
        } else {
            positionText();
            invalidate();
        }
    }

    private void positionText() {
        Paint.Align align = textLayer.textPaint.getTextAlign();
        // Right-aligned text is anchored at 94% of the width, left-aligned at 6%, anything else at
        // the center; vertically it is always centered.
        switch (align) {
        case RIGHT:
            textLayer.setPosition(94 * layer.width / 100f, layer.height / 2f);
            break;
        case LEFT:
            textLayer.setPosition(6 * layer.width / 100f, layer.height / 2f);
            break;
        default:
            textLayer.setPosition(layer.width / 2f, layer.height / 2f);
        }

        layer.addLayer(textLayer);
    }

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            refreshDrawable();
        }
    };
}
