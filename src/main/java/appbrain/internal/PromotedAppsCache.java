/*
 * Caches promoted-app responses in a process-wide singleton, keyed by offer wall source, count and
 * context tag. Concurrent requests for the same key share a single background fetch. requestApps
 * answers at once from an unexpired entry. Otherwise it queues the callback, and the first caller
 * starts an SCMAsyncTask that fetches from the server, stores the result and drains the queue.
 * pickWeightedIndex then picks an app from a response by rating, remembering the last pick in
 * shared state.
 */
package appbrain.internal;

import android.os.SystemClock;
import android.text.TextUtils;

import app.common.Callback;
import app.common.PackageUtils;
import app.common.RandomUtil;
import app.common.SCMAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import scm.proto.PromotedAppsProto.OfferWallEvent;
import scm.proto.PromotedAppsProto.OfferWallSource;
import scm.proto.PromotedAppsProto.PromotedAppsResponse;

/**
 * Cache which stores returned apps from the server so they don't have to be returned each time
 */
public class PromotedAppsCache {
  private static final String TAG = "z";
  private static PromotedAppsCache instance;
  private final Map<RequestKey, CacheEntry> cache = new HashMap<RequestKey, CacheEntry>();
  /**
   * A key has a list here while its fetch is in flight; the list holds every waiting callback and
   * is removed when the fetch completes.
   */
  private final Map<RequestKey, List<Callback<PromotedAppsResponse>>> pendingCallbacks =
      new HashMap<RequestKey, List<Callback<PromotedAppsResponse>>>();
  /**
   * Name of the app returned by the last successful pick; it is excluded from the next pick.
   */
  private String lastUsedId;

  public static PromotedAppsCache getInstance() {
    if (instance == null) {
      instance = new PromotedAppsCache();
    }
    return instance;
  }

  public final void requestApps(final OfferWallSource offerWallSource, final Integer count, final String contextTag,
      Callback<PromotedAppsResponse> callback) {
    final RequestKey key = new RequestKey(offerWallSource, count, contextTag);
    CacheEntry cacheEntry = cache.get(key);
    // Expired entries count as missing and are refetched; the new entry overwrites them.
    boolean inCache = cacheEntry != null && cacheEntry.stillValid();
    if (inCache) {
      callback.onResult(cacheEntry.apps);
    } else {
      // Only the caller that creates the list starts a fetch; later callers for the same key just
      // join the list.
      boolean isPending = pendingCallbacks.containsKey(key);
      List<Callback<PromotedAppsResponse>> callbacks = pendingCallbacks.get(key);
      if (callbacks == null) {
        callbacks = new ArrayList<Callback<PromotedAppsResponse>>();
        pendingCallbacks.put(key, callbacks);
      }
      callbacks.add(callback);
      if (!isPending) {
        final long startTime = SystemClock.elapsedRealtime();
        new SCMAsyncTask<Void, Void, PromotedAppsResponse>() {
          @Override
          protected PromotedAppsResponse doInBackground(Void... unused) {
            return fetchFromServer(key);
          }

          @Override
          protected void onPostExecute(PromotedAppsResponse apps) {
            // Failed fetches (null) are cached too, for the shorter lifetime.
            cache.put(key, new CacheEntry(apps));
            // The list is removed before the callbacks run, so a callback that asks for the same
            // key again finds the fresh cache entry instead of an in-flight fetch.
            List<Callback<PromotedAppsResponse>> callbackList = pendingCallbacks.remove(key);
            for (Callback<PromotedAppsResponse> callback : callbackList) {
              callback.onResult(apps);
            }
          }
        }.execute();
      }
    }
  }

  /**
   * Picks a random index of an app that is not installed and was not picked last time, weighted
   * by the weight of each app.
   */
  final int pickWeightedIndex(PromotedAppsResponse prom) {
    List<Integer> pickableApps = new ArrayList<Integer>();
    for (int i = 0; i < prom.getNamesCount(); i++) {
      String appId = prom.getName(i);
      // Should really not select the same app two times in a row.
      boolean pickable = !appId.equals(lastUsedId) && !PackageUtils.isInstalled(appId);
      if (pickable) {
        pickableApps.add(i);
      }
    }
    // Returns -1 when every app is installed or was the last pick.
    if (pickableApps.isEmpty()) {
      return -1;
    }

    // Example: pickable ratings 3, 1 and 6 give a total of 10; if n is 0 to 2 the first app is
    // picked, if 3 the second, and if 4 to 9 the third.
    int totalWeight = 0;
    for (Integer index : pickableApps) {
      int minPos = prom.getRating(index);
      totalWeight += minPos;
    }
    int smallestWeight = 0;
    int n = RandomUtil.nextInt(totalWeight);
    for (Integer index : pickableApps) {
      smallestWeight += prom.getRating(index);
      if (n < smallestWeight) {
        lastUsedId = prom.getName(index);
        return index;
      }
    }
    return -1;
  }

  /**
   * Sets only the fields that are present, and returns null if building the event or the RPC
   * throws, so failures reach callers as a null response.
   */
  private static PromotedAppsResponse fetchFromServer(RequestKey key) {
    OfferWallEvent.OfferWallEventBuilder builder = OfferWallEvent.newBuilder();
    if (key.offerWallSource != null) {
      builder.setSource(key.offerWallSource);
    }
    if (key.count != null) {
      builder.setCount(key.count);
    }
    if (!TextUtils.isEmpty(key.contextTag)) {
      builder.setPackageName(key.contextTag);
    }
    PromotedAppsResponse newPromotedApps = null;
    try {
      OfferWallEvent event = (OfferWallEvent) builder.build();
      newPromotedApps = PromotedRpcClient.getInstance().fetchBanner(event);
    } catch (Exception ignored) {
    }
    return newPromotedApps;
  }

  private static final class CacheEntry {
    final PromotedAppsResponse apps;
    final long expirationTime;

    private CacheEntry(PromotedAppsResponse apps) {
      this.apps = apps;
      long lifetime;
      // Failed fetches expire after 2 minutes and successful ones after 7; elapsedRealtime keeps
      // this independent of wall-clock changes.
      if (apps == null) {
        lifetime = 2 * 60 * 1000;
      } else {
        lifetime = 7 * 60 * 1000;
      }
      expirationTime = SystemClock.elapsedRealtime() + lifetime;
    }

    boolean stillValid() {
      return SystemClock.elapsedRealtime() < expirationTime;
    }

  }

  /**
   * Keys match when they have the same source constant and their count and context tag are each
   * equal or both null; hashCode combines the same three fields, so HashMap lookups agree with
   * equals.
   */
  private static final class RequestKey {
    final OfferWallSource offerWallSource;
    final Integer count;
    final String contextTag;

    private RequestKey(OfferWallSource offerWallSource, Integer count, String contextTag) {
      this.offerWallSource = offerWallSource;
      this.count = count;
      this.contextTag = contextTag;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }

      RequestKey that = (RequestKey) o;

      if (offerWallSource != that.offerWallSource) {
        return false;
      }
      if (count != null ? !count.equals(that.count) : that.count != null) {
        return false;
      }
      if (contextTag != null ? !contextTag.equals(that.contextTag) : that.contextTag != null) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      int result = offerWallSource != null ? offerWallSource.hashCode() : 0;
      result = 31 * result + (count != null ? count.hashCode() : 0);
      result = 31 * result + (contextTag != null ? contextTag.hashCode() : 0);
      return result;
    }
  }
}
