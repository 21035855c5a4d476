/*
 * Adds three buttons to the text layer screen that open a font picker, a text color picker and a
 * border color picker for the selected text layer. Results come back through static listeners on
 * the dialogs, registered only while the fragment is resumed; each applies the choice to the text
 * layer selected when the result arrives and notifies the shared updater. The tag passed when
 * opening the color picker tells the listener which paint to change.
 */
package com.zalnonex.image.layer.fragment;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import colorpicker.ColorPickerDialog;

import com.appspot.swisscodemonkeys.libfx.R;
import com.zalnonex.image.font.FontPickerDialog;
import com.zalnonex.image.layer.LayerUpdater;
import com.zalnonex.image.layer.TextLayer;
import com.zalnonex.image.proto.ImageProto;

public final class TextStyleFragment extends TextLayerFragment {

    private final FontPickerDialog.FontSelectionListener styleListener = new FontPickerDialog.FontSelectionListener() {
        @Override
        public void onFontSelected(ImageProto.Font font, Typeface typeface) {
            getSelectedTextLayer().setFont(font, typeface);
            LayerUpdater.get().notifyChanged();
        }
    };

    private final ColorPickerDialog.OnColorSelectedListener colorListener = new ColorPickerDialog.OnColorSelectedListener() {
        @Override
        public void onColorSelected(int color, String tag) {
            // TextUtils.equals accepts a null tag; a tag matching neither name changes nothing but
            // still notifies.
            if (TextUtils.equals(tag, "TextColor")) {
                getSelectedTextLayer().setTextColor(color);
            } else if (TextUtils.equals(tag, "BorderColor")) {
                getSelectedTextLayer().setStrokeColor(color);
            }

            LayerUpdater.get().notifyChanged();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered after super.onResume, so the layer has already been synced when results can
        // arrive.
        FontPickerDialog.addListener(styleListener);
        ColorPickerDialog.addListener(colorListener);
    }

    @Override
    public void onPause() {
        FontPickerDialog.removeListener(styleListener);
        ColorPickerDialog.removeListener(colorListener);
        super.onPause();
    }

    @Override
    protected void addButtons(LayoutInflater inflater, ViewGroup container) {
        createButton(inflater, container, R.drawable.ic_typeface).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextLayer textLayer = getSelectedTextLayer();
                // The picker opens with the layer's current font.
                FontPickerDialog.show(getFragmentManager(), textLayer.font);
            }
        });

        createButton(inflater, container, R.drawable.ic_text_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextLayer textLayer = getSelectedTextLayer();
                int color = textLayer.textPaint.getColor();
                // The picker starts from the current fill color; the tag routes the result to
                // setTextColor.
                ColorPickerDialog.show(getFragmentManager(), color, "TextColor");
            }
        });

        createButton(inflater, container, R.drawable.ic_text_border_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextLayer textLayer = getSelectedTextLayer();
                int color = textLayer.strokePaint.getColor();
                // The picker starts from the current stroke color; the tag routes the result to
                // setStrokeColor.
                ColorPickerDialog.show(getFragmentManager(), color, "BorderColor");
            }
        });
    }

    /**
     * Inflates without attaching, so inflate returns the button itself rather than the parent,
     * then adds it to the parent explicitly.
     */
    private static View createButton(LayoutInflater inflater, ViewGroup parent, int iconId) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.button_simple_text_layer, parent, false);
        imageView.setImageResource(iconId);
        parent.addView(imageView);
        return imageView;
    }
}
