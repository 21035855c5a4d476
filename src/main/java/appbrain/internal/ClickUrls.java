package appbrain.internal;

/** The banners' click URLs and their impressions. */
final class ClickUrls {
  private ClickUrls() {
  }

  /** The parameters that a banner adds to its click URL, e.g. "&bt=17&aid=3". */
  static final class ClickUrlBuilder {
    private final StringBuilder params = new StringBuilder();

    private ClickUrlBuilder add(String key, Object value) {
      params.append('&').append(key).append('=').append(value);
      return this;
    }

    ClickUrlBuilder setAnswerId(int answerId) {
      return add("ans", answerId);
    }

    ClickUrlBuilder setAdId(int adId) {
      return add("aid", adId);
    }

    ClickUrlBuilder setTitle(String title) {
      return add("tt", title);
    }

    ClickUrlBuilder setFlags(int flags) {
      return add("bt", flags);
    }

    @Override
    public String toString() {
      return params.toString();
    }
  }

  /** Counts a banner shown, in the SDK's local state (the label is its click URL). */
  static void reportImpression(String label) {
    RemoteSettings.incrementCount("banner_impressions");
  }
}
