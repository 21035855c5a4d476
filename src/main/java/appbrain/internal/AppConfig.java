package appbrain.internal;

import com.appbrain.AdService;

/** The app's choices for the SDK; while unset, the SDK's defaults apply. */
public final class AppConfig {
  private static final AppConfig instance = new AppConfig();

  /** The border around the SDK's dialogs; null for none. */
  public volatile AdService.BorderSize borderSize;
  public volatile int borderColor;
  /** The id of the wake-up job; null for the SDK's own. */
  public volatile Integer jobId;

  public static AppConfig getInstance() {
    return instance;
  }
}
