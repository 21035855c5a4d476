/*
 * Implemented by the Application to supply the category list that GalleryController shows and
 * browses; ApplicationHolder only wraps an Application reference.
 */
package com.appspot.swisscodemonkeys.gallery.data;

import android.app.Application;

import com.appspot.swisscodemonkeys.gallery.controller.GalleryNavigator;

import java.util.List;

public interface GalleryAppProvider {
    List<GalleryNavigator.Category> getCategories();

    final class ApplicationHolder {
        public final Application application;

        public ApplicationHolder(Application application) {
            this.application = application;
        }
    }
}
