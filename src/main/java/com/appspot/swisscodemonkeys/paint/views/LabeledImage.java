/*
 * Builds a vertical layout at construction: a framed ImageView on top and a white label below it
 * that is limited to two lines and cut off with an ellipsis. The drawable, the label text and the
 * frame's pixel size come from the LabeledImage styled attributes. setSquareBitmap later replaces
 * the image with a center-cropped square bitmap that has a white 1dp border. When it is given null
 * instead, it clears the image, dims the label and turns off clicks.
 */
package com.appspot.swisscodemonkeys.paint.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.DensityUtils;
import app.common.StringUtil;

import com.appspot.swisscodemonkeys.paintfx.R;

/**
 * A LinearLayout that displays a Drawable with some text underneath it.
 * 
 */
public class LabeledImage extends LinearLayout {
  /**
   * The three child views are created once in init and changed in place by setSquareBitmap.
   */
  private TextView label;
  private FrameLayout imageFrame;
  private ImageView image;

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public LabeledImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    // Every constructor funnels into init, so children and attributes are set up the same way
    // whichever one the inflater calls.
    init(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public LabeledImage(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  public LabeledImage(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    image = new ImageView(getContext());
    // CENTER_INSIDE scales only down, so a drawable at its intrinsic size stays centered and is
    // never enlarged to fill the frame.
    image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    imageFrame = new FrameLayout(getContext());
    imageFrame.setBackgroundResource(R.drawable.home_button_bg);
    imageFrame.addView(image, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));

    label = new TextView(getContext());
    label.setGravity(Gravity.CENTER_HORIZONTAL);
    label.setTextColor(0xffffffff);
    // Fixing the label at two lines keeps neighbouring LabeledImages the same height whether their
    // text wraps or not.
    label.setLines(2);
    label.setEllipsize(TextUtils.TruncateAt.END);
    label.setPadding(0, DensityUtils.dpToPx(4), 0, 0);
    
    TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.LabeledImage);
    // The attributes are read by raw index into R.styleable.LabeledImage: 3 is the text, 0 the
    // drawable, 2 the width and 1 the height.
    String labelText = styledAttrs.getString(3);
    label.setText(StringUtil.insertLineBreak(labelText));

    Drawable drawable = styledAttrs.getDrawable(0);
    if (drawable != null) {
      image.setImageDrawable(drawable);
    }
    // A missing width or height attribute defaults to 0 pixels, and that value becomes the frame's
    // layout size below.
    int buttonWidth = styledAttrs.getDimensionPixelSize(2, 0);
    int buttonHeight = styledAttrs.getDimensionPixelSize(1, 0);
    // The TypedArray must be recycled only after the last read, because it cannot be used once it
    // is returned.
    styledAttrs.recycle();
    setOrientation(VERTICAL);
    // setSquareBitmap later reads this width back through imageFrame.getLayoutParams() to size its
    // drawable.
    addView(imageFrame, buttonWidth, buttonHeight);
    addView(label, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
  }

  public void setSquareBitmap(Bitmap bitmap) {
    if (bitmap == null) {
      image.setImageBitmap(null);
      // 0x4B alpha is about 29% opacity, which greys out the label to show that nothing can be
      // chosen.
      label.setTextColor(0x4BFFFFFF);
      setClickable(false);
    } else {
      // Center crop example: a 300x200 bitmap gives size 200, an x offset of (300-200)/2 = 50 and
      // a y offset of 0.
      int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
      bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
      int b = DensityUtils.dpToPx(1);
      // The 1dp inset on every side leaves room for the border stroke drawn in the layer above, so
      // the stroke frames the photo instead of covering it.
      InsetDrawable inset = new InsetDrawable(new BitmapDrawable(getResources(), bitmap), b);
      GradientDrawable gd = new GradientDrawable();
      gd.setStroke(b, 0xffffffff);
      gd.setCornerRadius(DensityUtils.dpToPx(1));
      gd.setColor(Color.TRANSPARENT);
      // Display size is the smaller of 56dp and two thirds of the frame width; for example, a 90
      // px frame on a density where 56dp exceeds 60 px gives 60.
      final int dim = Math.min(DensityUtils.dpToPx(56), imageFrame.getLayoutParams().width * 2 / 3);
      // The intrinsic sizes are overridden so that CENTER_INSIDE lays the drawable out at dim x
      // dim instead of at the bitmap's own pixel size.
      LayerDrawable d = new LayerDrawable(new Drawable[] {inset, gd}) {
        @Override
        public int getIntrinsicWidth() {
          return dim;
        }

        @Override
        public int getIntrinsicHeight() {
          return dim;
        }
      };
      image.setImageDrawable(d);
      // A valid bitmap restores full-opacity text and clickability that an earlier null call may
      // have removed.
      label.setTextColor(0xffffffff);
      setClickable(true);
    }
  }
}
