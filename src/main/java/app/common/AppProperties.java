/*
 * Gathers app and device facts in the constructor run by init2, and exposes them as fields of the
 * instance returned by get(). The constructor needs AppContext to hold a context, and it assigns
 * packageName before the helpers that query the package manager with it. The SCM ids and the
 * install time are built by providers wrapped in LazyValue, and both are persisted as numbers in
 * the library preferences. Their reads fall back once to the default shared preferences. Most read
 * failures end in an empty string, zero, -1 or null rather than an exception.
 */
package app.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.util.Random;

/**
 * Holds properties of the app and the device.
 */
public class AppProperties {
    private static final String TAG = "m";

    /**
     * Assigned only by init2; get() throws until then, and each init2 call replaces it with a
     * freshly built instance.
     */
    private static volatile AppProperties instance;

    /**
     * Pairs the stored int id with the Base64 form of its 4 bytes and the Base64 form of the 8
     * bytes of the stored long.
     */
    private static final class ScmIds {
        final int id;
        final String scmId;
        final String newScmId;

        ScmIds(int id, String scmId, String newScmId) {
            this.id = id;
            this.scmId = scmId;
            this.newScmId = newScmId;
        }
    }

    /**
     * Each field is an empty string, never null, when the telephony value is unavailable; see
     * readSimInfo.
     */
    public static final class SimInfo {
        public final String countryNetwork;
        public final String countrySim;
        public final String operator;

        SimInfo(String countryNetwork, String countrySim, String operator) {
            this.countryNetwork = countryNetwork;
            this.countrySim = countrySim;
            this.operator = operator;
        }
    }

    /**
     * The library version.
     */
    final int libraryVersion = 153;
    /**
     * The package name with the first matching known prefix removed, or the full package name when
     * no prefix matches.
     */
    public final String shortPackageName;
    /**
     * Country and operator info of the network and the SIM.
     */
    public final SimInfo simInfo;

    public volatile String packageName;
    public final String flavor;
    /**
     * The android id of the device, or empty if there is none.
     */
    public final String androidId;

    /** A bundle of meta data that belongs to the application. */
    public final Bundle metaData;

    /**
     * The total device memory, in MB.
     */
    public final int totalMemoryMb;

    /**
     * Lazily computed SCM ids, derived from the android id.
     */
    private final Provider<ScmIds> scmIdCache;

    /**
     * The version of the current application.
     */
    public final int versionCode;

    private final Provider<Integer> installedSinceCache;

    /**
     * The current language code.
     */
    public final String language;

    /**
     * The installer package name, or empty if it could not be retrieved.
     */
    public final String installer;

    /**
     * Needs AppContext to be set first, because the constructor calls AppContext.get() and throws
     * otherwise.
     */
    static void init2() {
        instance = new AppProperties();
    }

    public static AppProperties get() {
        if (instance == null) {
            throw new IllegalStateException("AppProperties.get() called before init()");
        }
        return instance;
    }

    private AppProperties() {
        Context context = AppContext.get();
        // Must be assigned before readMetaData, readInstaller and getVersionCode, which all query
        // the package manager by this name.
        packageName = context.getPackageName();
        metaData = readMetaData();
        String appPackage = packageName;
        String shortAppPackage = PackageNames.stripPrefix(appPackage);
        shortPackageName = shortAppPackage != null ? shortAppPackage : appPackage;
        language = context.getResources().getConfiguration().locale.getLanguage();
        String id = Settings.Secure.getString(AppContext.get()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        androidId = id == null ? "" : id;
        installer = readInstaller();
        // Null when there is no manifest meta data or no string under "flavor".
        flavor = getMetaData("flavor");
        simInfo = readSimInfo();
        // -1 when the package manager has no info for this package.
        versionCode = PackageNames.getVersionCode(packageName);
        ActivityManager activityManager
                = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        totalMemoryMb = readTotalMemory(activityManager);
        // Zero when the activity manager is unavailable, matching readTotalMemory's fallback.
        glEsVersion = activityManager == null
                ? 0 : activityManager.getDeviceConfigurationInfo().reqGlEsVersion;
        scmIdCache = new LazyValue<ScmIds>(new Provider<ScmIds>() {
            @Override
            public ScmIds get() {
                int id = readIntPref("scmid");
                long newScmKey = readLongPref("newscmid");
                // Both values are zero only when neither has been stored yet, since zero doubles
                // as "missing". If just one is nonzero, the stored values are used as they are.
                if (id == 0 && newScmKey == 0) {
                    String androidId = Settings.Secure.getString(AppContext.get().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    // Missing and known invalid ids are treated as empty.
                    if (androidId == null || androidId.equals("9774d56d682e549c")
                            || androidId.equals("67ef2b122f51423f")) {
                        androidId = "";
                    }
                    // Each char is 97 plus a value from 0 to 15, so the generated id is 16 letters
                    // from 'a' to 'p'.
                    if (androidId.length() == 0) {
                        // No usable android id; generate a random one.
                        Random random = new Random();
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < 16; i++) {
                            sb.append((char) (97 + random.nextInt(16)));
                        }
                        androidId = sb.toString();
                    }
                    // The int id is the String hash of the android id, and the long is the first 8
                    // MD5 bytes packed low byte first by md5Hash.
                    id = androidId.hashCode();
                    newScmKey = PackageNames.md5Hash(androidId);
                    // Storing both values makes later calls, and later runs, skip this branch and
                    // reuse the same ids.
                    SharedPreferences.Editor edit = AppBrainPrefs.getInstance().prefs.get().edit();
                    edit.putInt("scmid", id);
                    edit.putLong("newscmid", newScmKey);
                    edit.apply();
                }

                // Encodes the 4 bytes of the id as URL-safe Base64.
                byte[] bytes = new byte[] {(byte) ((id >> 24) & 0xff),
                        (byte) ((id >> 16) & 0xff), (byte) ((id >> 8) & 0xff), (byte) (id & 0xff),};
                String scmId = Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP
                        | Base64.URL_SAFE);

                // Do the same for the long
                int len = 8;
                byte[] longBytes = new byte[len];
                // Little-endian, the reverse of the int's byte order: byte 0 holds the lowest 8
                // bits, and the 8 bytes encode to 11 chars with no padding.
                for (int j = 0; j < len; j++) {
                    longBytes[j] = (byte) ((newScmKey >> (8 * j)) & 0xffL);
                }
                String newScmId = Base64.encodeToString(longBytes, Base64.NO_PADDING | Base64.NO_WRAP
                        | Base64.URL_SAFE);
                return new ScmIds(id, scmId, newScmId);
            }
        });
        // Zero means nothing is stored, so the current time in seconds since the epoch is saved
        // and returned from then on.
        installedSinceCache = new LazyValue<Integer>(new Provider<Integer>() {
            @Override
            public Integer get() {
                int installedSince = readIntPref("installed-since");
                if (installedSince == 0) {
                    installedSince = (int) (System.currentTimeMillis() / 1000);
                    AppBrainPrefs.getInstance().prefs.get().edit()
                            .putInt("installed-since", installedSince).apply();
                }
                return installedSince;
            }
        });
        // Runs the installed-since provider through the preferences object's post, so the
        // first-seen time is recorded without waiting for a getInstalledSince call.
        AppBrainPrefs.getInstance().post(new Runnable() {
            @Override
            public void run() {
                AppProperties.this.installedSinceCache.get();
            }
        });
    }

    public final int getInstalledSince() {
        return this.installedSinceCache.get();
    }

    /**
     * Returns the current SCM id.
     */
    public final String getScmId() {
        // The first call may read the preferences and the android id, and may write new ids.
        return this.scmIdCache.get().scmId;
    }

    /**
     * Returns the current new SCM id.
     */
    public final String getNewScmId() {
        return this.scmIdCache.get().newScmId;
    }

    /**
     * The OpenGL ES version required by the device configuration.
     */
    public final int glEsVersion;

    /**
     * Returns null when the manifest has no meta data or the key has no string value.
     */
    public final String getMetaData(String key) {
        if (metaData == null) {
            return null;
        }
        return metaData.getString(key);
    }

    /**
     * Reads the metadata from the android manifest.
     */
    private Bundle readMetaData() {
        // Any failure, including an unknown package name, is passed to Preconditions.report and
        // yields null.
        try {
            ApplicationInfo appInfo = AppContext.get().getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return appInfo.metaData;
        } catch (Exception e) {
            Preconditions.report(e);
        }
        return null;
    }

    /**
     * Returns an empty string when no installer is recorded or the lookup throws.
     */
    private String readInstaller() {
        try {
            String installer = AppContext.get().getPackageManager().getInstallerPackageName(packageName);
            if (installer != null) {
                return installer;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * If a call throws partway, the values read before it are kept and the rest stay empty.
     */
    private static SimInfo readSimInfo() {
        String network = "";
        String country = "";
        String operator = "";
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.get().getSystemService(
                    Context.TELEPHONY_SERVICE);
            network = tm.getNetworkCountryIso();
            if (network == null) {
                network = "";
            }
            country = tm.getSimCountryIso();
            if (country == null) {
                country = "";
            }
            operator = tm.getSimOperator();
            if (operator == null) {
                operator = "";
            }
        } catch (Exception e) {
        }
        return new SimInfo(network, country, operator);
    }

    /**
     * Zero stands for "absent". A nonzero value found only in the default shared preferences is
     * copied into the library preferences, so later reads find it there. Any exception yields 0.
     */
    private static int readIntPref(String key) {
        SharedPreferences prefs = AppBrainPrefs.getInstance().prefs.get();
        try {
            int value = prefs.getInt(key, 0);
            if (value == 0) {
                value = PreferenceManager.getDefaultSharedPreferences(AppContext.get()).getInt(key,
                        0);
                if (value != 0) {
                    prefs.edit().putInt(key, value).apply();
                }
            }
            return value;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same lookup and one-time copy as readIntPref, for long values.
     */
    private static long readLongPref(String key) {
        SharedPreferences prefs = AppBrainPrefs.getInstance().prefs.get();
        try {
            long value = prefs.getLong(key, 0);
            if (value == 0) {
                value = PreferenceManager.getDefaultSharedPreferences(AppContext.get()).getLong(key,
                        0);
                if (value != 0) {
                    prefs.edit().putLong(key, value).apply();
                }
            }
            return value;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the total memory in whole MB, or 0 before API 16, with no activity manager, or on
     * any Throwable.
     */
    private static int readTotalMemory(ActivityManager activityManager) {
        // MemoryInfo.totalMem is only available from API 16.
        if (Build.VERSION.SDK_INT < 16) {
            return 0;
        }
        if (activityManager == null) {
            return 0;
        }
        try {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            // Integer division truncates; for example 2147483648 bytes gives 2147483648 / 1024 /
            // 1024 = 2048.
            return (int) (memInfo.totalMem / 1024 / 1024);
        } catch (Throwable t) {
            return 0;
        }
    }
}
