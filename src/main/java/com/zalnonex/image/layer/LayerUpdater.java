/*
 * Process-wide holder of the current LayerImage that tells registered listeners about changes on
 * the main thread.
 */
package com.zalnonex.image.layer;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LayerUpdater {

    public interface Listener {

        void onUpdate();
    }

    private static final LayerUpdater INSTANCE = new LayerUpdater();

    public static LayerUpdater get() {
        return INSTANCE;
    }

    public final List<Listener> listeners = new ArrayList<>();
    public LayerImage image;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable notifyRunnable = new Runnable() {

        @Override
        public void run() {
            // Dropping the other queued copies makes several posts made before this runs produce
            // one round of onUpdate calls.
            handler.removeCallbacks(this);
            for (Listener l : listeners) {
                l.onUpdate();
            }
        }
    };

    private LayerUpdater() {
    }

    public final void setImage(LayerImage image) {
        // Only a repeated null is skipped; setting the same non-null image again still notifies.
        if (this.image == null && image == null) {
            return;
        }
        this.image = image;
        handler.post(notifyRunnable);
    }

    public final void notifyChanged() {
        handler.post(notifyRunnable);
    }
}
