package com.zalnonex.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import appbrain.internal.AppAlertWebView;
import appbrain.internal.OverlayHandler;

import app.common.ActivityDelegate;
import app.common.AppContext;
import app.common.AppProperties;
import app.common.PackageNames;
import app.common.PackageUtils;
import app.common.UiThread;
import app.common.UpdateChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scm.proto.PromotedAppsProto;

public final class AppPromotionSettings {
  public static final class PromotedApp {
    public String pkg;
    public String imageUrl;
    public String title;
    public Runnable onClick;
  }

  private static AppPromotionSettings instance;

  static final class PromotionConfig {
    final List<PromotionEntry> entries = new ArrayList<PromotionEntry>();
    AppAlertWebView.AlertHandler listener;
    SelectionMode selectionMode = SelectionMode.SEQUENTIAL;
  }

  static final class PromotionEntry {
    String pkg;
    String name;
    String imageUrl;
    String href;
    String overlay;
  }

  private enum SelectionMode {
    SEQUENTIAL, // default
    RANDOM;
  }

  private volatile PromotionConfig config;

  private AppPromotionSettings() {
    UpdateChecker.addListener(new Runnable() {
      @Override
      public void run() {
        load();
      }
    });
    load();
  }

  /**
   * Builds a fresh config and swaps it in with one volatile write, so readers never see a
   * half-filled list. The preference value wins over manifest meta-data. An empty value or
   * "disabled" leaves no entries.
   */
  final void load() {
    PromotionConfig pc = new PromotionConfig();
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppContext.get());
    String value = settings.getString("scm_promotions", null);
    if (TextUtils.isEmpty(value)) {
      value = AppProperties.get().getMetaData("scm_promotions");
    }
    if (TextUtils.isEmpty(value) || value.equals("disabled")) {
      value = null;
    }
    if (!TextUtils.isEmpty(value)) {
      try {
        JSONObject app = new JSONObject(value);
        JSONArray ja = app.optJSONArray("apps");
        if (ja != null) {
          for (int i = 0; i < ja.length(); i++) {
            JSONObject entry = ja.getJSONObject(i);
            String pkg = entry.getString("pkg");
            // Expands short names. For example, "at/foo" becomes "com.zalnonex.foo", "scm/foo"
            // and "foo" become "com.appspot.swisscodemonkeys.foo", and a dotted name stays as is.
            if (pkg.contains("/")) {
              String[] parts = pkg.split("/");
              if (parts[0].equals("at")) {
                pkg = "com.zalnonex." + parts[1];
              } else if (parts[0].equals("scm")) {
                pkg = "com.appspot.swisscodemonkeys." + parts[1];
              }
            } else if (!pkg.contains(".")) {
              pkg = "com.appspot.swisscodemonkeys." + pkg;
            }
            PromotionEntry pe = new PromotionEntry();
            // A missing "name" or "pkg" throws, which stops parsing. Entries added before it are
            // kept.
            pe.name = entry.getString("name");
            pe.pkg = pkg;
            pe.imageUrl = entry.optString("img", null);
            pe.href = entry.optString("href", null);
            pe.overlay = entry.optString("overlay", null);
            pc.entries.add(pe);
          }
        }
        if (app.optString("select", "").equals("random")) {
          pc.selectionMode = SelectionMode.RANDOM;
        }
      } catch (JSONException e) {
        // malformed config: keep the entries parsed so far
      }
    }

    config = pc;
  }

  /**
   * For example, "x?c=__CAMPAIGN__" with campaign "iconad" becomes "x?c=iconad".
   */
  static String replacePlaceholders(String url, String target, String src, String campaign) {
    return url.replace("__CAMPAIGN__", campaign)
        .replace("__SRC__", src)
        .replace("__TARGET__", target);
  }

  public final List<PromotedApp> getPromotions(final Context context, final String campaign, int limit, final Runnable onClick) {
    final String shortPackageName = AppProperties.get().shortPackageName;
    // Read the volatile field once, so a reload during this call cannot mix two configs.
    final PromotionConfig current = config;
    if (current.entries.isEmpty()) {
      return Collections.emptyList();
    }
    List<PromotedApp> promos = new ArrayList<PromotedApp>(Math.min(limit, current.entries.size()));
    List<Integer> indices = new ArrayList<Integer>(current.entries.size());
    for (int i = 0; i < current.entries.size(); i++) {
      indices.add(i);
    }
    if (current.selectionMode == SelectionMode.RANDOM) {
      // if it's random, shuffle so the promoted app changes but is just as likely
      Collections.shuffle(indices);
    }
    for (int i : indices) {
      final PromotionEntry entry = current.entries.get(i);
      // Apps already installed are never promoted.
      if (!PackageUtils.isInstalled(entry.pkg)) {
        final PromotedApp promo = new PromotedApp();
        promo.pkg = entry.pkg;
        promo.title = entry.name;
        String url = entry.imageUrl;
        if (url == null) {
          url = "https://www.promo-assets.example/static/" + entry.pkg + ".png";
        }
        promo.imageUrl = url;
        promo.onClick = new Runnable() {
          @Override
          public void run() {
            Activity activity = UiThread.findActivity(context);
            if (entry.overlay != null && activity != null) {
              String overlay = replacePlaceholders(entry.overlay, promo.pkg, shortPackageName, campaign);
              // The listener is created once per config and reused. A reload starts over with a
              // new config that has no listener.
              if (current.listener == null) {
                current.listener = new AppAlertWebView.AlertHandler("AppPromotion") {
                  @Override
                  protected final boolean canShow(PromotedAppsProto.SDKAppAlert appAlert) {
                    return true;
                  }
                  @Override
                  public final void show(PromotedAppsProto.SDKAppAlert appAlert, boolean isNoFill) {
                  }
                };
              }
              OverlayHandler.handleOverlayUrl(activity, overlay, 0, current.listener);
            } else {
              String url = entry.href;
              if (url != null) {
                url = replacePlaceholders(url, promo.pkg, shortPackageName, campaign);
              } else {
                String targetCampaign = campaign;
                if (PackageNames.hasKnownPrefix(promo.pkg)) {
                  SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                  String value = settings.getString("apgintrs", null);
                  // When the "apgintrs" preference is "1", the campaign gets the "_i1" suffix.
                  // When it is "0", the campaign gets "_i0".
                  if (TextUtils.equals(value, "1")) {
                    targetCampaign += "_i1";
                    url = ActivityDelegate.buildStoreUrl(promo.pkg.substring(promo.pkg.lastIndexOf('.') + 1), shortPackageName, targetCampaign);
                  } else {
                    if (TextUtils.equals(value, "0")) {
                      targetCampaign += "_i0";
                    }
                    // The referrer is URL-encoded inside the market URL. For example, with source
                    // "paint" and campaign "iconad" this gives
                    // utm_source%3Dpaint%26utm_medium%3Dscmref%26utm_campaign%3Diconad.
                    url = "market://details?id=" + promo.pkg
                        + "&referrer=utm_source%3D" + shortPackageName
                        + "%26utm_medium%3Dscmref%26utm_campaign%3D" + targetCampaign;
                  }
                } else {
                  url = "market://details?id=" + promo.pkg
                      + "&referrer=utm_source%3D" + shortPackageName
                      + "%26utm_medium%3Dscmref%26utm_campaign%3D" + targetCampaign;
                }
              }

              try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
              } catch (Exception e) {
                Toast.makeText(context, "Sorry, there was an error starting Google Play.", Toast.LENGTH_SHORT).show();
              }
            }
            // The caller's onClick runs after either path, even when the store could not be
            // opened.
            if (onClick != null) {
              onClick.run();
            }
          }
        };
        promos.add(promo);
      }
      if (promos.size() >= limit) {
        break;
      }
    }
    return promos;
  }

  /**
   * Lazily created under the class lock. The constructor registers the update listener before the
   * first load.
   */
  public static synchronized AppPromotionSettings getInstance() {
    if (instance == null) {
      instance = new AppPromotionSettings();
    }

    return instance;
  }
}
