/*
 * Builds a banner view for one promoted app. createBanner picks a layout mode, derives an answer
 * id and click URL, wires a click listener that hands the click to OfferWallUtil and closes the
 * request, resolves the tracking image URL, and then lets the chosen template inflate the view.
 * The size, template, slot and showDefault values come from BannerCallback. When showDefault is
 * set, the mode chooser is skipped and the stored size and template are used.
 */
package appbrain.internal;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.common.ScaledImageUrls;
import app.common.UiThread;

public final class AdBannerGenerator extends BannerGenerator {
  final Context context;
  private final int defaultSize;
  private final int slot;
  private final BannerTemplates.Template adSize;
  final BannerConfig request;
  final PromotedApp offer;
  private final boolean showDefault;

  AdBannerGenerator(Context context, int defaultSize, int slot, BannerTemplates.Template adSize,
      BannerConfig request, PromotedApp offer, boolean showDefault) {
    this.context = context;
    this.defaultSize = defaultSize;
    this.slot = slot;
    this.adSize = adSize;
    this.request = request;
    this.offer = offer;
    this.showDefault = showDefault;
  }

  @Override
  public final BannerView createBanner(int width, int height) {
    // With showDefault true, the requested width and height never affect the mode.
    BannerMode mode = showDefault ? BannerMode.DEFAULT : chooseBannerMode(width, height);
    int size;
    BannerTemplates.Template template;
    switch (mode) {
      default: // Also default banner
        size = defaultSize;
        template = adSize;
        break;
      case VERTICAL:
        size = 7;
        template = BannerTemplates.verticalTemplate;
        break;
      case INVALID:
        // INVALID yields no banner, so callers must handle a null result.
        return null;
    }

    // slot indexes the palette array directly, so it must lie within the bounds of
    // BannerTemplates.palettes.
    final BannerTemplates.BannerPalette palette = BannerTemplates.palettes[slot];

    // The answer id packs size and slot: size 7 with slot 2 gives 4096 + 7000 + 2 = 11098. Ids
    // stay distinct only while slot is below 1000.
    final int answerId = 4096 + 1000 * size + slot;
    ClickUrls.ClickUrlBuilder builder = new ClickUrls.ClickUrlBuilder().setAnswerId(answerId);
    if (request.adId != null) {
      builder.setAdId(request.adId.id);
      builder.setTitle(AdUtils.encode(request.titleText));
    }
    // The click URL is the campaign id followed by the builder's text. It is used for click
    // handling and is also returned alongside the view.
    final String clickUrl = offer.campaignId + builder.toString();

    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Activity activity = UiThread.findActivity(context);
        PromotedApp adOffer = offer;
        String adClickUrl = clickUrl;
        OfferWallUtil.handleClick(activity, adOffer.category,
            new OfferWallUtil.ClickInfo(adOffer.featured, adOffer.packageName, adClickUrl,
                adOffer.rating, adOffer.ranking));
        if (adOffer.featured) {
          AppEventTracker2.getInstance().trackClick(adOffer.packageName, adClickUrl, adOffer.rating);
        }

        // The request is closed after every click, once the click has been handed off.
        request.close();
      }
    };

    BannerTemplates.Content content = new BannerTemplates.Content(offer.description, offer.iconUrl,
        offer.title, onClickListener);
    String trackingUrl = ScaledImageUrls.getUrl(offer.trackingUrl, height,
        ScaledImageUrls.SizeArgument.HEIGHT);
    // A relative scaled URL is made absolute by prefixing the ad server base.
    if (trackingUrl.startsWith("/")) {
      trackingUrl = ServerUrls.adServerConfig + trackingUrl;
    }
    BannerTemplates.BannerInfo info =
        new BannerTemplates.BannerInfo(content, trackingUrl, palette, width, height);
    View bannerView = template.createView(context, info);

    return new BannerView(bannerView, clickUrl);
  }
}
