/*
 * Edit screen for a text layer. It keeps the chosen font, fill color, border color and the image
 * center. While resumed it receives color picks as local broadcasts and typeface changes from
 * TypefaceDialog, and in onPause it unregisters both. The font info and both colors are written to
 * the saved state and restored in onCreateView, and buttons and the text watcher forward edits to
 * separate listener classes.
 */
package com.zalnonex.image.layer;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import colorpicker.ColorPickerDialogFragment;

import com.appspot.swisscodemonkeys.resources.LayoutIds;
import com.appspot.swisscodemonkeys.resources.ViewIds;
import com.zalnonex.image.data.FontInfo;
import com.zalnonex.image.textoverlay.FontManager;
import com.zalnonex.image.textoverlay.TypefaceDialog;
import com.zalnonex.image.textoverlay.TypefaceListener;
import com.google.a.t;

public class TextLayerEditFragment extends BaseImageFragment {
    EditText textEdit;
    TextWatcher textWatcher;

    LayerImageView layerView;
    TextLayer textLayer;

    FontInfo fontInfo;
    Typeface typeface;
    /**
     * Midpoint of the current image, recomputed in onImageUpdated whenever the layer changes.
     */
    final PointF center = new PointF();
    /**
     * The fill and border defaults apply only until a color is picked or saved state is restored.
     */
    int textColor = Color.WHITE;
    int borderColor = Color.BLACK;

    /**
     * Returns null both for missing bytes and for bytes that fail to parse, so callers get one
     * result for absent or corrupt font data.
     */
    private static FontInfo parseFontInfo(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        try {
            return FontInfo.parseFrom(bytes);
        } catch (t ignored) {
        }

        return null;
    }

    static void onColorPicked(TextLayerEditFragment fragment, Intent intent) {
        // A missing color extra reads as 0.
        int color = intent.getIntExtra("Color", 0);
        String colorName = intent.getStringExtra("ColorName");
        // The ColorName extra chooses the target. "Fill" updates the text color and "Border" the
        // outline, and any other name changes neither.
        if (TextUtils.equals(colorName, "Fill")) {
            fragment.textColor = color;
            if (fragment.textLayer != null) {
                fragment.textLayer.setTextColor(color);
            }
        } else if (TextUtils.equals(colorName, "Border")) {
            // The color is stored on the fragment even without a layer, so it is kept in the saved
            // state.
            fragment.borderColor = color;
            if (fragment.textLayer != null) {
                fragment.textLayer.setBorderColor(color);
            }
        }
        // The manager is notified only when a layer exists to redraw.
        if (fragment.textLayer != null) {
            LayerManager.getInstance().notifyChanged();
        }
    }

    // Replaces the text without notifying the text watcher
    static void setTextSilently(TextLayerEditFragment fragment, String text) {
        fragment.textEdit.removeTextChangedListener(fragment.textWatcher);
        fragment.textEdit.setText(text);
        // The watcher is re-added after the update, so later typing still reaches it.
        fragment.textEdit.addTextChangedListener(fragment.textWatcher);
    }

    @Override
    protected final void onImageUpdated(boolean imageChanged) {
        if (imageChanged) {
            int width = image == null ? 0 : image.width;
            int height = image == null ? 0 : image.height;
            // Integer division gives (50, 25) for a 101 by 51 image. With no image the center is
            // (0, 0).
            center.set(width / 2, height / 2);
            layerView.setImage(image);
        } else {
            // The layer is unchanged, so a redraw is enough.
            layerView.invalidate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Loads the saved font through FontManager and passes the parsed info, possibly null,
            // to the listener.
            FontInfo fontInfo = parseFontInfo(savedInstanceState.getByteArray("FontInfo"));
            FontManager.getInstance()
                    .loadFont(fontInfo, new FontInfoListener(this, fontInfo));
            textColor = savedInstanceState.getInt("TextColor");
            borderColor = savedInstanceState.getInt("BorderColor");
        }

        View v = inflater.inflate(LayoutIds.fragmentTextLayerEdit, container, false);

        layerView = (LayerImageView) v.findViewById(ViewIds.layerImageView);
        layerView.setSelectionListener(new LayerSelectionListener(this));

        textWatcher = new TextEditWatcher(this);
        textEdit = (EditText) v.findViewById(ViewIds.textEdit);
        // With saving disabled, the framework does not restore the field's text on recreation.
        textEdit.setSaveEnabled(false);
        textEdit.addTextChangedListener(textWatcher);

        v.findViewById(ViewIds.textEditButton).setOnClickListener(new TextEditClickListener(this));
        v.findViewById(ViewIds.colorButton).setOnClickListener(new ColorPickClickListener(this));
        v.findViewById(ViewIds.borderColorButton).setOnClickListener(new BorderPickClickListener(this));
        v.findViewById(ViewIds.alignButton).setOnClickListener(new AlignClickListener(this));
        v.findViewById(ViewIds.deleteButton).setOnClickListener(new DeleteClickListener(this));
        return v;
    }

    @Override
    public void onPause() {
        // Unregistering here mirrors onResume, so typeface and color callbacks arrive only while
        // the fragment is resumed.
        TypefaceDialog.removeListener(typefaceListener);

        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(colorReceiver);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TypefaceDialog.addListener(typefaceListener);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                colorReceiver,
                new IntentFilter(ColorPickerDialogFragment.b));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null font info is saved as a null array, which parseFontInfo turns back into null.
        outState.putByteArray("FontInfo", fontInfo == null ? null : fontInfo.toByteArray());
        outState.putInt("TextColor", textColor);
        outState.putInt("BorderColor", borderColor);
    }

    /**
     * Kept in fields so the receiver and listener registered in onResume are the same instances
     * removed in onPause.
     */
    private final BroadcastReceiver colorReceiver = new ColorReceiver(this);

    private final TypefaceListener typefaceListener = new TypefaceChangeListener(this);
}
