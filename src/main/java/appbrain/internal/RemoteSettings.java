package appbrain.internal;

import android.content.SharedPreferences;

import app.common.AppBrainPrefs;
import app.common.AppContext;
import app.common.UiThread;

import com.appbrain.StringLookup;

import java.util.List;
import java.util.Set;

import scm.proto.SettingsProto.SettingItem;
import scm.proto.SettingsProto.SettingsUpdate;

/**
 * Contains the settings for remote configuration.
 */
public final class RemoteSettings {
  /**
   * Persisted long. The time of the last remote settings update.
   */
  private static final String KEY_LATEST_UPDATE_TIME = "remsetlut";
  /**
   * When null every key is accepted; otherwise applyItems writes only the listed keys.
   */
  private static volatile Set<String> allowedKeys;

  /**
   * Singleton holder
   */
  public static final class SingletonHolder {
    /**
     * Created on the first getInstance call, which runs the constructor that reads the stored
     * update time.
     */
    private static final RemoteSettings instance = new RemoteSettings();

    public static RemoteSettings getInstance() {
      return instance;
    }
  }

  /** The singleton under the name most callers use; ensureLoaded only makes sure it exists. */
  public static final class Holder {
    public static RemoteSettings getInstance() {
      return SingletonHolder.getInstance();
    }

    public static RemoteSettings getRemoteSettings() {
      return SingletonHolder.getInstance();
    }

    public static void ensureLoaded() {
      SingletonHolder.getInstance();
    }
  }

  /** The same singleton, as the local-state readers name it. */
  public static final class Loader {
    public static RemoteSettings load() {
      return SingletonHolder.getInstance();
    }

    public static void ensureLoaded() {
      SingletonHolder.getInstance();
    }
  }

  /** The singleton, under the name the banners use. */
  public static RemoteSettings getSingleton() {
    return SingletonHolder.getInstance();
  }

  /**
   * Returns the shared preferences that hold local state such as the referrer and counters.
   */
  public static SharedPreferences getPrefs() {
    return AppBrainPrefs.getInstance().statePrefs.get();
  }

  /**
   * Returns the string for the specified key, or default if the key doesn't exist.
   */
  public static String getString2(String key, String defValue) {
    return AppBrainPrefs.getInstance().settingsPrefs.get().getString(key, defValue);
  }

  /**
   * Returns the integer for the specified key, or default if the key doesn't exist or is not valid.
   */
  public static int getInt(String key, int defValue) {
    // Settings are stored as strings; a missing or unparsable value yields the default.
    String value = AppBrainPrefs.getInstance().settingsPrefs.get().getString(key, null);
    if (value == null) {
      return defValue;
    }
    try {
      return Integer.parseInt(value);
    } catch (Throwable e) {
      return defValue;
    }
  }

  /**
   * Returns the long for the specified key, or default if the key doesn't exist or is not valid.
   */
  public static long getLong2(String key, long defValue) {
    String value = AppBrainPrefs.getInstance().settingsPrefs.get().getString(key, null);
    if (value == null) {
      return defValue;
    }
    try {
      return Long.parseLong(value);
    } catch (Throwable e) {
      return defValue;
    }
  }

  /**
   * Returns the double for the specified key, or default if the key doesn't exist or is not valid.
   */
  public static double getDouble(String key, double defValue) {
    final String value = AppBrainPrefs.getInstance().settingsPrefs.get().getString(key, null);
    if (value == null) {
      return defValue;
    }
    try {
      return Double.parseDouble(value);
    } catch (Exception e) {
      return defValue;
    }
  }

  public static String getReferrer() {
    return AppBrainPrefs.getInstance().statePrefs.get().getString("ref", null);
  }

  static void incrementCount(String key) {
    SharedPreferences pref = AppBrainPrefs.getInstance().statePrefs.get();
    // A missing counter reads as 0, so the first call stores 1.
    pref.edit().putInt(key, pref.getInt(key, 0) + 1).apply();
  }

  /**
   * Update the current settings with the update of the server.
   */
  final void applyUpdate(SettingsUpdate update) {
    // Clearing happens only when the flag is both present and true. Removals and puts share one
    // editor, so items in the same update still end up stored after the clear.
    if (update.hasClearLookup() && update.clearLookup || update.lookupList.size() > 0) {
      SharedPreferences settings = AppBrainPrefs.getInstance().lookupPrefs.get();
      SharedPreferences.Editor editor = settings.edit();
      if (update.hasClearLookup() && update.clearLookup) {
        for (String key : settings.getAll().keySet()) {
          editor.remove(key);
        }
      }
      applyItems(update.lookupList, editor);
      editor.apply();
    }

    if (update.hasClearSettings() && update.clearSettings || update.settingsList.size() > 0) {
      SharedPreferences settings = AppBrainPrefs.getInstance().settingsPrefs.get();
      SharedPreferences.Editor editor = settings.edit();
      if (update.hasClearSettings() && update.clearSettings) {
        for (String key : settings.getAll().keySet()) {
          editor.remove(key);
        }
      }
      applyItems(update.settingsList, editor);
      editor.apply();
    }

    if (update.markUpdated) {
      remoteSettingsTime = System.currentTimeMillis();
      AppBrainPrefs.getInstance().statePrefs.get().edit()
          .putLong(KEY_LATEST_UPDATE_TIME, remoteSettingsTime).apply();
    }
    // Posted after every update, even one that changed nothing.
    UiThread.postToMain(new Runnable() {
      @Override
      public void run() {
        PackageNames.getInstance().refresh(AppContext.get(), false);
      }
    });
  }

  private static void applyItems(List<SettingItem> items, SharedPreferences.Editor editor) {
    // Read once so the whole batch is filtered against the same set.
    Set<String> localAllowedKeys = allowedKeys;
    for (SettingItem item : items) {
      if (localAllowedKeys == null || localAllowedKeys.contains(item.key)) {
        // A remove item deletes the key; otherwise the value replaces any existing one.
        if (item.hasRemove() && item.remove) {
          editor.remove(item.key);
        } else {
          editor.putString(item.key, item.value);
        }
      }
    }
  }

  /**
   * The time on which the remote settings have been last updated
   */
  public volatile long remoteSettingsTime;

  /**
   * Provides lookup of keys in the lookup preferences.
   */
  public final StringLookup settingsProvider = new StringLookup() {
    @Override
    public String lookup(String key) {
      return AppBrainPrefs.getInstance().lookupPrefs.get().getString(key, null);
    }

    @Override
    public String lookupWithDefault(String key, String defaultValue) {
      return AppBrainPrefs.getInstance().lookupPrefs.get().getString(key, defaultValue);
    }
  };

  /**
   * The constructor is private because this class is a singleton.
   */
  private RemoteSettings() {
    // With no stored time, 1 marks that settings exist from an unknown time and 0 that none exist.
    remoteSettingsTime = AppBrainPrefs.getInstance().statePrefs.get().getLong(
        KEY_LATEST_UPDATE_TIME,
        AppBrainPrefs.getInstance().settingsPrefs.get().getAll().size() > 0 ? 1 : 0);
  }
}
