/*
 * Re-resolves the comma-separated host list stored under the "pdn" preference and records in the
 * shared DnsCache which list was resolved and when, so later runs can skip the work.
 */
package appbrain.internal;

import android.os.SystemClock;

import app.common.AppBrainPrefs;
import app.common.SCMAsyncTask;

import java.net.InetAddress;

final class DnsCacheUpdater implements Runnable {
  final DnsCache dnsCache;

  DnsCacheUpdater(DnsCache dnsCache) {
    this.dnsCache = dnsCache;
  }

  @Override
  public final void run() {
    final String pdn = AppBrainPrefs.getInstance().prefs.get().getString("pdn", null);
    // Skips the work when the preference is null, or when the list matches the cached one and no
    // more than 480000 ms (eight minutes) have passed since the last resolve.
    if (pdn != null && (!pdn.equals(dnsCache.cachedHosts)
        || SystemClock.elapsedRealtime() > dnsCache.lastResolveTime + 480000L)) {
      // The cache is updated before the lookups start, so failed lookups are not retried until the
      // list changes or eight minutes pass.
      dnsCache.cachedHosts = pdn;
      dnsCache.lastResolveTime = SystemClock.elapsedRealtime();
      // Resolve all the hosts in the background, so the results get cached.
      SCMAsyncTask.execute3(new Runnable() {
        @Override
        public void run() {
          for (String host : pdn.split(",")) {
            try {
              InetAddress.getByName(host);
            } catch (Throwable t) {
              // Nothing to handle.
            }
          }
        }
      });
    }
  }
}
