/*
 * Lets the user preview an image effect on one layer of the image held by LayerUpdater and, on OK,
 * apply it at full strength. The launch intent names the source, background and optional
 * foreground layers. A switch picks the foreground or the background as the target, and its state
 * is kept in the default shared preferences. updateUi renders a scaled-down preview through
 * ModifyEffectView, while the full render runs in the static bitmapResult loader. Its callback,
 * attached in onResume, replaces the target layer's bitmap, sets the result and finishes.
 */
package com.appspot.swisscodemonkeys.effects.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import adview.AdTracker;

import app.common.AppCompatBaseActivity;
import app.common.AsyncLoader;
import app.common.CompatImageView;
import app.common.UiThread;

import appbrain.internal.ProcessInitializer;

import com.appspot.swisscodemonkeys.image.BitmapPool;
import com.appspot.swisscodemonkeys.image.effects.ImageEffects;
import com.appspot.swisscodemonkeys.libfx.R;
import com.zalnonex.image.layer.BitmapLayer;
import com.zalnonex.image.layer.Layer;
import com.zalnonex.image.layer.LayerImage;
import com.zalnonex.image.layer.LayerUpdater;

import java.util.concurrent.Callable;

/**
 * Activity to modify image effects.
 */
public class ImageEffectActivity extends AppCompatBaseActivity {
    /**
     * Request code that start passes to startActivityForResult, so callers can match this
     * activity's result.
     */
    public static final int requestCode = UiThread.nextRequestCode();

    /**
     * Static, so a full render started before a configuration change keeps running and its result
     * reaches the recreated activity through the listener set in onResume.
     */
    private static final AsyncLoader<Bitmap> bitmapResult = new AsyncLoader<Bitmap>();
    private ModifyEffectView effectView;
    private SwitchCompat layerSwitch;
    private TextView layerWarning;
    ImageEffects.ImageEffect effect;
    private Layer sourceLayer;
    private Layer backgroundLayer;
    private Layer foregroundLayer;
    private LayerImage layer;

    /**
     * The source and foreground names may be null. Without a source, the target layer itself is
     * rendered; without a foreground, the switch is hidden.
     */
    public static void start(final Activity a, final ImageEffects.ImageEffect effect, final String sourceLayerName,
            final String backgroundLayerName, final String foregroundLayerName) {
        Intent i = new Intent(a, ImageEffectActivity.class);
        i.putExtra("effect", effect);
        i.putExtra("sourceLayer", sourceLayerName);
        i.putExtra("backgroundLayer", backgroundLayerName);
        i.putExtra("foregroundLayer", foregroundLayerName);
        a.startActivityForResult(i, requestCode);
    }

    public static void clearLayerSwitchPreference(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("layerSwitchChecked").apply();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layer = LayerUpdater.get().image;
        // With no image to edit, the activity closes before inflating its layout.
        if (layer == null) {
            finish();
            return;
        }
        ProcessInitializer.initForMainProcess(this);
        effect = (ImageEffects.ImageEffect) getIntent().getSerializableExtra("effect");
        // Only on a fresh start: a render left over from an earlier instance is cancelled and the
        // click is tracked once. After recreation, a running render is left alone.
        if (savedInstanceState == null) {
            bitmapResult.cancel();
            AdTracker.trackActivity(this);
            AdTracker.trackEvent("effect", effect.getName(), "clicked", 1);
        }
        setContentView(R.layout.activity_image_effect);
        showShare = false;
        String sourceLayerName = getIntent().getStringExtra("sourceLayer");
        if (sourceLayerName != null) {
            sourceLayer = (Layer) layer.getLayer(sourceLayerName);
        }
        String backgroundLayerName = getIntent().getStringExtra("backgroundLayer");
        backgroundLayer = (Layer) layer.getLayer(backgroundLayerName);
        String foregroundLayerName = getIntent().getStringExtra("foregroundLayer");
        if (foregroundLayerName != null) {
            foregroundLayer = (Layer) layer.getLayer(foregroundLayerName);
        }
        setTitle(ImageEffects.localizedName(this, effect));
        effectView = (ModifyEffectView) findViewById(R.id.effectView);
        effectView.getImageView().setOnSizeChangedListener(new CompatImageView.OnSizeChangedListener() {

            @Override
            public void onSizeChanged() {
                updateUi();
            }
        });
        layerSwitch = (SwitchCompat) findViewById(R.id.layerSwitch);
        if (foregroundLayer == null) {
            layerSwitch.setVisibility(View.GONE);
        } else {
            layerSwitch.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                    "layerSwitchChecked", false));
            layerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PreferenceManager.getDefaultSharedPreferences(ImageEffectActivity.this).edit()
                            .putBoolean("layerSwitchChecked", isChecked).apply();
                    updateUi();
                }
            });
        }
        layerWarning = (TextView) findViewById(R.id.layerWarning);
        findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Taps are ignored while a render runs. The render uses the full-size source
                // bitmap at strength 1.0, and an OutOfMemoryError becomes a null result, which the
                // onResume callback reports as RESULT_FIRST_USER.
                if (!bitmapResult.isLoading()) {
                    final Layer l = sourceLayer == null ? currentLayer() : sourceLayer;
                    final Bitmap bitmap = l.getBitmap();
                    bitmapResult.load(0, new Callable<Bitmap>() {

                        private Bitmap renderEffect() throws Exception {
                            try {
                                effect.setStrength(1.0f);
                                return effect.render(bitmap);
                            } catch (OutOfMemoryError ex) {
                                return null;
                            }
                        }

                        @Override
                        public Bitmap call() throws Exception {
                            return renderEffect();
                        }
                    });
                    updateUi();
                }
            }
        });
        findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                AdTracker.trackEvent("effect", effect.getName(), "canceled", 1);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        bitmapResult.setListener(new AsyncLoader.Callback() {

            @Override
            public void onResult(final Object result, final int requestId) {
                Bitmap bitmap = (Bitmap) result;
                if (bitmap != null) {
                    final Layer l = currentLayer();
                    // The target layer's old bitmap goes back to the pool before the rendered one
                    // replaces it. The layer is then renamed after the effect, and LayerUpdater is
                    // told that the image changed.
                    BitmapPool.getInstance().free(l.getBitmap());
                    l.setBitmap(bitmap);
                    l.name = effect.getName();
                    LayerUpdater.get().notifyChanged();
                    setResult(Activity.RESULT_OK);
                    AdTracker.trackEvent("effect", effect.getName(), "applied", 1);
                } else {
                    setResult(Activity.RESULT_FIRST_USER);
                    AdTracker.trackEvent("effect", effect.getName(), "outofmemory", 1);
                }
                finish();
            }

        });
        updateUi();
    }

    @Override
    protected void onPause() {
        // Paired with setListener in onResume, so the callback is only set while this instance is
        // resumed.
        bitmapResult.setListener(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only a real finish cancels the render; destruction for a configuration change lets it
        // continue for the next instance.
        if (isFinishing()) {
            bitmapResult.cancel();
        }
        super.onDestroy();
    }

    /**
     * Refreshes the switch label, the loading state, the empty-layer warning and the preview. It
     * runs on resume, on image view size changes, on switch toggles and after a render is started.
     */
    private void updateUi() {
        layerSwitch.setText(layerSwitch.isChecked() ? R.string.foreground_effect : R.string.background_effect);
        layerSwitch.setEnabled(!bitmapResult.isLoading());
        if (bitmapResult.isLoading()) {
            effectView.getImageView().setImageDrawable(null);
            effectView.getLoadingView().setVisibility(View.VISIBLE);
            layerWarning.setVisibility(View.GONE);
            return;
        }
        effectView.getLoadingView().setVisibility(View.GONE);
        int width = effectView.getImageView().getWidth();
        int height = effectView.getImageView().getHeight();
        Layer l = currentLayer();
        // Before layout the image view's size is 0 and no preview scale can be computed;
        // onSizeChanged calls this again once a size exists.
        if (width == 0 || height == 0 || isFinishing()) {
            return;
        }
        // Skips the rebuild when a preview is already shown for a layer with the same tag.
        if (effectView.getImageView().getDrawable() != null && l.tag.equals(effectView.getLayerName())) {
            return;
        }
        boolean empty = false;
        if (l instanceof BitmapLayer) {
            Bitmap b = ((BitmapLayer) l).getParentBitmap();
            if (b != null) {
                // Treats the layer as empty when every pixel is 0, sampling a copy scaled to about
                // 400 pixels. A 2000 by 1000 bitmap gives scale sqrt(400 / 2000000) ≈ 0.014, or
                // about 28 by 14 pixels, and the first nonzero pixel ends the labelled loop.
                final int maxPixels = 400;
                float scale = Math.min(1, (float) Math.sqrt((double) maxPixels / (b.getWidth() * b.getHeight())));
                Bitmap pixels = BitmapPool.getInstance().scale(b, scale);
                empty = true;
                E: for (int y = 0; y < pixels.getHeight(); y++) {
                    for (int x = 0; x < pixels.getWidth(); x++) {
                        if (pixels.getPixel(x, y) != 0) {
                            empty = false;
                            break E;
                        }
                    }
                }
                BitmapPool.getInstance().free(pixels);
            }
        }

        if (empty) {
            layerWarning.setVisibility(View.VISIBLE);
            layerWarning.setText(layerSwitch.isChecked() ? R.string.foreground_layer_warning
                    : R.string.background_layer_warning);
        } else {
            layerWarning.setVisibility(View.GONE);
        }

        // Fits the whole image into the view: a 1000 by 1000 image in a 500 by 800 view gives
        // min(0.5, 0.8) = 0.5. A scale above 1 becomes 1 and the bitmap is used as is. The same
        // scale goes to setStrength, while the OK render uses 1.0.
        float scale = Math.min(width / (float) layer.width, height / (float) layer.height);
        Bitmap effectBitmap = (sourceLayer == null) ? l.getBitmap()
                : sourceLayer.getBitmap();
        if (scale < 1) {
            try {
                effectBitmap = BitmapPool.getInstance().scale(effectBitmap, scale);
            } catch (OutOfMemoryError ex) {
                setResult(RESULT_FIRST_USER);
                finish();
                return;
            }
        } else {
            scale = 1;
        }
        effect.setStrength(scale);
        effectView.set(layer, effectBitmap, l, effect);
    }

    /**
     * The foreground is used only when it exists and the switch is on; otherwise, and whenever the
     * switch is hidden, the background is used.
     */
    private Layer currentLayer() {
        if (foregroundLayer != null && layerSwitch.isChecked()) {
            return foregroundLayer;
        }
        return backgroundLayer;
    }
}
