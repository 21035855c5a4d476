package com.appbrain;

import java.io.Serializable;

/**
 * An ad slot: a number and whether it serves interstitials or banners. Written as
 * "interstitial/&lt;id&gt;" or "banner/&lt;id&gt;".
 */
public final class AdId implements Serializable {
  /** The interstitial shown when the user leaves the app. */
  public static final AdId EXIT = new AdId(1, true);
  /** The offer wall that a promotion overlay opens. */
  public static final AdId OVERLAY = new AdId(2, false);

  public final int id;
  public final boolean interstitial;
  public final boolean isBanner;

  private AdId(int id, boolean interstitial) {
    this.id = id;
    this.interstitial = interstitial;
    this.isBanner = !interstitial;
  }

  /** Returns the ad id the text names, or null when it names none. */
  public static AdId parse(String text) {
    int slash = text == null ? -1 : text.indexOf('/');
    if (slash < 0) {
      return null;
    }
    String type = text.substring(0, slash);
    if (!type.equals("interstitial") && !type.equals("banner")) {
      return null;
    }
    try {
      return new AdId(Integer.parseInt(text.substring(slash + 1)), type.equals("interstitial"));
    } catch (NumberFormatException e) {
      return null;
    }
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof AdId && ((AdId) o).id == id && ((AdId) o).interstitial == interstitial;
  }

  @Override
  public int hashCode() {
    return interstitial ? id : -id;
  }

  @Override
  public String toString() {
    return (interstitial ? "interstitial/" : "banner/") + id;
  }
}
