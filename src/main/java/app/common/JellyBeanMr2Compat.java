/*
 * Computes free storage with the API 18 long-valued StatFs getters.
 */
package app.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Environment;
import android.os.StatFs;

/**
 * PlatformCompat implementation for Android 4.3 (API 18).
 */
@TargetApi(18)
public class JellyBeanMr2Compat extends JellyBeanMr1Compat {
	@SuppressLint("NewApi")
	@Override
	public int getFreeStorageKb() {
		try {
			StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
			long freeBlocks = stat.getAvailableBlocksLong();
			// The result is in KB and capped at Integer.MAX_VALUE; for example 1,000,000 free
			// blocks of 4096 bytes give 4,000,000 KB.
			long freeSpace = Math.min(freeBlocks
					* stat.getBlockSizeLong()
					/ 1024, Integer.MAX_VALUE);
			return (int) freeSpace;
		} catch (Throwable e) {
			// -1 signals that the data directory could not be queried.
			return -1;
		}
	}
}
