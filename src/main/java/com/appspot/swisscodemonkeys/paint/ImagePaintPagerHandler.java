package com.appspot.swisscodemonkeys.paint;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.info.SimpleFragmentHandler;

/**
 * Adds nothing to SimpleFragmentHandler; it backs the editor's three tabs.
 */
public final class ImagePaintPagerHandler extends SimpleFragmentHandler {
    public ImagePaintPagerHandler(FragmentManager fragmentManager, Bundle bundle) {
        super(fragmentManager, bundle);
    }
}
