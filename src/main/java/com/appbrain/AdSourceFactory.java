package com.appbrain;

import appbrain.internal.NoOpCallbacks;
import appbrain.internal.PackageNames;
import appbrain.internal.RemoteSettings;

/** Factory class for ad sources. */
public final class AdSourceFactory {
  /** Returns an ad source. */
  public static StringLookup getAdSource() {
    // If initialized, use AppBrain.
    if (PackageNames.getInstance().isInitialized()) {
      // Before initialization each call returns a new default lookup rather than a shared one.
      return RemoteSettings.Holder.getInstance().settingsProvider;
    }
    // Otherwise, use default.
    return new NoOpCallbacks.DefaultStringProvider();
  }
}
