/*
 * Wraps a package name in a Runnable so that running it asks PackageUtils to launch that app.
 */
package appbrain.internal;

import app.common.PackageUtils;

final class AppLaunchRunnable implements Runnable {
  final String packageName;

  AppLaunchRunnable(String packageName) {
    this.packageName = packageName;
  }

  @Override
  public void run() {
    PackageUtils.launchApp(packageName);
  }
}
