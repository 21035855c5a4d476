/*
 * Supplies mediation configs per ad id and type from an in-memory map backed by shared
 * preferences, with a server request as the fallback. The map is filled from preferences when the
 * single instance is built. It answers directly while an entry is fresh, and after each successful
 * fetch the fresh entries are written back. An entry expires at the sooner of the config's own
 * validity and a cache age of one day, or 30 seconds in test mode.
 */
package appbrain.internal.mediation;

import android.content.SharedPreferences;
import android.util.Base64;

import appbrain.internal.MediationRpcClient;
import appbrain.internal.SdkConfig;

import app.common.AppContext;
import app.common.Callback;
import app.common.SCMAsyncTask;

import com.appbrain.AdId;
import com.zalnonex.mediation.proto.MediationSdkProto;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import scm.UserReadableException;
import scm.proto.PromotedAppsProto;

/**
 * Retrieves the mediation config (from server or cache) for AppBrain ad ids.
 */
public class MediationConfigCache {
  private static final String TAG = "e";
  private static final long CONFIG_MAX_AGE = TimeUnit.DAYS.toMillis(1);
  private static final long CONFIG_TEST_AGE = TimeUnit.SECONDS.toMillis(30);
  /**
   * Created lazily by getInstance on first use.
   */
  private static MediationConfigCache instance;

  private final MediationRpcClient client;
  private final SharedPreferences prefs;
  /**
   * Keys are the ad id type name, a slash and the ad id, such as "INTERSTITIAL/" followed by the
   * id. Each value keeps the config with its absolute expiry in epoch milliseconds.
   */
  private final Map<String, CachedConfig> configs;
  
  public static MediationConfigCache getInstance() {
    if (instance == null) {
      instance = new MediationConfigCache();
    }
    return instance;
  }

  private MediationConfigCache() {
    client = MediationRpcClient.getInstance();
    // Read once at construction, so configs saved earlier are available before any fetch.
    prefs = AppContext.get().getSharedPreferences("ab_mediation_cfg", 0);
    configs = loadCache();
  }

  /**
   * Fetches the config from the cache or the server and passes it to the given callback.
   */
  public final void fetchConfig(final AdId adId, final PromotedAppsProto.AdId.AdIdType adIdType,
      final Callback<MediationSdkProto.MediationConfig> callback) {
    final PromotedAppsProto.AdId promotedAdId = AdapterFactory.toProto(adId, adIdType);
    // An ad id that AdapterFactory.toProto can't convert gets a null config at once, with no cache
    // lookup and no request.
    if (promotedAdId == null) {
      // No proto ad id for this ad id, so there is no config
      callback.onResult(null);
      return;
    }
    final String key =  adIdType.name() + '/' + adId.id;
    final CachedConfig cached = configs.get(key);
    // A stale entry is not dropped here; it stays in the map and is used to build the request
    // below.
    if (cached != null && isFresh(cached.expiry)) {
      logConfig("Returning existing mediation config", cached.config);
      callback.onResult(cached.config);
      return;
    }

    // Try to fetch the config from the server
    new SCMAsyncTask() {
      @Override
      protected final Object doInBackground2(Object[] args) {
        return fetchFromServer();
      }

      private MediationSdkProto.MediationConfig fetchFromServer() {
        try {
          MediationSdkProto.ConfigRequest.Builder req =
              MediationSdkProto.ConfigRequest.newBuilder().setAdId(promotedAdId);
          // Reaching this point with a cached entry means that entry is stale, and its config id
          // goes into the request.
          if (cached != null) {
            req.setConfigId(cached.config.configId);
          }
          return client.fetchConfig((MediationSdkProto.ConfigRequest) req.build());
        } catch (IOException | UserReadableException e) {
          // IO and server errors become a null result, so the callback gets null and the map is
          // left as it was.
          return null;
        }
      }

      @Override
      protected final void onPostExecute(Object result) {
        MediationSdkProto.MediationConfig config = (MediationSdkProto.MediationConfig) result;
        logConfig("Fetched new mediation config from server", config);
        if (config != null) {
          // Example: validitySeconds 3600 gives 3,600,000 ms, below the one-day cap of 86,400,000,
          // so the entry expires an hour from now; in test mode the 30,000 ms cap wins instead.
          // The 1000L literal makes the product a long.
          long expiryTime = config.validitySeconds * 1000L;
          expiryTime = Math.min(expiryTime, getCacheAge());
          expiryTime += System.currentTimeMillis();
          configs.put(key, new CachedConfig(config, expiryTime));
          // Rewrites the whole preference file after every successful fetch.
          saveCache(MediationConfigCache.this);
        }
        // The callback runs whether or not the fetch succeeded, with null on failure.
        callback.onResult(config);
      }
    }.execute2(new Void[0]);
  }

  private static long getCacheAge() {
    if (SdkConfig.getInstance().isTestMode()) {
      return CONFIG_TEST_AGE;
    }
    return CONFIG_MAX_AGE;
  }

  /**
   * Each stored value has the form expiry, underscore, Base64 config; the split limit of 2 keeps
   * everything after the first underscore as the payload. Entries that are not strings, hold a bad
   * number, are stale or fail to parse are skipped.
   */
  private Map<String, CachedConfig> loadCache() {
    Map<String, CachedConfig> m = new HashMap<String, CachedConfig>();
    // Read what is in store
    for (Map.Entry<String, ?> config : prefs.getAll().entrySet()) {
      try {
        String value = (String) config.getValue();
        String[] expiryMsgPart = value.split("_", 2);
        long expiryTime = Long.parseLong(expiryMsgPart[0]);
        if (isFresh(expiryTime)) {
          MediationSdkProto.MediationConfig msg =
              MediationSdkProto.MediationConfig.parseFrom(
                  Base64.decode(expiryMsgPart[1], Base64.DEFAULT));
          m.put(config.getKey(), new CachedConfig(msg, expiryTime));
        }
      } catch (Exception e) {
        // Skip entries that can't be restored
      }
    }
    return m;
  }

  /**
   * Fresh means the expiry is in the future but at most one cache age away. Expiries further
   * ahead, such as those saved outside test mode and read in test mode, count as stale.
   */
  private static boolean isFresh(long expiry) {
    // Example with a one-day cache age: an expiry 2 hours ahead is fresh, one at or before now is
    // stale, and one 25 hours ahead is stale too.
    long timeUntilExpiry = expiry - System.currentTimeMillis();
    return timeUntilExpiry > 0 && timeUntilExpiry <= getCacheAge();
  }

  private static void logConfig(String title, MediationSdkProto.MediationConfig config) {
    StringBuilder values = new StringBuilder(title);
    values.append(":");
    if (config == null) {
      values.append(" null");
      return;
    }
    values.append("\n");
    for (int i = 0; i < config.getNetworkCount(); i++) {
      values.append(config.getNetwork(i).getNetworkName()).append(" -> ").append(config.getWeight(i));
      values.append("\n");
    }
    values
        .append("Valid : ")
        .append(config.validitySeconds)
        .append(" secs\n")
        .append("ID : ")
        .append(config.configId);
  }

  /**
   * Clearing the editor first removes stale or dropped entries from storage; apply commits the
   * edits without waiting for the write.
   */
  private static void saveCache(MediationConfigCache cache) {
    SharedPreferences.Editor editor = cache.prefs.edit();
    editor.clear();
    for (Map.Entry<String, CachedConfig> entry : cache.configs.entrySet()) {
      CachedConfig cachedConfig = entry.getValue();
      if (isFresh(cachedConfig.expiry)) {
        String value =
            cachedConfig.expiry + "_"
                + Base64.encodeToString(cachedConfig.config.toByteArray(), Base64.DEFAULT);
        editor.putString(entry.getKey(), value);
      }
    }
    editor.apply();
  }

  /**
   * Pairs a config with its absolute expiry time in epoch milliseconds.
   */
  private static final class CachedConfig {
    final MediationSdkProto.MediationConfig config;
    final long expiry;

    private CachedConfig(MediationSdkProto.MediationConfig config, long expiry) {
      this.config = config;
      this.expiry = expiry;
    }
  }
}
