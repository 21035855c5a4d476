/*
 * Process-wide Application that supplies gallery categories, the search suggestion config and
 * empty-query parameters to the gallery and search components. getCategories puts the two top
 * categories first, followed by the user's saved list or the defaults. onCreate sets up
 * interstitials, the share signature, image effects, fonts and the feature unit once per process.
 */
package com.appspot.swisscodemonkeys.paint;

import android.preference.PreferenceManager;

import com.appspot.swisscodemonkeys.image.effects.ImageEffects;
import com.appspot.swisscodemonkeys.paintfx.R;

import application.ImageLoaderBase;

import com.appspot.swisscodemonkeys.gallery.controller.GalleryNavigator;
import com.appspot.swisscodemonkeys.gallery.data.GalleryAppProvider;
import com.appspot.swisscodemonkeys.gallery.data.GalleryRequest;
import com.appspot.swisscodemonkeys.search.ConfigProvider;
import com.appspot.swisscodemonkeys.search.SuggestionConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appbrain.internal.ProcessInitializer;
import appbrain.internal.ScmFeatureUnit;

import app.common.ActivityDelegate;

import com.zalnonex.ads.InterstitialHandler;

import com.zalnonex.image.font.FontDownloader;

public class PaintApplication extends ImageLoaderBase implements GalleryAppProvider, ConfigProvider, GalleryRequest.RequestOwner {
    /**
     * One empty-query parameter object, returned by every call to getQueryParams.
     */
    public static final GalleryRequest.QueryParams searchResults = new GalleryRequest.QueryParams("");
    public static final List<GalleryNavigator.Category> TOP_CATEGORIES = Arrays.asList(new GalleryNavigator.Category[]{new GalleryNavigator.Category(R.string.category_recently_popular, "RECENTLY_POPULAR"), new GalleryNavigator.Category(R.string.category_alltime_popular, "ALLTIME_POPULAR")});
    /**
     * Each entry's second argument is the category name used as the lookup key in getCategories.
     */
    public static final List<GalleryNavigator.Category> DEFAULT_CATEGORIES = Arrays.asList(new GalleryNavigator.Category[]{new GalleryNavigator.Category(R.string.category_animals, "Animals"), new GalleryNavigator.Category(R.string.category_nature, "Nature"), new GalleryNavigator.Category(R.string.category_flowers, "Flowers"), new GalleryNavigator.Category(R.string.category_landscapes, "Landscapes"), new GalleryNavigator.Category(R.string.category_still_life, "Still life"), new GalleryNavigator.Category(R.string.category_space, "Space"), new GalleryNavigator.Category(R.string.category_beaches, "Beaches"), new GalleryNavigator.Category(R.string.category_mountains, "Mountains"), new GalleryNavigator.Category(R.string.category_action, "Action"), new GalleryNavigator.Category(R.string.category_macro, "Macro"), new GalleryNavigator.Category(R.string.category_abstract, "Abstract")});

    @Override
    public final List<GalleryNavigator.Category> getCategories() {
        // Names are stored separated by ';'.
        String string = PreferenceManager.getDefaultSharedPreferences(this).getString("categories", null);
        List<GalleryNavigator.Category> defaults = DEFAULT_CATEGORIES;
        List<GalleryNavigator.Category> list;
        if (string != null) {
            // Keyed by name, so saved names reuse the default entries with their string resources.
            HashMap hashMap = new HashMap();
            for (GalleryNavigator.Category categoryItem : defaults) {
                hashMap.put(categoryItem.categoryName, categoryItem);
            }
            String[] split = string.split(";");
            ArrayList<GalleryNavigator.Category> arrayList = new ArrayList<>(split.length);
            list = arrayList;
            for (String str : split) {
                GalleryNavigator.Category categoryItem2 = (GalleryNavigator.Category) hashMap.get(str);
                // Unknown names get an entry built from the name alone; for example, "Nature;Cats"
                // yields the two top categories, the default Nature entry, then a new Cats entry.
                if (categoryItem2 == null) {
                    categoryItem2 = new GalleryNavigator.Category(str);
                }
                arrayList.add(categoryItem2);
            }
        } else {
            list = defaults;
        }
        List<GalleryNavigator.Category> list2 = TOP_CATEGORIES;
        // The capacity is only a hint; a saved list longer than the defaults still fits.
        ArrayList<GalleryNavigator.Category> arrayList2 = new ArrayList<>(defaults.size() + list2.size());
        arrayList2.addAll(list2);
        arrayList2.addAll(list);
        // Read-only, so callers cannot alter the category order.
        return Collections.unmodifiableList(arrayList2);
    }

    @Override
    public final SuggestionConfig getConfig() {
        // The same static object that the suggestion provider returns.
        return RecentSearchSuggestionProvider.suggestionConfig;
    }

    @Override
    public final GalleryRequest.QueryParams getQueryParams() {
        return searchResults;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The session pause of interstitials is switched off for the whole process before any
        // activity starts.
        InterstitialHandler.disableSessionPause();
        // Used as the signature line for shared content.
        ActivityDelegate.shareSignature = getString(R.string.extra_emailline);
        ProcessInitializer.initForMainProcess(this);
        // Effects and fonts are set up once per process; the first font is fetched at startup.
        ImageEffects.init(this);
        FontDownloader.init(this);
        MoreAppsEntry moreAppsEntry = new MoreAppsEntry(getString(R.string.more_apps));
        // Sets the feature unit's background (R.drawable.feature_unit_bg) and white text.
        ScmFeatureUnit.setViewFactory(moreAppsEntry);
        // Registered only after the view factory is set.
        ScmFeatureUnit.register();
    }
}
