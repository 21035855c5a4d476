/*
 * Hosts a mediated third-party banner inside an AlertHost, creating a MediatedBannerLoader on
 * demand and reacting to its callbacks. loadBanner is the common entry point: the lifecycle
 * methods call it, and it either tears down the current loader when the host is not dismissable or
 * creates one when none exists and the host is not a tablet. The loader's callbacks add the loaded
 * view to the host, refresh by destroying and reloading, or report failure through CloseListener.
 * setSize keeps the last non-zero measured size so that a zero measurement does not collapse the
 * banner.
 */
package appbrain.internal;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import appbrain.internal.mediation.AdapterFactory;
import appbrain.internal.mediation.MediatedBannerLoader;
import appbrain.internal.mediation.MediationEventsService;

public final class MediatedBannerView implements AlertView {
  final AlertHost host;
  final BannerConfig config;
  /**
   * Null until loadBanner creates it, and null again after destroyBanner, so every method checks
   * it before use.
   */
  private MediatedBannerLoader bannerLoader;
  private int width;
  private int height;
  final CloseListener closeListener;

  public MediatedBannerView(AlertHost host, BannerConfig config, CloseListener closeListener) {
    this.host = host;
    this.config = config;
    this.closeListener = closeListener;
  }

  @Override
  public void close() {
    loadBanner();
  }

  @Override
  public void destroy() {
    // Acts only when loadBanner did not just create a loader. With no loader the config is
    // unpaused, and with a finished banner it is paused. While a loader is still loading, nothing
    // changes.
    if (!loadBanner()) {
      if (bannerLoader == null) {
        config.setPaused(false);
      } else if (bannerLoader.loadedBanner != null) {
        config.setPaused(true);
      }
    }
  }

  @Override
  public void pause() {
    loadBanner();
    if (bannerLoader != null && bannerLoader.loadedBanner != null) {
      new StringBuilder("Resuming banner: ").append(bannerLoader.loadedBanner);
      AdapterFactory.BannerWrapper banner = bannerLoader.loadedBanner;
      // Adapter code belongs to a third-party network, so any Throwable is logged at INFO with the
      // network name instead of propagating out of the lifecycle call.
      try {
        banner.adapter.onResume();
      } catch (Throwable e) {
        Log.println(Log.INFO, "AppBrain", "Error resuming banner: " + banner.network + ", " + e);
      }
    }
  }

  @Override
  public void resume() {
    if (bannerLoader != null && bannerLoader.loadedBanner != null) {
      new StringBuilder("Pausing banner: ").append(bannerLoader.loadedBanner);
      AdapterFactory.BannerWrapper banner = bannerLoader.loadedBanner;
      try {
        banner.adapter.onPause();
      } catch (Throwable e) {
        Log.println(Log.INFO, "AppBrain", "Error pausing banner: " + banner.network + ", " + e);
      }
    }
  }

  @Override
  public void setSize(int widthMeasureSpec, int heightMeasureSpec) {
    host.setDimensions(widthMeasureSpec, heightMeasureSpec);
    // If the host measured to zero, reuse the last non-zero size.
    boolean setWidth = host.getWidth() == 0 && this.width > 0;
    boolean setHeight = host.getHeight() == 0 && this.height > 0;
    if (setWidth || setHeight) {
      if (setWidth) {
        // Example: a previous pass measured width 320 and this pass measures 0, so the width is
        // measured again as EXACTLY 320.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.width, View.MeasureSpec.EXACTLY);
      }
      if (setHeight) {
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.height, View.MeasureSpec.EXACTLY);
      }
      host.setDimensions(widthMeasureSpec, heightMeasureSpec);
    }
    // Remember the measured size for the next pass.
    width = host.getWidth();
    height = host.getHeight();
  }

  private final MediatedBannerLoader.Listener loaderListener = new MediatedBannerLoader.Listener() {
    @Override
    public void onRefresh() {
      // Tearing down first clears bannerLoader, which is what lets loadBanner create a fresh
      // loader.
      destroyBanner();
      loadBanner();
    }

    @Override
    public void onClicked() {
      config.close();
    }

    @Override
    public void onLoadFailed() {
      destroyBanner();
      closeListener.onFailed();
    }

    @Override
    public void onBannerLoaded(View banner) {
      if (banner == null) {
        destroyBanner();
        config.setPaused(false);
      } else {
        ViewGroup.LayoutParams oldLayoutParams = banner.getLayoutParams();
        // Copying existing params keeps the banner's own width and height. Without any, the banner
        // fills the width and wraps its height, and it is centered either way.
        final FrameLayout.LayoutParams layoutParams = oldLayoutParams == null
            ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            : new FrameLayout.LayoutParams(oldLayoutParams);
        layoutParams.gravity = Gravity.CENTER;
        host.addView(banner, layoutParams);
        config.setPaused(true);
      }
    }
  };

  boolean loadBanner() {
    // Returns true only when a new loader was created. A non-dismissable host loses any current
    // banner, while an existing loader or a tablet host leaves things unchanged.
    if (!host.isDismissable()) {
      destroyBanner();
    } else if (bannerLoader == null && !host.isTablet()) {
      bannerLoader = MediatedBannerLoader.create(host.getContext(), config.adId, loaderListener);
      return true;
    }
    return false;
  }
  
  void destroyBanner() {
    if (bannerLoader != null) {
      MediatedBannerLoader loader = bannerLoader;
      // The close event is reported only for a banner that actually loaded. Pending loads are
      // cancelled either way.
      if (loader.loadedBanner != null) {
        new StringBuilder("Destroying banner: ").append(loader.loadedBanner);
        loader.loadedBanner.destroy();
        MediationEventsService.getInstance().onClosed(loader.placement);
      }
      loader.cancelLoads();
      loader.stopped = true;
      // Cleared so that a later loadBanner can start a new loader.
      bannerLoader = null;
      host.addView(null, null);
    }
  }

  public interface CloseListener {
    void onFailed();
  }
}
