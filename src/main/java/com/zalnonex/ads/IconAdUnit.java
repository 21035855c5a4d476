/*
 * Shows a single promoted app as a centered icon, requested from AppPromotionSettings under
 * campaign "iconad" when the view is built. The view hides itself when there is no promotion or
 * when the icon fails to download. In the layout editor it uses an empty placeholder promo and the
 * system default app icon. A click runs the promo's click action. While the view is shown it
 * wiggles about every 5 seconds, because each finished animation schedules the next one.
 */
package com.zalnonex.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.common.Callback;
import app.common.DensityUtils;
import app.common.ImageDownloader;
import app.common.UiThread;

import com.zalnonex.ads.AppPromotionSettings.PromotedApp;

import java.util.List;

import scm.libads.R;

public class IconAdUnit extends RelativeLayout {

  private static final String logTag = IconAdUnit.class.getSimpleName();

  public IconAdUnit(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setup(attrs);
  }

  public IconAdUnit(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup(attrs);
  }

  public IconAdUnit(Context context) {
    super(context);
    setup(null);
  }

  private void setup(AttributeSet attrs) {
    PromotedApp app = null;
    if (isInEditMode()) {
      // The editor cannot load promotions, so an empty PromotedApp lets the rest of setup draw a
      // preview.
      app = new PromotedApp();
    } else {
      List<PromotedApp> promotions = AppPromotionSettings.getInstance().getPromotions(getContext(), "iconad", 1, null);
      if (promotions.isEmpty()) {
        // With no promotion the view hides and app stays null, so the return below skips building
        // the icon and click handler.
        setVisibility(GONE);
      } else {
        app = promotions.get(0);
      }
    }
    if (app == null) {
      return;
    }
    final Animation wiggle = AnimationUtils.loadAnimation(getContext(), R.anim.wiggle_icon_anim);
    wiggle.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {}

      @Override
      public void onAnimationRepeat(Animation animation) {}

      @Override
      public void onAnimationEnd(Animation animation) {
        // Rescheduling at each animation end keeps the loop going. If startWiggle finds the view
        // not shown, no animation starts, no end event follows, and the wiggle loop stops.
        startWiggle(wiggle);
      }
    });
    startWiggle(wiggle);

    TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.IconAdUnit);
    // The icon edge defaults to 48dp when adIconDimension is not set.
    int dim = styledAttrs.getDimensionPixelSize(R.styleable.IconAdUnit_adIconDimension, DensityUtils.dpToPx(48));
    styledAttrs.recycle();

    ImageView imageView = new ImageView(getContext());
    LayoutParams lps = new LayoutParams(dim, dim);
    lps.addRule(CENTER_IN_PARENT);

    if (isInEditMode()) {
      imageView.setImageResource(android.R.drawable.sym_def_app_icon);
    } else {
      final String imageUrl = app.imageUrl;
      ImageDownloader.getInstance().display(imageView, imageUrl, new Callback() {
        @Override
        public void onResult(Object result) {
          Bitmap bitmap = (Bitmap) result;
          // A null result means the download failed, and the whole unit is hidden instead of
          // showing an empty frame.
          if (bitmap == null) {
            new StringBuilder("Error loading image url: ").append(imageUrl);
            setVisibility(GONE);
          }
        }
      });
    }
    final PromotedApp promoFinal = app;
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // onClick is always set by getPromotions, and this listener is only installed for a real
        // or placeholder promo.
        promoFinal.onClick.run();
      }
    });
    addView(imageView, lps);
  }

  private void startWiggle(final Animation wiggle) {
    UiThread.postToMainDelayed(new Runnable() {
      @Override
      public void run() {
        // isShown is true only when this view and all its ancestors are visible and attached to a
        // window.
        if (isShown()) {
          startAnimation(wiggle);
        }
      }
    }, 5000);
  }
}
