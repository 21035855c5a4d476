package com.appspot.swisscodemonkeys.paint;

import promo.TitledEntry;

/**
 * Titled promo entry that PaintApplication installs as the more-apps entry.
 */
public final class MoreAppsEntry extends TitledEntry {
    public MoreAppsEntry(String str) {
        super(str);
    }
}
