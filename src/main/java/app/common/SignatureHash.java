package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Generates the MD5 signature of this APK.
 */
public class SignatureHash {
  private SignatureHash() {}
  private static final String TAG = "ao";

  public static String getSignature() {
    return SignatureHolder.signature;
  }

  private static String computeSignature() {
    try {
      Context appContext = AppContext.get();
      PackageManager pm = appContext.getPackageManager();
      String packageName = appContext.getPackageName();
      int flags = PackageManager.GET_SIGNATURES;
      PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
      if (packageInfo == null || packageInfo.signatures == null ||
          packageInfo.signatures.length == 0) {
        return null;
      }
      if (packageInfo.signatures.length > 1) {
        // Too many signatures, we don't know which one to hash.
        new StringBuilder("Unexpected number of signatures: ").append(packageInfo.signatures.length);
        return null;
      }
      return md5Base64(packageInfo.signatures[0].toByteArray());
    } catch (Exception e) {
      // Ignore; no signature is available then.
    }
    return null;
  }

  private static String md5Base64(byte[] signature) {
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(signature);
      byte[] md5 = digest.digest();
      // We could also convert to lowercase hex, but this is shorter:
      return Base64.encodeToString(md5, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    } catch (NoSuchAlgorithmException e) {
      return "";
    }
  }

  /**
   * Computes the signature lazily on first access.
   */
  private static final class SignatureHolder {
    private static final String signature = computeSignature();
  }
}
