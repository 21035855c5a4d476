package app.common;

/**
 * Static util functions.
 */
public final class StringUtil {
  /**
   * Returns a version of this String in which the first letter of every word is converted to
   * upper-case.
   */
  public static String toTitleCase(String str) {
    char[] chArray = str.toCharArray();
    boolean capitalize = true;
    char lastC = 0;
    StringBuilder sb = new StringBuilder();
    for (char c : chArray) {
      if (capitalize || lastC == ' ') {
        c = Character.toUpperCase(c);
        capitalize = false;
      } else {
        c = Character.toLowerCase(c);
      }
      lastC = c;
      sb.append(c);
    }
    return sb.toString();
  }

  /**
   * If the given text contains a white space character, it is broken into 2 lines at the white
   * space character closest to its middle.
   *
   * @param text the text to break
   * @return the line breaked text or the pure input if no line breaking could be done.
   */
  public static String insertLineBreak(String text) {
    if (text == null) {
      return null;
    }

    int p = text.length() / 2;
    int q = p;

    if (text.length() % 2 == 0) {
      // We start searching from the left side, if length is even
      p--;
    }

    int length = text.length();

    // Search away from the center at the same time from the left and from
    // the right to find white space
    while (p >= 0 || q < length) {
      if (p >= 0 && Character.isWhitespace(text.charAt(p))) {
        break;
      }
      if (q < length && Character.isWhitespace(text.charAt(q))) {
        p = q;
        break;
      }
      p--;
      q++;
    }

    if (p < 0) {
      // If we couldn't find a linebreak at all.
      return text;
    } else {
      String breaked = text.substring(0, p) + "\n" + text.substring(p + 1);
      return breaked;
    }
  }
}
