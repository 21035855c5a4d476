package appbrain.internal;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import android.util.Log;

import com.appbrain.AdOptions;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

import scm.proto.PromotedAppsProto;

/**
 * Used for automatically showing interstitials.
 */
public class InterstitialEvents {
  /**
   * An event filter. Used for accepting or rejecting interstitial events.
   */
  public static interface EventFilter {
    boolean accept(PromotedAppsProto.InterstitialEvent e);
  }

  /**
   * Get the singleton instance.
   */
  public static InterstitialEvents getInstance() {
    return InstanceHolder.instance;
  }

  // Singleton holder class for getting the singleton instance.
  private static final class InstanceHolder {
    private static final InterstitialEvents instance = new InterstitialEvents();
  }

  private static final String TAG = "af";
  private long lastShownTime = Long.MIN_VALUE;

  private InterstitialEvents() {
  }

  /**
   * Goes through the interstitial events from remote settings and, for each one of the given type
   * that the filter accepts, preloads an interstitial and tries to show it, until one is shown.
   * Does nothing if an interstitial was shown less than 2 seconds ago.
   *
   * @param context Context to show the interstitial on.
   * @param type Type of the interstitial event to deliver.
   * @param filter A filter for choosing events within the interstitial event type.
   */
  final synchronized void maybeShowInterstitial(final Context context,
      PromotedAppsProto.InterstitialEvent.InterstitialEventType type, EventFilter filter) {
    long minimumTimeBetweenInterstitialsMs = 2000;
    if (lastShownTime > SystemClock.elapsedRealtime() - minimumTimeBetweenInterstitialsMs) {
      return;
    }
    List<PromotedAppsProto.InterstitialEvent> events = loadEvents();
    if (events == null) {
      return;
    }
    InterstitialOptions options;
    InterstitialPreloader preloader;
    // Try each matching event until an interstitial gets shown.
    for (PromotedAppsProto.InterstitialEvent e : events) {
      if (e.getType() != type || !filter.accept(e)) {
        continue;
      }
      AdOptions adOptions = new AdOptions();
      adOptions.setPlacement(e.name_);
      if (e.hasCount()) {
        if (e.count_ == 1) {
          adOptions.screenType = AdOptions.ScreenType.FULLSCREEN;
        } else if (e.count_ == 2) {
          adOptions.screenType = AdOptions.ScreenType.DIALOG;
        }
      }
      // Bits 2 and 4 of the event's bit field tell whether start and end timing are set.
      PromotedAppsProto.InterstitialEvent.EventTiming startTime =
          (e.bitField0_ & 2) == 2 ? e.getStartTime() : Throttling.defaultStartTiming();
      PromotedAppsProto.InterstitialEvent.EventTiming endTime =
          (e.bitField0_ & 4) == 4 ? e.getEndTime() : Throttling.defaultStartTiming();
      double ratio = e.hasRatio() ? e.ratio_ : AdUtils.getDefaultScale();
      // Figure out which offer wall source this event type is coming from.
      PromotedAppsProto.OfferWallSource source = null;
      switch (e.getType()) {
        case USER_COMEBACK:
          source = PromotedAppsProto.OfferWallSource.USER_COMEBACK_INTERSTITIAL_EVENT;
          break;
        case ACTIVITY_STARTED:
          source = PromotedAppsProto.OfferWallSource.ACTIVITY_STARTED_INTERSTITIAL_EVENT;
          break;
        default:
          Log.w(TAG, "Missing OfferWallSource for InterstitialEventType " + e.getType());
      }
      options = new InterstitialOptions(adOptions);
      preloader = new InterstitialPreloader(options, startTime, null, null, false);
      preloader.preloadInContext(context);
      boolean showed = preloader.showInterstitial(context, endTime, ratio, source);
      if (showed) {
        lastShownTime = SystemClock.elapsedRealtime();
      }
      if (showed) {
        break;
      }
    }
  }

  /**
   * Gets events from remote settings.
   */
  private static List<PromotedAppsProto.InterstitialEvent> loadEvents() {
    String setting = RemoteSettings.getString2("actintevts", null);
    if (setting == null) {
      return null;
    }
    PromotedAppsProto.InterstitialEventList events;
    try {
      events = PromotedAppsProto.InterstitialEventList.parseFrom(
          Base64.decode(setting, Base64.URL_SAFE));
    } catch (InvalidProtocolBufferException ex) {
      return null;
    } catch (IllegalArgumentException ex) {
      return null;
    }
    return events.events_;
  }
}
