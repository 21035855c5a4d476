/*
 * Shows a live preview of an image effect, with one control per supported effect parameter. set
 * builds a private LayerImage that lists the given image's layers with a copy of the target layer
 * in its place, stores the bitmap the effect reads from, and rebuilds the controls. Slider and
 * colour changes lead to applyEffect, which renders the effect from the source bitmap into the
 * copied layer and shows the private image. Colour choices arrive through a ColorPickerDialog
 * listener that is registered only while the view is attached to a window.
 */
package com.appspot.swisscodemonkeys.effects.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import app.common.CompatImageView;
import app.common.DensityUtils;

import colorpicker.ColorPickerDialog;

import com.appspot.swisscodemonkeys.image.BitmapPool;
import com.appspot.swisscodemonkeys.image.effects.AbstractParameter;
import com.appspot.swisscodemonkeys.image.effects.ImageEffects;
import com.appspot.swisscodemonkeys.libfx.R;
import com.zalnonex.image.layer.Layer;
import com.zalnonex.image.layer.LayerImage;

public class ModifyEffectView extends LinearLayout {

    private CompatImageView imageView;
    private View loadingView;
    private LayerImage effectLayer;
    private Layer currentLayer;
    /**
     * Bitmap of the original target layer from the last set call; this class never returns it to
     * the pool.
     */
    private Bitmap previewBitmap;
    private LinearLayout controls;
    private Bitmap sourceBitmap;
    private ImageEffects.ImageEffect effect;

    public ModifyEffectView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ModifyEffectView(final Context context) {
        super(context);
        init();
    }

    public CompatImageView getImageView() {
        return imageView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public String getLayerName() {
        if (currentLayer == null) {
            return null;
        }
        return currentLayer.tag;
    }

    private void init() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.modify_effect_view, this);
        imageView = (CompatImageView) findViewById(R.id.image);
        loadingView = findViewById(R.id.loading);
        controls = (LinearLayout) findViewById(R.id.controls);
    }

    public void set(final LayerImage layer, final Bitmap sourceBitmap, final Layer currentLayer,
            final ImageEffects.ImageEffect effect) {
        // Frees the bitmap held by the previous copy, but not when it is the original layer's
        // bitmap kept in previewBitmap.
        Bitmap current = this.currentLayer == null ? null : this.currentLayer.getBitmap();
        if (current != previewBitmap) {
            BitmapPool.getInstance().free(current);
        }
        this.previewBitmap = currentLayer.getBitmap();
        this.currentLayer = currentLayer.copy();
        // The new LayerImage gets the same size and the same layer objects, and the slot
        // replacement below is made on this new list.
        LayerImage effectLayer = new LayerImage(layer.width, layer.height);
        effectLayer.layerList.addAll(layer.layers);
        this.effectLayer = effectLayer;

        // Put the copy in place of the original layer, searching from the top
        for (int i = effectLayer.layers.size() - 1; i >= 0; i--) {
            if (effectLayer.layers.get(i) == currentLayer) {
                effectLayer.layerList.set(i, this.currentLayer);
                break;
            }
        }

        this.sourceBitmap = sourceBitmap;
        this.effect = effect;
        rebuildControls();
    }

    private final ColorPickerDialog.OnColorSelectedListener colorListener = new ColorPickerDialog.OnColorSelectedListener() {

        // Matches the dialog's tag against parameter names, because rebuildControls opens the
        // dialog with the parameter's name as its tag. An unknown tag, or no effect, changes
        // nothing.
        @Override
        public void onColorSelected(final int color, final String tag) {
            AbstractParameter.IntColorParameter colorParam = null;
            if (effect != null) {
                for (AbstractParameter p : effect.getParameters()) {
                    if (p instanceof AbstractParameter.IntColorParameter
                            && TextUtils.equals(p.name, tag)) {
                        colorParam = (AbstractParameter.IntColorParameter) p;
                        break;
                    }
                }
            }
            if (colorParam != null) {
                colorParam.value = color;
                // Rebuilding recreates the button with the new colour and ends in applyEffect,
                // which renders again.
                rebuildControls();
            }
        }
    };

    private void rebuildControls() {
        // Nothing can be built until set has supplied an effect and a source bitmap.
        if (effect == null || sourceBitmap == null) {
            return;
        }
        int numChildren = effect.getParameters().size();
        controls.removeAllViews();
        controls.setVisibility(numChildren == 0 ? View.GONE : View.VISIBLE);
        for (final AbstractParameter param : effect.getParameters()) {
            View child = null;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            if (param instanceof AbstractParameter.FloatParameter) {
                final AbstractParameter.FloatParameter floatParam =
                        (AbstractParameter.FloatParameter) param;
                EffectParameterSlider slider = new EffectParameterSlider(getContext());
                // Slider changes reach applyEffect only after 100 ms without a further change, and
                // only after the slider has written the new value into the parameter.
                slider.setDelay(100);
                slider.setParameter(floatParam);
                slider.listeners.add(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(final SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(final SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(final SeekBar seekBar, final int progress,
                                                  final boolean fromUser) {
                        applyEffect();
                    }
                });
                child = slider;
            } else if (param instanceof AbstractParameter.IntColorParameter) {
                Context context = getContext();
                final AbstractParameter.IntColorParameter colorParameter =
                        (AbstractParameter.IntColorParameter) param;
                // The colour picker needs the activity's support FragmentManager, so any other
                // context is rejected with a RuntimeException.
                if (!(context instanceof FragmentActivity)) {
                    throw new RuntimeException(
                            "Effects with ColorParameters can only be used from a FragmentActivity.");
                }
                ColorParameterButton colorView = ColorParameterButton.inflate2(getContext());
                colorView.setText(colorParameter.name);
                colorView.setColor(colorParameter.value);
                colorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorPickerDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(),
                                colorParameter.value, colorParameter.name);
                    }
                });
                child = colorView;
                layoutParams.topMargin = DensityUtils.dpToPx(8f);
            } else {
                // Parameters of any other type get no control.
                continue;
            }

            // numChildren counts every parameter, so this test matches the last one in the list. A
            // slider there gets an 8 dp bottom margin and a colour button gets 1 dp; when the last
            // parameter is skipped, no control gets one.
            if (param == effect.getParameters().get(numChildren - 1)) {
                if (param instanceof AbstractParameter.IntColorParameter) {
                    layoutParams.bottomMargin = DensityUtils.dpToPx(1f);
                } else {
                    layoutParams.bottomMargin = DensityUtils.dpToPx(8f);
                }
            }
            controls.addView(child, layoutParams);
        }

        applyEffect();
    }

    /**
     * Replaces the copied layer's bitmap with a fresh render of sourceBitmap and frees the
     * replaced bitmap unless it is the original. On OutOfMemoryError a toast is shown and the
     * layer keeps its old bitmap. The drawable is set only when it differs; otherwise the view is
     * just invalidated to redraw.
     */
    final void applyEffect() {
        try {
            Bitmap current = currentLayer.getBitmap();
            currentLayer.setBitmap(effect.render(sourceBitmap));
            if (current != previewBitmap) {
                BitmapPool.getInstance().free(current);
            }
        } catch (OutOfMemoryError e) {
            Toast.makeText(getContext(), R.string.out_of_memory_toast, Toast.LENGTH_LONG).show();
        }
        if (imageView.getDrawable() == effectLayer) {
            imageView.invalidate();
        } else {
            imageView.setImageDrawable(effectLayer);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removal in onDetachedFromWindow, so colour callbacks arrive only while the
        // view is attached.
        ColorPickerDialog.addListener(colorListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        ColorPickerDialog.removeListener(colorListener);
        super.onDetachedFromWindow();
    }

}
