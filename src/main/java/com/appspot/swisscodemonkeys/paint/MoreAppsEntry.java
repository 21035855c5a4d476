/*
 * Text banner whose label string is supplied by its creator.
 */
package com.appspot.swisscodemonkeys.paint;

import appbrain.internal.TextBanner;

public final class MoreAppsEntry extends TextBanner {
    public MoreAppsEntry(String str) {
        super(str);
    }
}
