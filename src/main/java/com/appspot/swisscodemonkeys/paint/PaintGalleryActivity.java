/*
 * Gallery screen whose behavior all comes from GalleryActivity.
 */
package com.appspot.swisscodemonkeys.paint;

import com.appspot.swisscodemonkeys.gallery.view.GalleryActivity;

public class PaintGalleryActivity extends GalleryActivity {
}
