package com.appbrain;

/** The options of an ad, which InterstitialBuilder fills and InterstitialOptions copies. */
public final class AdOptions {
  public enum Type {
    SMART
  }

  public enum Theme {
    SMART
  }

  public enum ScreenType {
    FULLSCREEN, DIALOG
  }

  /** The placement, which the ad server sees with the offer-wall request. */
  public String tag;
  public Type type = Type.SMART;
  public Theme theme = Theme.SMART;
  public ScreenType screenType;
  public AdId adId;
  public InterstitialListener listener;

  public void setPlacement(String placement) {
    tag = placement;
  }
}
