package app.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Helper class for using the correct theme in a {@link Activity}.
 */
@SuppressWarnings("deprecation")
public final class ThemeHelper {
  private static int[] themes;
  final Activity activity;
  final int themeIndex;

  /**
   * Constructs a new {@link ThemeHelper} with a given {@link Activity}.
   * 
   * @param activity The activity to manage the theme for.
   */
  public ThemeHelper(Activity activity) {
    this.activity = activity;
    themeIndex = readThemeIndex();
    if (themeIndex != -1) {
      activity.setTheme(themes[themeIndex]);
    }
  }

  final int readThemeIndex() {
    if (themes == null || themes.length == 0) {
      return -1;
    }
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    int value;
    try {
      value = Integer.parseInt(prefs.getString("theme", "0"));
    } catch (NumberFormatException e) {
      value = 0;
    }
    if (value < 0 || value >= themes.length) {
      value = 0;
    }
    return value;
  }
}
