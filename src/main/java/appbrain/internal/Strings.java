/*
 * Maps a text number to a fixed English text for the SDK's own views.
 */
package appbrain.internal;

/** The texts of the SDK's own views, by number. */
final class Strings {
  private Strings() {
  }

  static String get(int id, String language) {
    switch (id) {
      case 0:
        return "More great apps";
      case 1:
        return "Apps you may like";
      case 2:
        return "Top free apps";
      case 3:
        return "Discover new apps";
      case 4:
        return "Show";
      case 5:
        return "See more";
      case 23:
        return "More";
      case 24:
        return "Go";
      case 25:
        return "Loading...";
      // Numbers with no case here, such as 6 to 22, give the empty string rather than null.
      default:
        return "";
    }
  }
}
