/* STAND-IN: Google Analytics' HitBuilders (see GoogleAnalytics): a hit is a map of its fields. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {
  public static class HitBuilder<T extends HitBuilder<T>> {
    final Map<String, String> fields = new HashMap<String, String>();

    /**
     * Package-private in this stub, whereas the library's HitBuilder.set is public, so code
     * outside this package can't set a raw field here.
     */
    @SuppressWarnings("unchecked")
    final T set(String key, String value) {
      fields.put(key, value);
      return (T) this;
    }

    public T setCustomDimension(int index, String dimension) {
      return set("&cd" + index, dimension);
    }

    public Map<String, String> build() {
      return new HashMap<String, String>(fields);
    }
  }

  public static class EventBuilder extends HitBuilder<EventBuilder> {
    public EventBuilder() {
      set("&t", "event");
    }

    public EventBuilder setCategory(String category) {
      return set("&ec", category);
    }

    public EventBuilder setAction(String action) {
      return set("&ea", action);
    }

    public EventBuilder setLabel(String label) {
      return set("&el", label);
    }

    public EventBuilder setValue(long value) {
      return set("&ev", Long.toString(value));
    }
  }

  public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
    public ScreenViewBuilder() {
      set("&t", "screenview");
    }
  }
}
