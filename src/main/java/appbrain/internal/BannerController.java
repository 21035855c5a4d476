/*
 * Decides whether a banner may be shown, picks a banner generator, and attaches the generated view
 * to the host at a measured size. destroy() starts the load. Some cases are decided at once and
 * others through BannerSampleTask. An allowed load then either builds a local
 * PromotedBannerGenerator or asks PromotedAppsCache for server apps. The flags started and
 * loadRequested make later calls only finish the load rather than decide again. setGenerator,
 * attachBanner and finishLoad share the generator, the banner and the last size. setSize turns the
 * configured sizes into exact measure specs for the host.
 */
package appbrain.internal;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.common.BuildInfo;
import app.common.Callback;
import app.common.DensityUtils;
import app.common.Preconditions;
import app.common.StoreInfo;
import app.common.UiThread;

import com.appbrain.AppBrainBanner;

import scm.proto.PromotedAppsProto;

/**
 * Controls the behavior of a banner view.
 */
public final class BannerController implements AlertView {
  final AlertHost host;
  final BannerConfig config;
  /**
   * Set once an impression is reported, so logImpression reports at most one per controller.
   */
  private boolean impressionLogged;
  /**
   * Last host size seen by updateSize; the banner is rebuilt only when the width or height
   * changes, and both stay 0 until the first updateSize.
   */
  private int width;
  private int height;
  private BannerGenerator generator;
  private BannerGenerator.BannerView generatedBanner;
  /**
   * Stays true after the first destroy call, so later calls skip the decision and only run
   * finishLoad.
   */
  private boolean loadRequested;
  /**
   * Blocks re-entry into destroy until finishLoad clears it.
   */
  private boolean started;

  /**
   * Given to the host as its cancel action when not full screen; it rebuilds the banner if the
   * host size changed, then tries to log the impression.
   */
  private final Runnable layoutUpdater = new Runnable() {
    @Override
    public void run() {
      updateSize();
      logImpression();
    }
  };

  final Callback<BannerGenerator> generatorCallback = new Callback<BannerGenerator>() {
    @Override
    public void onResult(BannerGenerator bannerGenerator) {
      // If we don't get a banner to show from the server, show a local one unless an offer wall
      // is used.
      if (bannerGenerator == null && !config.hasOfferWall()) {
        // A null result with an offer wall stays null, so setGenerator attaches no view.
        bannerGenerator = PromotedBannerGenerator.create(host.getContext(), config);
      }
      setGenerator(bannerGenerator);
    }
  };

  public BannerController(AlertHost alertHost, BannerConfig bannerConfig) {
    host = alertHost;
    config = bannerConfig;
    if (alertHost.isFullScreen()) {
      // Initialize density-dependent pixel values for full screen.
      DensityUtils.init(alertHost.getContext());
    }
  }

  @Override
  public void destroy() {
    if (started) {
      return;
    }
    started = true;
    // Repeat loads make no new decision or request; they only recheck the impression and paused
    // state.
    if (loadRequested) {
      finishLoad();
      return;
    }
    loadRequested = true;

    Callback<Boolean> decisionCallback = new Callback<Boolean>() {
      @Override
      public void onResult(Boolean isAllowed) {
        if (isAllowed) { // The device passed all prerequisites.
          BannerController bannerController = BannerController.this;

          // Decide whether this requests local or server banners.
          boolean fullScreen = host.isFullScreen();
          // Example: not full screen, no offer wall, and nbp at its default .05, so Math.random()
          // falls below .05 about one time in twenty and roughly 5% of loads ask the server.
          boolean useServer = !fullScreen && (config.hasOfferWall()
              || RemoteSettings.getSingleton().getDouble("nbp", .05) > Math.random());

          // Prepare the context, unless an offer wall banner is requested from the server.
          Context context = host.getContext();
          // Only a server request for an offer wall keeps the host context as it is; local banners
          // and plain server banners use the prepared context.
          if (!useServer || !bannerController.config.hasOfferWall()) {
            context = AdUtils.prepareContext(context);
          }

          if (useServer) {
            // Request server banner.
            BannerConfig config = bannerController.config;
            Callback<BannerGenerator> callback = bannerController.generatorCallback;

            // Find out what information we should send to the server.
            Integer maxCount = null;
            // The ad id's numeric id is sent as the request count; without an ad id the count is
            // left out of the request.
            if (config.adId != null) {
              maxCount = config.adId.id;
            }
            PromotedAppsProto.OfferWallSource adType = PromotedAppsProto.OfferWallSource.BANNER;
            if (config.hasOfferWall()) {
              adType = config.offerWall.source;
            }
            // Identical requests share one fetch and an unexpired cached result; the response goes
            // to BannerCallback, built with generatorCallback.
            PromotedAppsCache.getInstance().requestApps(
                adType, maxCount, config.titleText, new BannerCallback(callback,
                    context, config));
          } else {
            bannerController.setGenerator(PromotedBannerGenerator.create(context,
                bannerController.config));
          }
        } else {
          // The device failed one of the prerequisites.
          BannerController.this.setGenerator(null);
        }
      }
    };
    AlertHost h = host;
    // Full screen, an offer wall, an exempt package or a local host build skip every check. SDK
    // versions below 10 or a Play Store check of -1 are refused at once. Otherwise
    // BannerSampleTask checks free storage and sampling in the background.
    if (h.isFullScreen() || config.hasOfferWall()
        || PackageNames.getInstance().isExempt() || BuildInfo.hasLocalHost()) {
      decisionCallback.onResult(true);
    } else if (Build.VERSION.SDK_INT < 10
        || (Integer) StoreInfo.getPlayStoreCheck().get() == -1) {
      decisionCallback.onResult(false);
    } else {
      new BannerSampleTask(this, decisionCallback).execute();
    }
  }

  @Override
  public void resume() {
    // Both resume and pause do nothing until a banner has been generated.
    if (generatedBanner != null) {
      generatedBanner.hide();
    }
  }

  @Override
  public void pause() {
    if (generatedBanner != null) {
      generatedBanner.show();
    }
  }

  @Override
  public void setSize(int widthSpec, int heightSpec) {
    // Offer walls keep the parent's specs unchanged; other banners get exact specs built from
    // their configured sizes.
    if (!config.hasOfferWall()) {
      AppBrainBanner.BannerSize widthSize = config.minSize;
      int minWidth;
      // RESPONSIVE resolves to LARGE on tablets and to STANDARD otherwise; any other unresolved
      // value warns and falls through to STANDARD, because the default case has no break.
      switch (resolveSize(host.getContext(), widthSize)) {
        default:
          Preconditions.checkWarn(false, "Non resolved banner size: " + widthSize);
          // Unresolved sizes use the standard width.
        case STANDARD:
          minWidth = DensityUtils.dpToPx(320);
          break;
        case LARGE:
          minWidth = DensityUtils.dpToPx(480);
          break;
        case MATCH_PARENT:
          // Ten times 480dp, so under an AT_MOST limit the parent's size is nearly always the
          // smaller value and is the one used.
          minWidth = DensityUtils.dpToPx(480) * 10;
          break;
      }
      // Calculate dimensions based on width & height specifications of parent view.
      int width = measureDimension(widthSpec, minWidth);
      // Height comes from maxSize while width comes from minSize.
      int height = measureDimension(heightSpec,
          getBannerHeight(host.getContext(), config.maxSize));

      widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
      heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    }
    //inform alerthost about chosen dimensions
    host.setDimensions(widthSpec, heightSpec);
    if (host.isFullScreen()) {
      // For full screen, update immediately; otherwise leave the update to the host.
      updateSize();
    } else {
      host.setCancelAction(layoutUpdater);
    }
  }

  /**
   * Pixel heights: 50dp for standard, 90dp for large, ten times 90dp for MATCH_PARENT, and 50dp
   * with a warning for anything unresolved.
   */
  public static int getBannerHeight(Context c, AppBrainBanner.BannerSize size) {
    switch (resolveSize(c, size)) {
      case STANDARD:
        return DensityUtils.dpToPx(50);
      case LARGE:
        return DensityUtils.dpToPx(90);
      case MATCH_PARENT:
        return DensityUtils.dpToPx(90) * 10;
      default:
        Preconditions.checkWarn(false, "Non resolved banner size: " + size);
        return DensityUtils.dpToPx(50);
    }
  }

  private static AppBrainBanner.BannerSize resolveSize(Context c, AppBrainBanner.BannerSize size) {
    if (size == AppBrainBanner.BannerSize.RESPONSIVE) {
      return UiThread.isTablet(c) ? AppBrainBanner.BannerSize.LARGE
          : AppBrainBanner.BannerSize.STANDARD;
    }
    return size;
  }

  /**
   * Example: at density 2 the 320dp minimum is 640px; AT_MOST 400 gives 400, EXACTLY 700 gives
   * 700, and UNSPECIFIED gives 640.
   */
  private static int measureDimension(int measureSpec, int minSize) {
    int result;
    int specMode = View.MeasureSpec.getMode(measureSpec);
    int specSize = View.MeasureSpec.getSize(measureSpec);

    if (specMode == View.MeasureSpec.EXACTLY) {
      // We were told how big to be
      result = specSize;
    } else if (specMode == View.MeasureSpec.AT_MOST) {
      // Stay within the given limit
      result = Math.min(specSize, minSize);
    } else {
      result = minSize;
    }
    return result;
  }

  @Override
  public void close() {
    // Once loading has begun this only retries the impression; otherwise a dismissable or full
    // screen host starts the load through destroy.
    if (loadRequested) {
      logImpression();
    } else if (host.isDismissable() || host.isFullScreen()) {
      destroy();
    }
  }

  /** Updates the size of the banner if the size of the host has changed. */
  void updateSize() {
    // determine width and height of our parent view
    int width = host.getWidth();
    int height = host.getHeight();

    // An unchanged size returns early, so repeated layout passes do not recreate the view.
    if (this.width != width || this.height != height) {
      this.width = width;
      this.height = height;
    } else {
      return;
    }
    attachBanner();
  }

  void setGenerator(BannerGenerator generator) {
    this.generator = generator;
    attachBanner();
    finishLoad();
  }

  private void attachBanner() {
    // Creates a new banner view on every call, sized from the last recorded width and height.
    generatedBanner = generator == null ? null : generator.createBanner(width, height);
    if (generatedBanner == null) {
      // With no generator or no banner, null is passed to the host in place of a view.
      host.addView(null, null);
    } else {
      if (config.hasOfferWall()) {
        host.addView(generatedBanner.view,
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
      } else {
        host.addView(generatedBanner.view, new FrameLayout.LayoutParams(width, height));
      }
    }
  }

  private void finishLoad() {
    logImpression();
    // setPaused gets true when a generator exists and false when the load ended without one.
    config.setPaused(generator != null);
    // Clearing started lets a later destroy call run again; that call then takes the loadRequested
    // branch.
    started = false;
  }

  void logImpression() {
    // Logs only once, and only when a generator and a banner exist and the host is dismissable and
    // not full screen.
    if (!impressionLogged && generator != null && generatedBanner != null
        && host.isDismissable() && !host.isFullScreen()) {
      impressionLogged = true;
      ClickUrls.reportImpression(generatedBanner.label);
    }
  }
}
