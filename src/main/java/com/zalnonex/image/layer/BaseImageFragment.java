/*
 * Base fragment that follows the current layer held by LayerManager. It listens for changes only
 * between onResume and onPause. refreshImage compares the stored layer by reference and tells the
 * subclass whether the layer was replaced or only needs a redraw.
 */
package com.zalnonex.image.layer;

import android.support.v4.app.Fragment;

public abstract class BaseImageFragment extends Fragment {
    public Layer image;

    private final LayerListener imageListener = new BaseImageListener(this);

    protected abstract void onImageUpdated(boolean imageChanged);

    private void refreshImage() {
        Layer layer = LayerManager.getInstance().image;
        // This is a reference comparison. After onDestroyView clears image, the next refresh
        // reports a change whenever a layer exists.
        if (image != layer) {
            image = layer;
            onImageUpdated(true);
        } else {
            onImageUpdated(false);
        }
    }

    static void refresh(BaseImageFragment fragment) {
        fragment.refreshImage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the layer forces the next refresh to pass true, so the subclass binds the layer
        // to its newly created views.
        image = null;
    }

    @Override
    public void onPause() {
        LayerManager.getInstance()
                .listeners.remove(imageListener);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs with the current layer before registering, so the subclass is up to date even if
        // changes happened while it was paused.
        refreshImage();

        LayerManager.getInstance()
                .listeners.add(imageListener);
    }
}
