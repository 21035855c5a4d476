package appbrain.internal;

/** The texts of the SDK's own views, by number. */
final class Strings {
  private Strings() {
  }

  static String get(int id, String language) {
    switch (id) {
      case 25:
        return "Loading...";
      default:
        return "";
    }
  }
}
