package app.adconfig;

import android.preference.PreferenceManager;

import app.info.AppStorage;
import app.info.FileStore;

/** Whether the app shows ads: "ads_time" in the app's settings file is 0 once they are removed. */
public final class AdsSettings {
  public static final AdsSettings instance = new AdsSettings();

  /** Since when the app shows ads; 0 once they are removed. */
  public volatile long adsTime;

  private AdsSettings() {
    FileStore store = AppStorage.Stores.get(AppStorage.instance.context);
    synchronized (store) {
      Object stored = store.values.get("ads_time");
      adsTime = stored instanceof Long ? (Long) stored : System.currentTimeMillis();
    }
  }

  public boolean isAdsEnabled() {
    return adsTime != 0;
  }

  /** Applies the setting to the app's interstitials (InterstitialHandler's "ih_adenabled"). */
  public void apply() {
    PreferenceManager.getDefaultSharedPreferences(AppStorage.instance.context).edit()
        .putBoolean("ih_adenabled", isAdsEnabled()).apply();
  }
}
