/*
 * Provides a feature-unit ad, registered under "SCMFeat", that shows promoted apps side by side
 * plus a see-more control that opens an offer wall. configure reads a frequency cap from JSON.
 * createView returns null while the cap has not passed since the last view was built; otherwise it
 * returns a handle whose createView builds the row and records the time. The time is static, so
 * all instances share it, while each instance has its own cap length.
 */
package appbrain.internal;

import android.content.Context;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appbrain.AdOptions;
import com.appbrain.AppBrainBanner;
import com.appspot.swisscodemonkeys.paintfx.R;
import com.zalnonex.ads.AppPromotionSettings;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import adview.SCMView;
import adview.ViewProvider;
import app.common.DensityUtils;
import app.common.ImageDownloader;
import app.common.UiThread;

public final class ScmFeatureUnit extends ViewProvider {
  public static interface ViewFactory {
    View create(Context context);
  }

  private static volatile long lastShownMillis;
  /** Number of seconds between showing the feature unit. */
  private int freqCapSeconds;
  private static int backgroundResId = -1;
  private static int textColor = -1;
  private static ViewFactory viewFactory;

  /**
   * Until this is called, no background is set; textColor's -1 is the same int as 0xffffffff, so
   * the text is white either way.
   */
  public static void setViewFactory(ViewFactory f) {
    backgroundResId = R.drawable.feature_unit_bg;
    textColor = 0xffffffff;
    viewFactory = f;
  }

  protected ScmFeatureUnit(Context c) {
    super(c);
  }

  @Override
  protected void configure(JSONObject json) throws JSONException {
    super.configure(json);
    try {
      // A missing key falls back to "180", and text that is not an integer also gives 180 seconds.
      freqCapSeconds = Integer.parseInt(
          json.optString("freqcap",  Integer.toString(3 * 60)));
    } catch (Exception e) {
      freqCapSeconds = 3 * 60;
    }
  }

  @Override
  public SCMView.AdHandle createView(final Context context, Dimensions dim,
      final Runnable onClick) {
    // Example with a 180 s cap: last shown at 1,000,000 ms and now at 1,100,000 ms gives a
    // threshold of 920,000, which is below the last time, so null is returned until now reaches
    // 1,180,000.
    if (lastShownMillis > SystemClock.elapsedRealtime()
        - freqCapSeconds * 1000L) {
      // Too soon to show the ad again.
      return null;
    }
    return new SCMView.AdHandle() {
      @Override
      public View createView() {
        // The time is recorded when the view is built, not when the handle is returned.
        lastShownMillis = SystemClock.elapsedRealtime();
        // Requests promotions for placement scmfeatv2 with a count of 2, passing onClick along.
        List<AppPromotionSettings.PromotedApp> promotions = AppPromotionSettings
            .getInstance().getPromotions(context, "scmfeatv2", 2, onClick);
        final int height = BannerController.getBannerHeight(context,
            AppBrainBanner.BannerSize.RESPONSIVE);
        final LinearLayout featContainer = new LinearLayout(context) {
          @Override
          protected void onMeasure(int widthMeasureSpec,
              int heightMeasureSpec) {
            // An AT_MOST width becomes EXACTLY at the same size so the row fills its space, and
            // the height is always forced to the responsive banner height.
            if (MeasureSpec.getMode(widthMeasureSpec)
                == MeasureSpec.AT_MOST) {
              int w = MeasureSpec.getSize(widthMeasureSpec);
              widthMeasureSpec = MeasureSpec.makeMeasureSpec(w,
                  MeasureSpec.EXACTLY);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          }
        };
        featContainer.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT));
        float promoWeight;
        float buttonWeight;
        // The weights sum to 1 in each case: with two promos 0.375 + 0.375 + 0.25, with one promo
        // 0.6 + 0.4, and with none the see-more control takes the whole width.
        if (promotions.size() == 2) {
          promoWeight = 0.375f;
          buttonWeight = 0.25f;
        } else if (promotions.size() == 1) {
          promoWeight = 0.6f;
          buttonWeight = 0.4f;
        } else {
          promoWeight = 0f;
          buttonWeight = 1f;
        }

        for (final AppPromotionSettings.PromotedApp app : promotions) {
          int p = DensityUtils.dpToPx(4);
          ImageView iv = new ImageView(context);
          iv.setScaleType(ScaleType.FIT_XY);
          ImageDownloader.getInstance().display(
              iv, app.imageUrl, android.R.drawable.sym_def_app_icon);
          // The square icon is 16 dp shorter than the row height.
          int bp = height - DensityUtils.dpToPx(16);
          LayoutParams ivParam = new LayoutParams(
              bp, bp);
          ivParam.rightMargin = p;
          TextView tv = new TextView(context);
          tv.setText(app.title);
          tv.setTextColor(textColor);
          // Text size scales with the row height: a 114 px row gives 30 px text.
          tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3.8f);
          LayoutParams tvParam = new LayoutParams(0,
              ViewGroup.LayoutParams.WRAP_CONTENT);
          tvParam.weight = 1f;
          LinearLayout lButton = new LinearLayout(context);
          lButton.setOrientation(LinearLayout.HORIZONTAL);
          lButton.setBackgroundResource(
              scm.libads.R.drawable.transparent_button);
          lButton.setPadding(p, p, p, p);
          lButton.addView(iv, ivParam);
          lButton.addView(tv, tvParam);
          lButton.setClickable(true);
          lButton.setFocusable(true);
          lButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
              app.onClick.run();
            }
          });
          lButton.setGravity(Gravity.CENTER_VERTICAL);
          LayoutParams lBarams = new LayoutParams(
              0, ViewGroup.LayoutParams.FILL_PARENT);
          lBarams.weight = promoWeight;
          lButton.setLayoutParams(lBarams);
          featContainer.addView(lButton);
        }

        final View seeMore;
        if (viewFactory != null) {
          seeMore = viewFactory.create(context);
        } else {
          final String lang = context.getResources().getConfiguration()
              .locale.getLanguage();
          final RelativeLayout r = new RelativeLayout(context);
          r.setGravity(Gravity.CENTER);
          Button b = new Button(context);
          b.setText(Strings.get(5, lang));
          r.addView(b);
          // The button would consume the tap itself, so it forwards the click to the layout, whose
          // listener is set below.
          b.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
              r.performClick();
            }
          });
          seeMore = r;
        }
        LayoutParams moreParms;
        // A factory view that already has layout params must use LinearLayout.LayoutParams, since
        // they are cast here and only their weight is changed.
        if (seeMore.getLayoutParams() == null) {
          moreParms = new LayoutParams(
              0, ViewGroup.LayoutParams.FILL_PARENT);
          seeMore.setLayoutParams(moreParms);
        } else {
          moreParms = (LayoutParams) seeMore.getLayoutParams();
        }
        moreParms.weight = buttonWeight;
        // Replaces any click listener the factory view had: opens the offer wall for scmfeatv2 on
        // the context's activity, then runs onClick if one was given.
        seeMore.setOnClickListener(new OnClickListener() {
          @Override public void onClick(View v) {
            AdOptions options = new AdOptions();
            options.setPlacement("scmfeatv2");
            AdUtils.showOfferWall(UiThread.findActivity(context),
                options);
            if (onClick != null) {
              onClick.run();
            }
          }
        });
        featContainer.addView(seeMore);
        if (backgroundResId != -1) {
          featContainer.setBackgroundResource(backgroundResId);
        }
        return featContainer;
      }

      @Override
      public void resume(View v) {
      }

      @Override
      public void pause(View v) {
      }

      @Override
      public void destroy(View v) {
      }
    };
  }

  public static void register() {
    // Registers only once; later calls keep the existing factory under "SCMFeat".
    if (!providerFactories.containsKey("SCMFeat")) {
      ProviderFactory f = new ProviderFactory() {
        @Override
        public ViewProvider create(Context c) {
          return new ScmFeatureUnit(c);
        }
      };
      providerFactories.put("SCMFeat", f);
    }
  }
}
