package com.appbrain;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.common.RandomUtil;
import app.common.UiThread;

import appbrain.internal.AlertView;
import appbrain.internal.BannerConfig;
import appbrain.internal.BannerController;
import appbrain.internal.BannerTemplates;
import appbrain.internal.MediatedBannerView;
import appbrain.internal.PromotedBannerGenerator;
import appbrain.internal.mediation.AdIdSet;

/**
 * A banner view of the ad SDK. Its BannerController picks the banner (a local one that opens the
 * offer wall, or one from the ad server) and fills this view with it; for an ad id that the ad
 * server mediates, a MediatedBannerView fills it through the networks of the id's waterfall.
 */
public class AppBrainBanner extends FrameLayout implements AlertView.AlertHost {
  /** The width or height of a banner. */
  public enum BannerSize {
    STANDARD, LARGE, RESPONSIVE, MATCH_PARENT
  }

  private final BannerConfig.Builder builder = new BannerConfig.Builder();
  private AlertView controller;
  private Runnable afterLayout;
  private boolean allowedToUseMediation = true;

  public AppBrainBanner(Context context) {
    super(context);
    // The banner's look (title, button, palette, template, server template), chosen at random.
    builder.widthDp = RandomUtil.nextInt(PromotedBannerGenerator.titleIds.length);
    builder.heightDp = RandomUtil.nextInt(PromotedBannerGenerator.buttonIds.length);
    builder.refreshSeconds = RandomUtil.nextInt(BannerTemplates.palettes.length);
    builder.maxAds = RandomUtil.nextInt(BannerTemplates.templates.length);
    builder.cornerRadius = RandomUtil.nextInt(4);
  }

  public void setAdId(AdId adId) {
    builder.setAdId(adId);
  }

  public void setSize(BannerSize width, BannerSize height) {
    builder.minSize = width;
    builder.maxSize = height;
  }

  public void setBannerListener(CompletionListener listener) {
    builder.adListener = listener;
  }

  public void setAllowedToUseMediation(boolean allowed) {
    allowedToUseMediation = allowed;
  }

  /** Marks the banner that a mediation network shows, with the placement it reports. */
  public void setIsMediatedBanner(boolean mediated, String placement) {
    builder.showAppName = mediated;
    builder.titleText = placement;
  }

  /** Loads the banner. */
  public void requestAd() {
    controller().destroy();
  }

  private AlertView controller() {
    if (controller == null) {
      final BannerConfig config = builder.build();
      if (allowedToUseMediation && AdIdSet.getInstance().contains(config.adId)) {
        // With no waterfall for the id, the SDK's own banner fills the view after all.
        controller = new MediatedBannerView(this, config, new MediatedBannerView.CloseListener() {
          @Override
          public void onFailed() {
            controller = new BannerController(AppBrainBanner.this, config);
            requestAd();
            requestLayout();
          }
        });
      } else {
        controller = new BannerController(this, config);
      }
    }
    return controller;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    controller().setSize(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (afterLayout != null) {
      post(afterLayout);
      afterLayout = null;
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    controller().close();
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    if (visibility == VISIBLE) {
      controller().pause();
    } else {
      controller().resume();
    }
  }

  @Override
  public void setDimensions(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /** Shows the view in place of the banner shown so far; null shows none. */
  @Override
  public void addView(View view, FrameLayout.LayoutParams params) {
    removeAllViews();
    if (view != null) {
      super.addView(view, params);
    }
  }

  @Override
  public void setCancelAction(Runnable action) {
    afterLayout = action;
  }

  @Override
  public boolean isFullScreen() {
    return isInEditMode();
  }

  @Override
  public boolean isDismissable() {
    return isShown();
  }

  @Override
  public boolean isTablet() {
    return UiThread.isTablet(getContext());
  }
}
