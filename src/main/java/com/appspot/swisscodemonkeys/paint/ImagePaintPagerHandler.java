package com.appspot.swisscodemonkeys.paint;

import android.os.Bundle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import app.common.SimpleFragmentHandler;

import com.zalnonex.image.layer.fragment.TextStyleFragment;

/**
 * Backs the editor's three tabs: paint, effects and caption, in the order of the tab bar.
 */
public final class ImagePaintPagerHandler extends SimpleFragmentHandler {
    public ImagePaintPagerHandler(FragmentManager fragmentManager, Bundle bundle) {
        super(fragmentManager, bundle);
    }

    @Override
    public Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new PaintFragment();
            case 1:
                return new EffectsFragment();
            default:
                return new TextStyleFragment();
        }
    }
}
