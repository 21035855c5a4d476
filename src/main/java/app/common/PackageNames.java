package app.common;

import android.content.pm.PackageInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PackageNames {
    private static final String tag = "o";

    private final static List<String> knownPrefixes = Collections.unmodifiableList(Arrays.asList(
            "com.appspot.swisscodemonkeys.",
            "com.zalnonex.",
            "com.appbrain.",
            "com.swiss_codemonkeys."));

    /**
     * Strips a known package prefix from the given package, or returns null if
     * no known package prefix found.
     */
    public static String stripPrefix(String pkg) {
        // Returns after the first matching prefix. A name equal to a prefix yields an empty
        // string.
        for (String prefix : knownPrefixes) {
            if (pkg.startsWith(prefix)) {
                return pkg.substring(prefix.length());
            }
        }
        return null;
    }

    /**
     * Checks if the given package name has a known prefix.
     */
    public static boolean hasKnownPrefix(String pkg) {
        for (String prefix : knownPrefixes) {
            if (pkg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** 
     * Calculates a MD5 hash of the given string and returns the first 8
     * bytes of the hash as a long.
     */
    public static long md5Hash(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(s.getBytes());
            long md5LowerHash = 0;
            for (int i = 0; i < 8; i++) {
                // Digest byte i fills bits 8i to 8i+7. Example: a digest starting 01 02 gives a
                // value whose low 16 bits are 0x0201.
                md5LowerHash |= (hash[i] & 0xFFL) << (i * 8);
            }
            return md5LowerHash;
        } catch (NoSuchAlgorithmException e) {
            // Could not calculate. Use custom method.
            long sum = 0;
            for (int i = 0; i < s.length(); i++) {
                int c = s.charAt(i);

                // Fallback rolling hash; overflow wraps as usual for long. Example: for "a", the
                // sum is (97 + 123) * 41 = 9020.
                sum = (sum * 7265812761L) + ((c + 123) * 41);
            }
            return sum;
        }
    }

    private PackageNames() {
    }

    /**
     * Returns the version code of the given package.
     * 
     * @return The version code or -1 if the package could not be found or was
     *         not installed.
     */
    public static int getVersionCode(String p) {
        PackageInfo pi = null;
        try {
            pi = AppContext.get().getPackageManager().getPackageInfo(p, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Any lookup failure is printed and mapped to -1.
        if (pi == null) {
            return -1;
        }
        return pi.versionCode;
    }
    
}
