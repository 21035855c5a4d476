package com.appbrain;

public interface AdService {

  /**
   * The border size that will be drawn around the AdService.
   */
  public enum BorderSize {
    /** No border. */
    NONE(0),
    SMALL(2),
    MEDIUM(4),
    LARGE(8),
    ;

    public final int pixels;

    private BorderSize(int pixels) {
      this.pixels = pixels;
    }
  }

}
