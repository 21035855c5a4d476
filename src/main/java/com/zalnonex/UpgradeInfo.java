package com.zalnonex;

/**
 * The notification that UpgradeReceiver.LastNotificationUpgrade shows once after an upgrade, and
 * the activity it opens.
 */
public final class UpgradeInfo {
  final int smallIcon;
  final int largeIcon;
  final CharSequence title;
  final CharSequence text;
  final Class<?> activityClass;
  /** Names the notification in the show and open events. */
  final String label;
  final int notificationId;

  public UpgradeInfo(int smallIcon, int largeIcon, CharSequence title, CharSequence text,
      Class<?> activityClass, String label, int notificationId) {
    this.smallIcon = smallIcon;
    this.largeIcon = largeIcon;
    this.title = title;
    this.text = text;
    this.activityClass = activityClass;
    this.label = label;
    this.notificationId = notificationId;
  }
}
