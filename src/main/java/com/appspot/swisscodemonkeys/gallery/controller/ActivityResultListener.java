/*
 * Receives the gallery item a user clicked, and activity results, so a controller can react to
 * both.
 */
package com.appspot.swisscodemonkeys.gallery.controller;

import android.content.Intent;

import com.appspot.swisscodemonkeys.gallery.proto.GalleryProto;

public interface ActivityResultListener {
    void onItemClicked(GalleryProto.GalleryItem item);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
