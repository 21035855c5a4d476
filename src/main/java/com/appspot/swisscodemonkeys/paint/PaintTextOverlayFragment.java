/*
 * Supplies the effects session bitmap as the background while a text overlay is edited. When the
 * overlay is applied, the text is drawn into both the effects session bitmap and the image session
 * bitmap, so both copies carry the caption.
 */
package com.appspot.swisscodemonkeys.paint;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zalnonex.image.ImageSession;
import com.zalnonex.image.textoverlay.TextOverlayFragment;
import com.appspot.swisscodemonkeys.effects.app.EffectsSession;
import com.appspot.swisscodemonkeys.image.ImageUtils;

public class PaintTextOverlayFragment extends TextOverlayFragment {

    @Override
    protected final Bitmap getOverlayBitmap() {
        return EffectsSession.getInstance().getBitmap();
    }

    @Override
    protected final void applyOverlay() {
        ImageUtils imageUtils = ImageUtils.getInstance();

        EffectsSession session = EffectsSession.getInstance();
        Bitmap bitmap = session.currentBitmap;
        if (!bitmap.isMutable()) {
            // A canvas needs a mutable bitmap, so draw on a copy
            bitmap = imageUtils.mutableCopy(bitmap);
        }

        Canvas canvas = imageUtils.createCanvas(bitmap);
        overlay.draw(canvas, 1.0f);

        // The drawn bitmap, possibly a new copy, replaces the session's current one.
        session.setBitmap(bitmap, false);

        ImageSession imageSession = ImageSession.getInstance();
        imageSession.setBitmap(getActivity(), overlay.render(imageSession.getBitmap()));
    }
}
