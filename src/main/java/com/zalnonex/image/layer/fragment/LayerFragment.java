/*
 * Mirrors the image held by the shared LayerUpdater into the layer field while the fragment is
 * resumed, and tells subclasses through onLayerUpdated whether the image object itself changed or
 * only its contents. A sync runs on resume and on every update notification.
 */
package com.zalnonex.image.layer.fragment;

import android.support.v4.app.Fragment;

import com.zalnonex.image.layer.LayerImage;
import com.zalnonex.image.layer.LayerUpdater;

public abstract class LayerFragment extends Fragment {

    public LayerImage layer;

    private final LayerUpdater.Listener layerListener = new LayerUpdater.Listener() {
        @Override
        public void onUpdate() {
            syncLayer();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Syncing before registering picks up changes made while paused.
        syncLayer();
        LayerUpdater.get().listeners.add(layerListener);
    }

    @Override
    public void onPause() {
        LayerUpdater.get().listeners.remove(layerListener);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes the next sync report a change, so a recreated view is given
        // the image again.
        layer = null;
    }

    private void syncLayer() {
        LayerImage newLayer = LayerUpdater.get().image;
        if (layer != newLayer) {
            layer = newLayer;
            onLayerUpdated(true);
        } else {
            onLayerUpdated(false);
        }
    }

    protected abstract void onLayerUpdated(boolean layerChanged);
}
