/*
 * Loads gallery items one page at a time, logs an item's impression, and switches stats logging on
 * or off.
 */
package com.appspot.swisscodemonkeys.gallery.controller;

import com.appspot.swisscodemonkeys.gallery.proto.GalleryProto;

import java.io.IOException;

import scm.UserReadableException;
import scm.adapters.PagingAdapter.PageResult;

public interface SearchLoader {
    void setStatsEnabled(boolean enabled);
    PageResult<GalleryProto.GalleryItem> loadItems() throws IOException, UserReadableException;
    void logImpression(GalleryProto.GalleryItem item);
}
