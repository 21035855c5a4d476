/*
 * Edits one text layer on a working copy of the LayerManager's current image. onCreate copies that
 * image, finds the layer named by the "layer" intent extra, swaps a copy of it into the working
 * image and shows the result in layerImageView; button and seek bar listeners, each given this
 * activity, then change that layer through the static helpers here. The LayerManager's current
 * image is set only in saveAndFinish. While in front, the activity registers typefaceListener with
 * TypefaceDialog's shared list and removes it in onPause.
 */
package com.zalnonex.image.textoverlay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;

import cmn.SCMAppCompatActivity;

import colorpicker.ColorPickerDialog;

import com.appspot.swisscodemonkeys.res.LayoutIds;
import com.appspot.swisscodemonkeys.res.StringIds;
import com.appspot.swisscodemonkeys.res.ViewIds;
import com.zalnonex.image.layer.LayerImage;
import com.zalnonex.image.layer.LayerImageView;
import com.zalnonex.image.layer.LayerManager;
import com.zalnonex.image.layer.TextLayer;

import java.util.ArrayList;
import java.util.List;

public class TextSettingsActivity extends SCMAppCompatActivity {

    static final String TAG = TextSettingsActivity.class.getSimpleName();

    /**
     * The layer all controls edit; it is the instance placed in layerImage, so changes show once
     * layerImageView redraws.
     */
    TextLayer layer;
    LayerImageView layerImageView;

    private View fontButton;
    private View textButton;
    private View styleButton;
    private View colorButton;
    private View typefaceButton;
    private SeekBar sizeSeekBar;
    private SeekBar spacingSeekBar;
    private View alignButton;
    private View shadowButton;

    LayerImage layerImage;

    /**
     * A single instance, so onPause removes exactly the object onResume added.
     */
    private final TypefaceListener typefaceListener = new SettingsTypefaceListener(this);

    /**
     * Prefills the text and typeface from the layer and sets the edit text's gravity to match:
     * CENTER becomes CENTER_HORIZONTAL, RIGHT stays RIGHT, and any other alignment falls back to
     * LEFT.
     */
    static void showTextDialog(TextSettingsActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringIds.edit_text_title);
        View view = activity.getLayoutInflater().inflate(LayoutIds.text_input_dialog, null);
        EditText editText = (EditText) view.findViewById(ViewIds.edit_text);
        editText.setText(activity.layer.text);
        editText.setTypeface(activity.layer.paint.getTypeface());

        // Align the edit text like the layer's text
        int gravity = Gravity.LEFT;
        if (activity.layer.paint.getTextAlign() == Paint.Align.CENTER) {
            gravity = Gravity.CENTER_HORIZONTAL;
        } else if (activity.layer.paint.getTextAlign() == Paint.Align.RIGHT) {
            gravity = Gravity.RIGHT;
        }
        editText.setGravity(gravity);

        View alignLeft = view.findViewById(ViewIds.align_left);
        View alignCenter = view.findViewById(ViewIds.align_center);
        View alignRight = view.findViewById(ViewIds.align_right);
        alignLeft.setOnClickListener(new AlignLeftListener(activity, editText));
        alignCenter.setOnClickListener(new AlignCenterListener(activity, editText));
        alignRight.setOnClickListener(new AlignRightListener(activity, editText));
        view.findViewById(ViewIds.text_dialog_button).setOnClickListener(new TextDialogButtonListener(activity, editText));

        builder.setView(view);
        // Cancel has no listener and only dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new TextDialogOkListener(activity, editText));
        Dialog dialog = builder.create();
        // Opens with the keyboard visible, while onResume keeps it hidden for the activity window
        // itself.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    static void showColorPicker(TextSettingsActivity activity, ColorTarget target, int color) {
        ColorPickerDialog dialog = new ColorPickerDialog(activity, color);
        dialog.listener = new ColorPickedListener(activity, target);
        dialog.show();
    }

    static void showStyleDialog(TextSettingsActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringIds.text_style_title);
        List styles = new ArrayList<>();
        styles.add(new SimpleStyle("Simple"));
        styles.add(new BorderStyle("Border"));
        styles.add(new ShadowStyle("Shadow"));
        styles.add(new PatternStyle("Pattern"));
        styles.add(new AnaglyphStyle("Anaglyph"));
        styles.add(new NeonStyle("Neon"));
        styles.add(new ThreeDStyle("3d"));
        styles.add(new DoubleShadowStyle("Double Shadow"));
        styles.add(new FireStyle("Fire"));
        StyleListAdapter adapter = new StyleListAdapter(activity, styles);
        builder.setAdapter(adapter, new StyleSelectedListener(activity, adapter));
        builder.show();
    }

    static void invalidateImage(TextSettingsActivity activity) {
        activity.layerImageView.invalidate();
    }

    /**
     * Size maps so 0.2 equals progress 100: a size of 0.1 gives round(0.5 × 100) = 50, and a
     * spacing of 0.25 gives 25; SeekBar clamps anything outside its range.
     */
    final void updateSeekBars() {
        sizeSeekBar.setProgress(Math.round((layer.size / 0.2f) * 100f));
        spacingSeekBar.setProgress(Math.round(layer.spacing * 100f));
    }

    static void saveAndFinish(TextSettingsActivity activity) {
        LayerManager.getInstance().setCurrentImage(activity.layerImage);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.text_settings);

        layerImageView = (LayerImageView) findViewById(ViewIds.layer_image_view);

        fontButton = findViewById(ViewIds.font_button);
        textButton = findViewById(ViewIds.text_button);
        styleButton = findViewById(ViewIds.style_button);
        colorButton = findViewById(ViewIds.color_button);
        typefaceButton = findViewById(ViewIds.typeface_button);
        sizeSeekBar = (SeekBar) findViewById(ViewIds.size_seek_bar);
        spacingSeekBar = (SeekBar) findViewById(ViewIds.spacing_seek_bar);
        alignButton = findViewById(ViewIds.align_button);
        shadowButton = findViewById(ViewIds.shadow_button);

        LayerManager layerManager = LayerManager.getInstance();
        LayerImage currentImage = layerManager.currentImage;
        // Without a current image there is nothing to edit; the return stops onCreate before any
        // listener is attached.
        if (currentImage == null) {
            finish();
            return;
        }
        layerImage = currentImage.copy();
        // Precondition: the "layer" extra must name a TextLayer in this image.
        TextLayer selectedLayer = (TextLayer) layerImage.findLayer(getIntent().getStringExtra("layer"));
        this.layer = selectedLayer.copy();

        // The copy replaces the found layer before setImage, so the view draws the same layer that
        // the controls edit.
        layerImage.replaceLayer(selectedLayer, this.layer);
        layerImageView.setImage(layerImage);

        typefaceButton.setOnClickListener(new TypefaceButtonListener(this));
        fontButton.setOnClickListener(new FontButtonListener(this));
        textButton.setOnClickListener(new TextButtonListener(this));

        sizeSeekBar.setOnSeekBarChangeListener(new SizeSeekBarListener(this));
        spacingSeekBar.setOnSeekBarChangeListener(new SpacingSeekBarListener(this));

        styleButton.setOnClickListener(new StyleButtonListener(this));

        colorButton.setOnClickListener(new ColorButtonListener(this));

        alignButton.setOnClickListener(new AlignButtonListener(this));

        shadowButton.setOnClickListener(new ShadowButtonListener(this));

        // Runs after the seek bar listeners are attached, so SeekBar passes these programmatic
        // progress changes to them as well.
        updateSeekBars();
    }

    @Override
    protected void onPause() {
        // Unregistering on pause keeps TypefaceDialog's static list from calling into an activity
        // that is not in front.
        TypefaceDialog.removeListener(this.typefaceListener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TypefaceDialog.addListener(this.typefaceListener);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        layerImageView.invalidate();
    }

}
