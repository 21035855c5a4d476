package app.paint.ui;

import com.appspot.swisscodemonkeys.paint.ImagePaintActivity;
import com.zalnonex.ads.InterstitialHandler;

/**
 * Closes the editor once the interstitial shown on leaving is closed, or at once when none shows.
 */
public final class PurchaseCallback implements InterstitialHandler.OnCloseListener {
    private final ImagePaintActivity activity;

    public PurchaseCallback(ImagePaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        ImagePaintActivity.finishWithoutPrompt(activity);
    }
}
