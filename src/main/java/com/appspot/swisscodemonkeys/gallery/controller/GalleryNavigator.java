/*
 * Lets the view choose a category by position, read the current search text and check which
 * position is selected. Category describes one browsable entry.
 */
package com.appspot.swisscodemonkeys.gallery.controller;

public interface GalleryNavigator {
    void selectCategory(int position);

    String getQuery();

    boolean isSelected(int position);

    final class Category {
        public final int mode;
        public final String categoryName;
        public final String query;

        @Deprecated
        public Category(String query) {
            this.query = query;
            this.categoryName = query;
            this.mode = 0;
        }

        /**
         * Leaves query null; the deprecated constructor instead uses its text as both query and
         * name, with mode 0.
         */
        public Category(int mode, String category) {
            this.query = null;
            this.categoryName = category;
            this.mode = mode;
        }
    }
}
