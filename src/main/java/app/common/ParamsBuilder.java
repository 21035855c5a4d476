/*
 * Assembles one map of request parameters from AppProperties, Build fields, the stored referrer,
 * StoreInfo and the signature hash. Free-text values are URL-encoded through RequestSender, while
 * ids and numbers are put as they are. The keys "flavor" and "ref" are present only when there is
 * a value, so callers must treat them as optional.
 */
package app.common;

import android.os.Build;
import android.text.TextUtils;

import com.appbrain.ReferrerReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ParamsBuilder {

    /** Creates a map from general data that can be sent with any api call. */
    public static Map<String, String> buildParams() {
        AppProperties app = AppProperties.get();
        Map<String, String> params = new HashMap<String, String>();
        // Reading these may create and persist the SCM ids and the install time on the first call.
        params.put("scmid", app.getScmId());
        params.put("nscm", app.getNewScmId());
        params.put("aid", app.androidId);
        params.put("inst", Integer.toString(app.getInstalledSince()));
        // Installed packages as one comma-separated string, built by joinList.
        params.put("apps", joinList(StoreInfo.getInstalledPackages().get()));
        params.put("lang", RequestSender.urlEncode(app.language));
        params.put("sys", RequestSender.urlEncode(android.os.Build.VERSION.RELEASE));
        params.put("sdk", Integer.toString(android.os.Build.VERSION.SDK_INT));
        // ISO country codes of the network and the SIM, or empty strings when they are unknown.
        params.put("c1", app.simInfo.countryNetwork);
        params.put("c2", app.simInfo.countrySim);
        params.put("model", RequestSender.urlEncode(Build.BRAND + " " + Build.DEVICE));
        params.put("hm", RequestSender.urlEncode(android.os.Build.MODEL));
        params.put("man", RequestSender.urlEncode(android.os.Build.MANUFACTURER));
        params.put("prod", RequestSender.urlEncode(android.os.Build.PRODUCT));
        params.put("ver", Integer.toString(app.versionCode));
        params.put("installer", RequestSender.urlEncode(app.installer));
        String flavor = app.flavor;
        // Skipped when flavor is null or empty.
        if (!TextUtils.isEmpty(flavor)) {
            params.put("flavor", flavor);
        }
        String ref = ReferrerReceiver.retrieve();
        if (ref != null) {
            // referrer string may already be encoded
            if (!ref.contains("utm_source%3D") && !ref.contains("utm_source%3d")) {
                ref = RequestSender.urlEncode(ref);
            }
            params.put("ref", ref);
        }
        // The fixed library version, 153.
        params.put("appbrain", Integer.toString(app.libraryVersion));
        params.put("play", Integer.toString(StoreInfo.getPlayStoreCheck().get()));
        params.put("sig", String.valueOf(SignatureHash.getSignature()));
        return params;
    }

    /**
     * Joins with commas and no trailing separator; for example ["a", "b"] gives "a,b", and an
     * empty list gives "".
     */
    private static String joinList(List<String> list) {
        StringBuilder joined = new StringBuilder();
        for (String cp : list) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(cp);
        }
        return joined.toString();
    }
}
