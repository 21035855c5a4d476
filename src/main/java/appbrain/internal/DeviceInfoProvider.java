package appbrain.internal;

import app.common.ActivityDelegate;
import app.common.AppProperties;

import scm.proto.AppDescriptors;

/** Describes the app in the ad-server and stats requests. */
public final class DeviceInfoProvider {
  private static final DeviceInfoProvider instance = new DeviceInfoProvider();

  public static DeviceInfoProvider getInstance() {
    return instance;
  }

  /** Package and version code; with full also the start of the current session. */
  public AppDescriptors.AppDescriptor getAppDescriptor(boolean full) {
    AppProperties app = AppProperties.get();
    AppDescriptors.AppDescriptor.AppDescriptorBuilder builder =
        AppDescriptors.AppDescriptor.newBuilder()
            .setPackageName(app.packageName)
            .setVersionCode(app.versionCode);
    if (full) {
      builder.setSessionStart(ActivityDelegate.getSessionStart());
    }
    return builder.build();
  }
}
