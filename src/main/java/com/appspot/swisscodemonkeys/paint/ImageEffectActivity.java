/*
 * Hosts a screen for adjusting one image effect: it builds an EffectViewController over the shared
 * EffectsSession's current bitmap and hands that one controller to the image-resize, OK and cancel
 * listeners, so all three act on the same bitmap.
 */
package com.appspot.swisscodemonkeys.paint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cmn.CompatImageView;
import cmn.SCMActionBarActivity;

import com.appspot.swisscodemonkeys.effects.app.EffectsSession;
import com.appspot.swisscodemonkeys.effects.view.CancelClickListener;
import com.appspot.swisscodemonkeys.effects.view.EffectViewController;
import com.appspot.swisscodemonkeys.effects.view.ImageSizeChangedListener;
import com.appspot.swisscodemonkeys.effects.view.ModifyEffectView;
import com.appspot.swisscodemonkeys.effects.view.OkClickListener;
import com.appspot.swisscodemonkeys.paintfx.R;

public class ImageEffectActivity extends SCMActionBarActivity {

    private EffectViewController effectController;

    /**
     * Starts this screen with the extras effectId and freeBitmap, the latter always false here;
     * neither is read in this class.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, ImageEffectActivity.class);
        intent.putExtra("effectId", id);
        intent.putExtra("freeBitmap", false);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_effect);
        ModifyEffectView view = (ModifyEffectView) findViewById(R.id.effectView);
        view.setOverlayAction(new ImageEffectOverlayAction(this));

        // The controller's effectView is set before any listener is built, so the size, OK and
        // cancel listeners get a controller that already points at the inflated view.
        effectController = new EffectViewController(this, EffectsSession.getInstance().currentBitmap);
        effectController.effectView = view;

        CompatImageView imageView = view.imageView;
        imageView.setOnSizeChangedListener(new ImageSizeChangedListener(effectController, imageView));

        findViewById(R.id.okButton).setOnClickListener(new OkClickListener(effectController));
        findViewById(R.id.cancelButton).setOnClickListener(new CancelClickListener(effectController));
    }

}
