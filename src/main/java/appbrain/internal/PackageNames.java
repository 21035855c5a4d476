package appbrain.internal;

import android.content.Context;

import app.common.AppInitializer;
import app.common.BuildInfo;
import app.common.SCMAsyncTask;

import scm.proto.SdkProto;

/**
 * Starts the ad SDK once per process, from whichever component runs first (the init provider, an
 * activity, the service, the referrer receiver), and keeps its remote settings up to date.
 */
public final class PackageNames {
  /** Settings older than this are fetched again from the ad server. */
  private static final long SETTINGS_MAX_AGE_MS = 24L * 60 * 60 * 1000;
  private static final PackageNames instance = new PackageNames();

  private volatile boolean initialized;
  private boolean settingsRequested;

  private PackageNames() {
  }

  public static PackageNames getInstance() {
    return instance;
  }

  public void initialize(Context context) {
    initialize(context, true);
  }

  /**
   * Sets up the app-wide services and the event wake-ups on the first call. With updateSettings
   * the stale remote settings are fetched too; the init provider, which runs before the
   * application, leaves that to the next call.
   */
  public synchronized void initialize(Context context, boolean updateSettings) {
    if (!initialized) {
      AppInitializer.initialize(context);
      initialized = true;
      WakeupScheduler.scheduleOnPrefsLoaded();
    }
    if (updateSettings) {
      refresh(context, false);
    }
  }

  public boolean isInitialized() {
    return initialized;
  }

  /** The SDK's screens and events work once it is initialized. */
  public boolean isEnabled() {
    return initialized;
  }

  /** Debug builds skip the banner sampling. */
  public boolean isExempt() {
    return BuildInfo.isDebug();
  }

  /**
   * Fetches the remote settings in the background: once per process when they are older than a
   * day, or whenever forced. Without a server the stored settings (or the callers' defaults) stay.
   */
  public synchronized void refresh(Context context, boolean force) {
    final RemoteSettings settings = RemoteSettings.Holder.getInstance();
    if (!force && (settingsRequested
        || System.currentTimeMillis() - settings.remoteSettingsTime < SETTINGS_MAX_AGE_MS)) {
      return;
    }
    settingsRequested = true;
    SCMAsyncTask.execute3(new Runnable() {
      @Override
      public void run() {
        try {
          SdkProto.ServerResponse response = UpdateRpcClient.getInstance()
              .fetchUpdate(SdkProto.UpdateRequest.getDefaultInstance());
          if (response != null && response.hasSettings()) {
            settings.applyUpdate(response.settings);
          }
        } catch (Exception e) {
          // No server: the stored settings, or the callers' defaults, stay.
        }
      }
    });
  }
}
