package app.common;

/** Asks the image server for an image at the size it is shown. */
public final class ScaledImageUrls {
  private ScaledImageUrls() {
  }

  public enum SizeArgument {
    WIDTH("w"), HEIGHT("h");

    final String key;

    SizeArgument(String key) {
      this.key = key;
    }
  }

  /** The URL with the size as a parameter, e.g. "/icon?id=3" at height 50: "/icon?id=3&h=50". */
  public static String getUrl(String url, int pixels, SizeArgument argument) {
    if (url == null || url.isEmpty()) {
      return "";
    }
    return url + (url.indexOf('?') < 0 ? '?' : '&') + argument.key + "=" + pixels;
  }
}
