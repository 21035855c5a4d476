package chooser;

import android.graphics.drawable.Drawable;

public interface ShareDisplay {
    /**
     * Declaration order matters: rank returns lists indexed by these ordinals, and ShareActivity
     * reads them by ordinal.
     */
    public enum ShareSection {
        FIRST,
        TOP,
        OTHER
    }

    public String getLabel();

    public Drawable getIcon();

    public String getPackageName();

    /**
     * May return null if the display uses the default class for the package.
     */
    public String getClassName();

    /**
     * If this display is explicitly a top-priority and previous click count won't sort it to the
     * top, explicitly override this.
     */
    public ShareSection getSection();
}
