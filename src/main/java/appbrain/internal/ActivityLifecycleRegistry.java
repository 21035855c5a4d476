/*
 * Keeps a set of listeners for each Activity and forwards that activity's resumed, paused and
 * destroyed callbacks to them. The first registration that passes the API and null checks creates
 * the single registry and hooks one Application.ActivityLifecycleCallbacks into that activity's
 * application; later calls only add to the map. Activities are weak keys, and a destroy event
 * removes the activity's entry before notifying. unregisterListener drops a listener from every
 * activity's set.
 */
package appbrain.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Manages listeners for Activity Lifecycle events, only available on API >= 14.
 */
public final class ActivityLifecycleRegistry {

  public interface LifecycleListener {
    void onResumed();
    void onPaused();
    void onDestroyed();
  }

  private static ActivityLifecycleRegistry instance;
  /**
   * Weak keys let an unreachable Activity drop out with its set; each set holds a given listener
   * at most once.
   */
  WeakHashMap<Activity, Set<LifecycleListener>> listenersByActivity =
      new WeakHashMap<Activity, Set<LifecycleListener>>();

  /**
   * Returns the same listener it was given on every path, whether or not it was registered.
   */
  public static LifecycleListener registerListener(Activity activity, LifecycleListener listener) {
    if (Build.VERSION.SDK_INT < 14) {
      // Can't register lifecycle listener on Android API < 14.
      Log.println(Log.WARN, "AppBrain", "Can't register lifecycle listener on Android " +
          Build.VERSION.RELEASE + ". Mediated ads may not work optimally.");
      return listener;
    }
    if (activity == null) {
      Log.println(Log.WARN, "AppBrain", "Activity not found from Context, couldn't register " +
          "lifecycle listener. Mediated ads may not work optimally.");
      return listener;
    }
    if (instance == null) {
      // The callbacks are hooked only once, on the Application of the first activity seen, and
      // read the map through the captured registry.
      final ActivityLifecycleRegistry registry = instance = new ActivityLifecycleRegistry();
      activity.getApplication().registerActivityLifecycleCallbacks(
          new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity act, Bundle bundle) {}

            @Override
            public void onActivityDestroyed(Activity act) {
              // Removing before notifying means listeners hear of destruction once, and any later
              // pause or resume of that activity finds no set.
              Set<LifecycleListener> listeners = registry.listenersByActivity.remove(act);
              if (listeners != null) {
                for (LifecycleListener listener : listeners) {
                  listener.onDestroyed();
                }
              }
            }

            @Override
            public void onActivityPaused(Activity act) {
              Collection<LifecycleListener> listeners = registry.listenersByActivity.get(act);
              if (listeners == null) {
                // An activity without listeners gets an empty list, so the loop below runs zero
                // times.
                listeners = Collections.emptyList();
              } else {
                // Make a copy to avoid ConcurrentModificationExceptions.
                listeners = new ArrayList<LifecycleListener>(listeners);
              }
              for (LifecycleListener listener : listeners) {
                listener.onPaused();
              }
            }

            @Override
            public void onActivityResumed(Activity act) {
              Collection<LifecycleListener> listeners = registry.listenersByActivity.get(act);
              if (listeners == null) {
                listeners = Collections.emptyList();
              } else {
                // Make a copy to avoid ConcurrentModificationExceptions.
                listeners = new ArrayList<LifecycleListener>(listeners);
              }
              for (LifecycleListener listener : listeners) {
                listener.onResumed();
              }
            }

            @Override
            public void onActivitySaveInstanceState(Activity act, Bundle bundle) {}

            @Override
            public void onActivityStarted(Activity act) {}

            @Override
            public void onActivityStopped(Activity act) {}
          });
    }

    ActivityLifecycleRegistry registry = instance;

    // An already destroyed activity has had its destroy callback, so a listener added now would
    // never get onDestroyed and is not stored.
    if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
      return listener;
    }
    Set<LifecycleListener> listenerList = registry.listenersByActivity.get(activity);
    if (listenerList == null) {
      listenerList = new HashSet<LifecycleListener>();
      registry.listenersByActivity.put(activity, listenerList);
    }
    // Adding the same listener twice leaves one entry, so it is notified once per event.
    listenerList.add(listener);
    return listener;
  }

  public static void unregisterListener(LifecycleListener listener) {
    // Nothing was ever registered, so there is nothing to remove.
    if (instance == null) {
      return;
    }
    // The listener is not tied to one activity here, so every set is searched; emptied sets stay
    // until their activity is destroyed.
    for (Set<LifecycleListener> listeners : instance.listenersByActivity.values()) {
      listeners.remove(listener);
    }
  }
}
