/*
 * Returns a ServerConfig.Builder whose preference source is the default shared preferences of
 * AppContext, fetched anew on every get, so built configs read their url overrides there instead
 * of AppBrainPrefs serverPrefs.
 */
package app.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Creates ServerConfig.Builders that read their overrides from the default shared preferences.
 */
public final class AppPrefsFactory {
  public static ServerConfig.Builder createPrefs(String url) {
    ServerConfig.Builder builder = ServerConfig.builder(url);
    builder.prefsSource = new Provider<SharedPreferences>() {
      @Override public final SharedPreferences get() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.get());
      }
    };
    return builder;
  }
}
