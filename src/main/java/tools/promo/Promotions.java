package tools.promo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.adconfig.AdsSettings;

import appbrain.internal.FeedbackDialogs;

/**
 * What the start screen shows as the user leaves once the ads are removed, when no exit
 * interstitial is shown: an exit screen, after which the activity ends.
 */
public final class Promotions {
  /** Picks the alternate exit screen over the default one. */
  public static boolean useAlternateExitScreen;

  private Promotions() {}

  /**
   * Whether the user removed the ads (AdsSettings). The interstitials' settings in prefs follow
   * it through AdsSettings.apply.
   */
  public static boolean hasRemovedAds(SharedPreferences prefs) {
    return !AdsSettings.instance.isAdsEnabled();
  }

  /** A screen shown as the user leaves. show returns false when it has nothing to show. */
  public interface ExitScreen {
    boolean show(Activity activity);
  }

  /** The rating prompt, when it is due. Answering or cancelling it ends the activity. */
  public static final class DefaultExitScreen implements ExitScreen {
    @Override
    public boolean show(Activity activity) {
      return FeedbackDialogs.maybeShowFeedback(activity,
          PreferenceManager.getDefaultSharedPreferences(activity));
    }
  }

  /** No screen: the activity ends at once. */
  public static final class AlternateExitScreen implements ExitScreen {
    @Override
    public boolean show(Activity activity) {
      return false;
    }
  }

  /**
   * Shows the screen. With finish set, the activity ends when the screen shows nothing; a screen
   * that shows ends it once closed.
   */
  public static void showExitScreen(Activity activity, ExitScreen screen, boolean finish) {
    if (!screen.show(activity) && finish) {
      activity.finish();
    }
  }
}
