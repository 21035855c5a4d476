/*
 * Declares the two outcomes a wallpaper list screen can display: a list of categories, or an empty
 * state.
 */
package com.appspot.swisscodemonkeys.gallery.view;

import com.appspot.swisscodemonkeys.gallery.controller.GalleryNavigator.Category;

import java.util.List;

public interface WallpaperListView {
  void showItems (List<Category> categories);
  void showEmptyState ();
}
