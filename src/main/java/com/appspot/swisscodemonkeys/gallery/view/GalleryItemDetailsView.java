/*
 * Composite row that inflates its credits text, license icon and info icon into itself, uses the
 * theme's selectable background, and tints both icons with the theme's secondary text color. Both
 * constructors run the same init. The credits and license views are left package-visible so
 * DefaultFlagActivity can fill them in.
 */
package com.appspot.swisscodemonkeys.gallery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.PlatformCompat;

import com.appspot.swisscodemonkeys.libgallery.R;

/**
 * Shows the credits of a gallery item together with a license icon and an
 * info icon.
 */
public class GalleryItemDetailsView extends LinearLayout {

  TextView creditsView;
  ImageView licenseImage;

  public GalleryItemDetailsView(Context context) {
    super(context);
    init();
  }

  public GalleryItemDetailsView(Context context, AttributeSet attr) {
    super(context, attr);
    init();
  }

  private void init() {
    View.inflate(getContext(), R.layout.gallery_item_details, this);
    // Selectable background and secondary text color of the theme
    TypedArray a = getContext().obtainStyledAttributes(new int []{
        R.attr.selectableItemBackground,
        android.R.attr.textColorSecondary
    });
    // Attributes come back in the order requested: index 0 is the background and index 1 the
    // color, which defaults to 0 if missing; the array is recycled right after both reads.
    PlatformCompat.getInstance().setViewBackground(this, a.getDrawable(0));
    int secondaryColor = a.getColor(1, 0);
    a.recycle();

    setOrientation(LinearLayout.HORIZONTAL);
    setBaselineAligned(false);
    setGravity(Gravity.CENTER_VERTICAL);

    creditsView = (TextView) findViewById(R.id.credits);
    licenseImage = (ImageView) findViewById(R.id.licenseImage);
    // SRC_IN keeps each icon's shape and replaces its color, so both icons match the secondary
    // text color.
    licenseImage.setColorFilter(secondaryColor,
        PorterDuff.Mode.SRC_IN);
    ImageView infoIcon = (ImageView) findViewById(R.id.infoIcon);
    infoIcon.setColorFilter(secondaryColor,
        PorterDuff.Mode.SRC_IN);
  }

}
