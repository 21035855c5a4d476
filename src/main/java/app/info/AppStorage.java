package app.info;

import android.content.Context;

import app.common.AppContext;

/** The app's own settings, kept in its settings file. */
public final class AppStorage {
  public static final AppStorage instance = new AppStorage();

  public final Context context = AppContext.get();

  private AppStorage() {
  }

  /** The app's settings files. */
  public static final class Stores {
    private static FileStore store;

    public static synchronized FileStore get(Context context) {
      if (store == null) {
        store = new FileStore(context.getSharedPreferences("app_settings", Context.MODE_PRIVATE));
      }
      return store;
    }
  }
}
