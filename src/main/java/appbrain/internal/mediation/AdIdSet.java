package appbrain.internal.mediation;

import appbrain.internal.RemoteSettings;

import com.appbrain.AdId;

import java.util.HashSet;
import java.util.Set;

/**
 * The set of ad ids listed in the "medadids" remote setting, reloaded whenever the remote
 * settings change.
 */
public final class AdIdSet {
  private static final AdIdSet INSTANCE = new AdIdSet();
  private static final String REMOTE_SETTING_NAME = "medadids";

  private final Set<AdId> adIds = new HashSet<AdId>();
  private long configVersion;

  public static AdIdSet getInstance() {
    return INSTANCE;
  }

  /**
   * Synchronized because the set is rebuilt in place. A null id is never contained.
   */
  public synchronized boolean contains(AdId adId) {
    if (adId == null) {
      return false;
    }
    // The cached set is rebuilt only when the remote settings timestamp changes.
    long newVersion = RemoteSettings.Loader.load().remoteSettingsTime;
    if (configVersion != newVersion) {
      // Our adIds are outdated, we should recreate the cache
      configVersion = newVersion;
      adIds.clear();
      RemoteSettings.Loader.load();
      String listString = RemoteSettings.getString2(REMOTE_SETTING_NAME, null);
      if (listString != null) {
        // The setting is a space separated list. Items that AdId.parse rejects are dropped. A
        // missing setting leaves the set empty.
        String[] items = listString.split(" ");
        for (String item : items) {
          AdId parsed = AdId.parse(item);
          if (parsed != null) {
            adIds.add(parsed);
          }
        }
      }
    }
    return adIds.contains(adId);
  }
}
