/*
 * Declares the hooks a host exposes: adding and removing ActivityDelegate.Event listeners,
 * forwarding key events, shared preferences, a test-mode flag and dialog registration.
 */
package app.common;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;

public interface ActivityHooks {
  void addListener(ActivityDelegate.Event listener);

  void removeListener(ActivityDelegate.Event listener);

  boolean onKeyEvent(int keyCode, KeyEvent event);

  SharedPreferences getSharedPrefs();

  boolean isTestMode();

  void registerDialog(Dialog dialog);
}
