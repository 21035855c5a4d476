/*
 * Builds a promoted-apps banner view for a BannerConfig. createBanner chooses a template from the
 * measured mode, packs the layout choices into a flags number, and picks the palette, title and
 * button strings from config indices. The click listener and the click URL both carry those flags,
 * and a click opens the offer wall with source BANNER and closes the config.
 */
package appbrain.internal;

import android.content.Context;
import android.view.View;

import app.common.UiThread;

import com.appbrain.AdId;
import com.appbrain.AdOptions;

import scm.proto.PromotedAppsProto;

public final class PromotedBannerGenerator extends BannerGenerator {
  /**
   * String ids passed to Strings.get. The title is picked by config.widthDp and the button by
   * buttonIds indexed by config.heightDp, so those must be 0 to 3 and 0 to 2.
   */
  public static final int[] titleIds = {0, 1, 2, 3};
  public static final int[] buttonIds = {23, 4, 24};

  public static PromotedBannerGenerator create(Context context, BannerConfig config) {
    return new PromotedBannerGenerator(context, config);
  }

  private final Context context;
  private final BannerConfig config;

  private PromotedBannerGenerator(Context context, BannerConfig config) {
    this.context = context;
    this.config = config;
  }

  @Override
  public BannerView createBanner(int widthMeasureSpec, int heightMeasureSpec) {
    BannerMode mode = chooseBannerMode(widthMeasureSpec, heightMeasureSpec);
    BannerTemplates.BannerTemplate template;
    int maxApps = config.maxAds;
    switch (mode) {
      case VERTICAL:
        // Vertical mode always shows seven apps; other valid modes use config.maxAds to index the
        // template array.
        maxApps = 7;
        template = BannerTemplates.verticalTemplate;
        break;

      case INVALID:
        return null;

      default:
        template = BannerTemplates.templates[maxApps];
        break;
    }
    final AdId adId = config.adId;
    // Packs the banner layout choices into one number.
    final int flags = config.refreshSeconds
        + maxApps * 16
        + config.widthDp * 128
        + config.heightDp * 1024;
    View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AdOptions options = new AdOptions();
        options.adId = adId;
        options.setPlacement(config.titleText);
        DialogTracker.OfferWallRequest request = new DialogTracker.OfferWallRequest(new InterstitialOptions(options),
            PromotedAppsProto.OfferWallSource.BANNER);
        request.bannerFlags = flags;
        request.fromBanner = true;
        DialogTracker.show(UiThread.findActivity(context), request);
        config.close();
      }
    };
    // config.refreshSeconds doubles as the palette index.
    BannerTemplates.BannerPalette palette = BannerTemplates.palettes[config.refreshSeconds];
    String language = context.getResources().getConfiguration().locale.getLanguage();
    String titleText = Strings.get(titleIds[config.widthDp], language);
    String buttonText = Strings.get(buttonIds[config.heightDp], language);
    BannerTemplates.BannerData bannerData = new BannerTemplates.BannerData(titleText, buttonText, palette,
        widthMeasureSpec, heightMeasureSpec, clickListener);
    View view = template.createView(context, bannerData);
    ClickUrls.ClickUrlBuilder urlBuilder = new ClickUrls.ClickUrlBuilder().setFlags(flags);
    // The ad id and encoded title go into the click URL only when an ad id is set.
    if (adId != null) {
      urlBuilder.setAdId(adId.id);
      urlBuilder.setTitle(DialogTracker.encode(config.titleText));
    }
    return new BannerView(view, urlBuilder.toString());
  }
}
