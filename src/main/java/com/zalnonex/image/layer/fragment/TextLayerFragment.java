/*
 * Lets the user add, edit, select and delete text layers of the shared image through an image view
 * and a text box. Tapping a layer selects it and loads its text into the editor; typing edits the
 * selected text layer or creates one when none is selected, and emptying the text removes it, each
 * edit notifying LayerUpdater. The selected layer id and a serialized copy of the last selected
 * text layer survive state saving, and the copy serves as a template when the user types without a
 * selection. Subclasses add buttons, whose visibility follows whether text layers exist and
 * whether one is selected.
 */
package com.zalnonex.image.layer.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.common.Callback;
import app.common.Preconditions;

import com.appspot.swisscodemonkeys.libfx.R;
import com.zalnonex.image.layer.BundleLayerLoader;
import com.zalnonex.image.layer.LayerImage;
import com.zalnonex.image.layer.LayerImage.Layer;
import com.zalnonex.image.layer.LayerImageView;
import com.zalnonex.image.layer.LayerSerializer;
import com.zalnonex.image.layer.LayerUpdater;
import com.zalnonex.image.layer.TextLayer;
import com.zalnonex.image.proto.ImageProto;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The base fragment to use when adding a new text layer to an image.
 */
public abstract class TextLayerFragment extends LayerFragment {

    private ViewGroup buttonsLayout;
    private EditText textEditor;
    private LayerImageView layerImageView;

    /**
     * Id of the selected text layer, 0 when none; saved with the state so that onLayerUpdated can
     * select it again once the image arrives.
     */
    private int selectedLayerId;
    /**
     * Last text layer selected, created or restored; deselecting does not clear it, so new text
     * continues from its style and placement.
     */
    private TextLayer selectedTextLayer;

    private TextWatcher textWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Display an image view
        View view = inflater.inflate(R.layout.fragment_base_text_layer, container, false);
        layerImageView = (LayerImageView) view.findViewById(R.id.imageView);

        layerImageView.setHighlightChecker(new LayerImageView.HighlightChecker() {
            @Override
            public boolean isHighlighted(Layer layer) {
                return layer instanceof TextLayer;
            }
        });

        layerImageView.setSelectionListener(new Callback<Layer>() {
            @Override
            public void onResult(Layer layer) {
                if (layer instanceof TextLayer) {
                    TextLayer textLayer = (TextLayer) layer;
                    selectedTextLayer = textLayer;
                    selectedLayerId = layer.getId();
                    // The watcher is detached while the editor is filled, so loading a layer's
                    // text is not treated as a user edit and does not run the edit logic or notify
                    // a change.
                    textEditor.removeTextChangedListener(textWatcher);
                    textEditor.setText(textLayer.text);
                    textEditor.addTextChangedListener(textWatcher);
                } else {
                    // Selecting a non-text layer or nothing clears the id and the editor but keeps
                    // selectedTextLayer as the template.
                    selectedLayerId = 0;
                    textEditor.removeTextChangedListener(textWatcher);
                    textEditor.setText(null);
                    textEditor.addTextChangedListener(textWatcher);
                }

                updateButtonVisibility();
            }
        });

        // On recreation the saved id comes back, and the saved text layer is decoded from the
        // bundle entries under LAYER_PREFIX, with its fonts first loaded into the decode state
        // from the separate Font entry.
        if (savedInstanceState != null) {
            selectedLayerId = savedInstanceState.getInt(SELECTED_ID);

            String prefix = LAYER_PREFIX;
            Callback<TextLayer> callback = new Callback<TextLayer>() {
                @Override
                public void onResult(TextLayer layer) {
                    // Only use this layer if we can't get a selected layer.
                    if (selectedTextLayer == null) {
                        selectedTextLayer = layer;
                    }
                }
            };

            String fontsBlobName = prefix + "Font";
            byte[] fontBlob = savedInstanceState.getByteArray(fontsBlobName);
            if (fontBlob == null) {
                // The callback also gets null here, which leaves selectedTextLayer as it already
                // was.
                callback.onResult(null);
            } else {
                ImageProto.FontFamily fontFamily;
                try {
                    fontFamily = ImageProto.FontFamily.parseFrom(fontBlob);
                } catch (InvalidProtocolBufferException e) {
                    // An unreadable font blob is reported and handled like a missing one, so no
                    // layer is restored.
                    Preconditions.report(e);
                    callback.onResult(null);
                    fontFamily = null;
                }

                if (fontFamily != null) {
                    LayerSerializer.DecodeState decodeState = new LayerSerializer.DecodeState();
                    BundleLayerLoader loader = new BundleLayerLoader(savedInstanceState, prefix, callback);
                    decodeState.fonts.addAll(fontFamily.fonts);
                    decodeState.decode(0, loader);
                }
            }
        }

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before an image has arrived are ignored.
                LayerImage layer = TextLayerFragment.this.layer;
                if (layer == null) {
                    return;
                }

                // The target is the view's current selection, not the remembered template.
                TextLayer textLayer = getSelectedTextLayer();
                if (s.length() == 0) {
                    // Remove the selected layer.
                    if (textLayer != null) {
                        layer.removeLayer(textLayer);
                        layerImageView.setSelectedLayer(null);
                    }
                } else {
                    boolean justCreated;
                    // Create a new layer.
                    if (textLayer == null) {
                        // justCreated is true only when no text layer was ever selected, created
                        // or restored; otherwise the template is copied so its style carries over.
                        justCreated = selectedTextLayer == null;
                        if (justCreated) {
                            // No previous layer. Create a new one.
                            textLayer = new TextLayer("text");
                            textLayer.fresh = true;
                            textLayer.editing = true;
                            textLayer.setPosition(layer.width / 2f, layer.height / 2f);
                        } else {
                            // We have a previous layer. Continue from it.
                            textLayer = new TextLayer(selectedTextLayer);

                            // If an existing text layer sits at exactly the copy's position and
                            // rotation, the copy is moved to the image center with no rotation so
                            // it does not sit on top of it.
                            boolean placeFound = false;
                            for (Layer existingLayer : layer.layerList) {
                                if (existingLayer instanceof TextLayer) {
                                    if (existingLayer.getX() == textLayer.x
                                            && existingLayer.getY() == textLayer.y
                                            && existingLayer.getRotation() == textLayer.rotation) {
                                        placeFound = true;
                                        break;
                                    }
                                }
                            }

                            if (placeFound) {
                                textLayer.setRotation(0.f);
                                textLayer.setPosition(layer.width / 2f, layer.height / 2f);
                            }
                        }

                        // The new layer is added, selected in the view and recorded as template
                        // and selected id, so the next keystroke edits it instead of creating
                        // another.
                        layer.addLayer(textLayer);
                        layerImageView.setSelectedLayer(textLayer, false);
                        selectedTextLayer = textLayer;
                        selectedLayerId = textLayer.id;
                        if (justCreated) {
                            // The hook runs only for brand-new layers, not for copies of the
                            // template.
                            onTextLayerCreated();
                        }
                    }

                    textLayer.setText(s.toString());
                }

                // Notifies the shared updater so listening fragments resync after any edit,
                // including a removal.
                LayerUpdater.get().notifyChanged();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        textEditor = (EditText) view.findViewById(R.id.inputView);
        // Turns off the editor's own state restoring, which would set its text after the watcher
        // is attached and so run the edit logic.
        textEditor.setSaveEnabled(false);
        textEditor.addTextChangedListener(textWatcher);

        view.findViewById(R.id.clearTextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher, which removes the selected text layer.
                textEditor.setText(null);
            }
        });
        view.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerImageView.setSelectedLayer(null);
            }
        });

        buttonsLayout = (ViewGroup) view.findViewById(R.id.buttonsLayout);
        addButtons(inflater, buttonsLayout);
        // Sets the initial visibility before any image is known, which hides every button.
        updateButtonVisibility();

        return view;
    }

    /**
     * Called after a brand-new text layer has been added to the image; does nothing by default.
     */
    protected void onTextLayerCreated() {
    }

    /**
     * Subclasses add their button views to container, which is buttonsLayout; their visibility is
     * then managed by updateButtonVisibility.
     */
    protected abstract void addButtons(LayoutInflater inflater, ViewGroup container);

    @Override
    protected final void onLayerUpdated(boolean layerChanged) {
        // A new image object is handed to the view, and if an id is remembered and the view has
        // nothing selected, the layer with that id is searched for and selected, restoring the
        // selection after recreation; if no layer has that id, null is selected. When only
        // contents changed, the view is just redrawn.
        if (layerChanged) {
            LayerImage layer = this.layer;
            layerImageView.setImage(layer);

            if (selectedLayerId != 0 && layer != null) {
                if (layerImageView.getSelectedLayer() == null) {
                    LayerImageView i = layerImageView;
                    int id = selectedLayerId;
                    Layer selected = null;
                    for (Layer l : layer.layers) {
                        if (l.getId() == id) {
                            selected = l;
                            break;
                        }
                    }
                    i.setSelectedLayer(selected);
                }
            }
        } else {
            layerImageView.invalidate();
        }

        updateButtonVisibility();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(SELECTED_ID, selectedLayerId);

        // Only the template layer is serialized: the layer goes into a Settings2 message and the
        // fonts it uses, gathered by the collector, into a FontFamily with null entries replaced
        // by the default font.
        TextLayer layer = selectedTextLayer;
        if (layer != null) {
            ImageProto.Settings2.SettingsBuilder settingsBuilder = ImageProto.Settings2.newBuilder();
            LayerSerializer.BitmapCollector bitmapCollector = new LayerSerializer.BitmapCollector();
            layer.writeProto(settingsBuilder, bitmapCollector);

            ImageProto.FontFamily.FontFamilyBuilder fontFamilyBuilder = ImageProto.FontFamily.newBuilder();
            for (ImageProto.Font font : bitmapCollector.fonts) {
                if (font == null) {
                    font = ImageProto.Font.getDefaultInstance();
                }
                fontFamilyBuilder.addFonts(font);
            }

            // The Font key is the one read back in onCreateView; the Layer entry uses the same
            // prefix that is passed to BundleLayerLoader there.
            outState.putByteArray(LAYER_PREFIX + "Layer", settingsBuilder.build().toByteArray());
            outState.putByteArray(LAYER_PREFIX + "Font", fontFamilyBuilder.build().toByteArray());
        }
    }

    protected final TextLayer getSelectedTextLayer() {
        Layer layer = layerImageView.getSelectedLayer();
        if (layer instanceof TextLayer) {
            return (TextLayer) layer;
        } else {
            return null;
        }
    }

    /**
     * With no text layers every child is hidden; otherwise the noSelectedLayerView hint shows only
     * while no text layer is selected and every other child only while one is. For example, with
     * two text layers and none selected, only the hint is visible.
     */
    private void updateButtonVisibility() {
        boolean hasTextLayers = false;
        LayerImage image = layer;
        if (image != null) {
            for (Layer l : image.layerList) {
                if (l instanceof TextLayer) {
                    hasTextLayers = true;
                    break;
                }
            }
        }

        boolean layerSelected = layerImageView.getSelectedLayer() instanceof TextLayer;

        for (int i = 0; i < buttonsLayout.getChildCount(); i++) {
            View child = buttonsLayout.getChildAt(i);
            int visibility;
            if (hasTextLayers) {
                if (child.getId() == R.id.noSelectedLayerView) {
                    // There are text layers. Show this "please tap on a text layer to change it" hint
                    // until a layer is selected.
                    visibility = layerSelected ? View.GONE : View.VISIBLE;
                } else {
                    visibility = layerSelected ? View.VISIBLE : View.GONE;
                }
            } else {
                // No text layers. Hide all buttons and hints.
                visibility = View.GONE;
            }
            child.setVisibility(visibility);
        }
    }

    /**
     * Bundle key for selectedLayerId.
     */
    private static final String SELECTED_ID = "SelectedLayerId";

    /**
     * Prefix shared by the saved layer and font entries.
     */
    private static final String LAYER_PREFIX = "LastLayer";
}
