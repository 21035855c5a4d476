package app.common;

import android.annotation.TargetApi;

/**
 * PlatformCompat implementation for Android 4.4W (API 20).
 */
@TargetApi(20)
public final class KitKatWatchCompat extends JellyBeanMr2Compat {
}
