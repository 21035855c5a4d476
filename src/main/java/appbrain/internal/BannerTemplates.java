/*
 * Builds the SDK's banner views in code, each a padded LinearLayout in one palette's colours.
 * Local banners, built from BannerData, show a title and a button that share one click handler.
 * Server banners, built from BannerInfo, show the app's title, optionally its image and, in
 * horizontal layouts, its description. Pixel sizes derive from the banner's height, and from its
 * width for a vertical image. A server size index from 0 to 3 picks one of four horizontal
 * templates, and requiresIcon and defaultTemplate follow the same numbering.
 */
package appbrain.internal;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.ImageDownloader;

/**
 * The looks of the SDK's banners, built in code: the local banners (a title and a button that
 * opens the offer wall) and the banners of one app from the ad server.
 */
public final class BannerTemplates {
  private BannerTemplates() {
  }

  /** The colours of a banner. */
  public static final class BannerPalette {
    final int background;
    final int text;
    final int button;
    final int buttonText;

    BannerPalette(int background, int text, int button, int buttonText) {
      this.background = background;
      this.text = text;
      this.button = button;
      this.buttonText = buttonText;
    }
  }

  /** What a local banner shows, at its size in pixels. */
  public static final class BannerData {
    final String title;
    final String button;
    final BannerPalette palette;
    final int width;
    final int height;
    final View.OnClickListener onClick;

    public BannerData(String title, String button, BannerPalette palette, int width, int height,
        View.OnClickListener onClick) {
      this.title = title;
      this.button = button;
      this.palette = palette;
      this.width = width;
      this.height = height;
      this.onClick = onClick;
    }
  }

  /** The app a server banner shows. */
  public static final class Content {
    final String description;
    final String iconUrl;
    final String title;
    final View.OnClickListener onClick;

    public Content(String description, String iconUrl, String title,
        View.OnClickListener onClick) {
      this.description = description;
      this.iconUrl = iconUrl;
      this.title = title;
      this.onClick = onClick;
    }
  }

  /** A server banner: its app, the app's image scaled to the banner, colours and size. */
  public static final class BannerInfo {
    final Content content;
    final String imageUrl;
    final BannerPalette palette;
    final int width;
    final int height;

    public BannerInfo(Content content, String imageUrl, BannerPalette palette, int width,
        int height) {
      this.content = content;
      this.imageUrl = imageUrl;
      this.palette = palette;
      this.width = width;
      this.height = height;
    }
  }

  /** The look of a server banner. */
  public abstract static class Template {
    /** Whether the banner takes the palette's colours. */
    boolean usesColors;

    abstract View createView(Context context, BannerInfo info);
  }

  /** The look of a local banner; the vertical one serves server banners too. */
  public static class BannerTemplate extends Template {
    private final boolean vertical;
    private final boolean withImage;

    /**
     * vertical stacks the children top to bottom. withImage lets server banners show the image,
     * while local banners ignore it.
     */
    BannerTemplate(boolean vertical, boolean usesColors, boolean withImage) {
      this.usesColors = usesColors;
      this.vertical = vertical;
      this.withImage = withImage;
    }

    /**
     * This overload for local banners does not override Template.createView. In a horizontal
     * layout the title takes the width the button leaves; in a vertical one both keep their
     * natural size. For example, a height of 70 gives a 20px title and 7px padding.
     */
    View createView(Context context, BannerData data) {
      LinearLayout layout = layout(context, data.palette, data.height);
      TextView title = text(context, data.title, data.palette, data.height / 3.5f);
      layout.addView(title, vertical ? wrap() : weighted());
      Button button = new Button(context);
      button.setText(data.button);
      button.setTextColor(data.palette.buttonText);
      button.setBackgroundColor(data.palette.button);
      button.setOnClickListener(data.onClick);
      layout.addView(button, wrap());
      // The layout gets the same handler as the button, so a click anywhere on the banner runs it.
      layout.setOnClickListener(data.onClick);
      return layout;
    }

    @Override
    View createView(Context context, BannerInfo info) {
      BannerPalette palette = usesColors ? info.palette : palettes[0];
      LinearLayout layout = layout(context, palette, info.height);
      // The scaled image URL is preferred, with the app's icon URL used when it is empty. When
      // both are empty, no image view is added.
      String image = TextUtils.isEmpty(info.imageUrl) ? info.content.iconUrl : info.imageUrl;
      if (withImage && !TextUtils.isEmpty(image)) {
        ImageView icon = new ImageView(context);
        ImageDownloader.getInstance().display(icon, image, android.R.drawable.sym_def_app_icon);
        // The image is square: half the banner's width when vertical, else its full height. For
        // example, a 320x50 horizontal banner gets a 50x50 image.
        int side = vertical ? info.width / 2 : info.height;
        layout.addView(icon, new LinearLayout.LayoutParams(side, side));
      }
      LinearLayout texts = new LinearLayout(context);
      texts.setOrientation(LinearLayout.VERTICAL);
      texts.addView(text(context, info.content.title, palette, info.height / 3.5f));
      // The description is shown only in horizontal banners, at height/5 pixels. At height 50 that
      // is 10px, beside a title of about 14.3px.
      if (!vertical) {
        texts.addView(text(context, info.content.description, palette, info.height / 5f));
      }
      layout.addView(texts, vertical ? wrap() : weighted());
      layout.setOnClickListener(info.content.onClick);
      return layout;
    }

    private LinearLayout layout(Context context, BannerPalette palette, int height) {
      LinearLayout layout = new LinearLayout(context);
      layout.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
      layout.setGravity(Gravity.CENTER);
      layout.setBackgroundColor(palette.background);
      // Padding is a tenth of the height on every side, and integer division gives heights under
      // 10 no padding.
      int padding = height / 10;
      layout.setPadding(padding, padding, padding, padding);
      return layout;
    }

    private static TextView text(Context context, String text, BannerPalette palette, float px) {
      TextView view = new TextView(context);
      view.setText(text);
      view.setTextColor(palette.text);
      // Sizes are set in raw pixels, so text follows the banner's pixel height and not the user's
      // font scale.
      view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
      view.setGravity(Gravity.CENTER);
      return view;
    }

    private static LinearLayout.LayoutParams wrap() {
      return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private static LinearLayout.LayoutParams weighted() {
      // A width of 0 with weight 1 takes whatever width the other children leave.
      return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    }
  }

  /**
   * Index 0 is the palette that templates without usesColors fall back to.
   */
  public static final BannerPalette[] palettes = {
      new BannerPalette(Color.rgb(0x26, 0x32, 0x38), Color.WHITE, Color.rgb(0x4c, 0xaf, 0x50),
          Color.WHITE),
      new BannerPalette(Color.rgb(0xff, 0xf8, 0xe1), Color.rgb(0x21, 0x21, 0x21),
          Color.rgb(0xff, 0x98, 0x00), Color.BLACK),
      new BannerPalette(Color.rgb(0x0d, 0x47, 0xa1), Color.WHITE, Color.WHITE,
          Color.rgb(0x0d, 0x47, 0xa1)),
  };

  /** The local banners' looks, by BannerConfig.maxAds. */
  public static final BannerTemplate[] templates = {new BannerTemplate(false, true, false)};

  /**
   * This template puts the image above the title and never shows a description.
   */
  public static final BannerTemplate verticalTemplate = new BannerTemplate(true, true, true);

  /** The server banners' looks, by size 0 to 3: with or without the app's image, in colour or not. */
  private static final BannerTemplate[] serverTemplates = {
      new BannerTemplate(false, true, true), new BannerTemplate(false, false, true),
      new BannerTemplate(false, true, false), new BannerTemplate(false, false, false)};

  /**
   * size must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
   */
  static Template getTemplate(int size) {
    return serverTemplates[size];
  }

  /** Sizes 0 and 1 show the app's image. */
  static boolean requiresIcon(int size) {
    // This matches serverTemplates, where only entries 0 and 1 have withImage set.
    return size < 2;
  }

  static int defaultTemplate(boolean hasIcon) {
    // Both results are coloured templates: 0 shows the image and 2 does not.
    return hasIcon ? 0 : 2;
  }
}
