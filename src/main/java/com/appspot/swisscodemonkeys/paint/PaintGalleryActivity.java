package com.appspot.swisscodemonkeys.paint;

import gallery.ui.GalleryActivity;

/**
 * Adds nothing to GalleryActivity; all behaviour comes from the base class.
 */
public class PaintGalleryActivity extends GalleryActivity {
}
