/*
 * Joins navigation, page loading and result handling with the handling of incoming intents.
 */
package com.appspot.swisscodemonkeys.gallery.controller;

import android.content.Intent;

public interface GalleryCallbacks extends GalleryNavigator, SearchLoader, ActivityResultListener {
    void handleIntent(Intent intent);
}
