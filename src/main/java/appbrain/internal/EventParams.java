package appbrain.internal;

/** The parameters of a tracked event, written as its action. */
final class EventParams {
  private EventParams() {
  }

  /** One parameter, e.g. "i_id=new_green". */
  static String of(String key, String value) {
    return key + "=" + value;
  }
}
