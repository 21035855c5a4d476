/*
 * Adapts one package-manager ResolveInfo into a ShareDisplay. Icon and label are loaded through
 * the activity's PackageManager on each call, and the package and class come from the resolved
 * activity.
 */
package chooser;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public final class ResolveDisplay implements ShareDisplay {
    private final PackageManager packageManager;
    private final ResolveInfo resolveInfo;

    ResolveDisplay(Activity activity, ResolveInfo info) {
        this.packageManager = activity.getPackageManager();
        this.resolveInfo = info;
    }

    @Override
    public final Drawable getIcon() {
        return resolveInfo.loadIcon(packageManager);
    }

    @Override
    public final String getLabel() {
        return resolveInfo.loadLabel(packageManager).toString();
    }

    @Override
    public final String getPackageName() {
        return resolveInfo.activityInfo.packageName;
    }

    @Override
    public final String getClassName() {
        return resolveInfo.activityInfo.name;
    }

    @Override
    public final ShareSection getSection() {
        // A fixed OTHER leaves placement to ShareRanker's score, so recent picks or a package
        // weight can still lift this entry into the middle section.
        return ShareSection.OTHER;
    }
}
