package com.appspot.swisscodemonkeys.paint;

import android.graphics.ColorMatrixColorFilter;
import android.preference.PreferenceManager;

import com.appspot.swisscodemonkeys.image.effects.ImageEffects;
import com.appspot.swisscodemonkeys.paintfx.R;

import application.ImageLoaderBase;

import gallery.flow.CategorySource;

import gallerydata.GallerySearch;
import metadata.ShortcutSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import promo.FeatureProvider;
import promo.FeatureUnitConfig;
import promo.HelpAgent;

import content.CategoryProvider;

import core.ActivityDelegate;
import app.info.ValueHolder;

import store.ImageStore;

import app.scm.ProviderFactory;

import effectsinit.EffectsInitializer;

import fontdownload.FallbackCallback;
import fontdownload.FontDownloader;

import pelsaria.FamilyProto;

/**
 * Application setup for effects, fonts and promotion, and the source of gallery categories.
 */
public class PaintApplication extends ImageLoaderBase implements CategoryProvider, GallerySearch.SearchCallback, ShortcutSource {
    public static final GallerySearch.SearchResultsHolder searchResults = new GallerySearch.SearchResultsHolder();
    public static final List<CategorySource.CategoryItem> TOP_CATEGORIES = Arrays.asList(new CategorySource.CategoryItem[]{new CategorySource.CategoryItem(R.string.category_recently_popular, "RECENTLY_POPULAR"), new CategorySource.CategoryItem(R.string.category_alltime_popular, "ALLTIME_POPULAR")});
    public static final List<CategorySource.CategoryItem> DEFAULT_CATEGORIES = Arrays.asList(new CategorySource.CategoryItem[]{new CategorySource.CategoryItem(R.string.category_animals, "Animals"), new CategorySource.CategoryItem(R.string.category_nature, "Nature"), new CategorySource.CategoryItem(R.string.category_flowers, "Flowers"), new CategorySource.CategoryItem(R.string.category_landscapes, "Landscapes"), new CategorySource.CategoryItem(R.string.category_still_life, "Still life"), new CategorySource.CategoryItem(R.string.category_space, "Space"), new CategorySource.CategoryItem(R.string.category_beaches, "Beaches"), new CategorySource.CategoryItem(R.string.category_mountains, "Mountains"), new CategorySource.CategoryItem(R.string.category_action, "Action"), new CategorySource.CategoryItem(R.string.category_macro, "Macro"), new CategorySource.CategoryItem(R.string.category_abstract, "Abstract")});

    @Override
    public final List<CategorySource.CategoryItem> getCategories() {
        String string = PreferenceManager.getDefaultSharedPreferences(this).getString("categories", null);
        List<CategorySource.CategoryItem> defaults = DEFAULT_CATEGORIES;
        List<CategorySource.CategoryItem> list;
        if (string != null) {
            HashMap hashMap = new HashMap();
            for (CategorySource.CategoryItem categoryItem : defaults) {
                hashMap.put(categoryItem.cid, categoryItem);
            }
            String[] split = string.split(";");
            ArrayList<CategorySource.CategoryItem> arrayList = new ArrayList<>(split.length);
            list = arrayList;
            for (String str : split) {
                // Ids matching a default reuse its labelled item; unknown ids get a bare item.
                CategorySource.CategoryItem categoryItem2 = (CategorySource.CategoryItem) hashMap.get(str);
                if (categoryItem2 == null) {
                    categoryItem2 = new CategorySource.CategoryItem(str);
                }
                arrayList.add(categoryItem2);
            }
        } else {
            list = defaults;
        }
        List<CategorySource.CategoryItem> list2 = TOP_CATEGORIES;
        // The capacity is only a hint; a custom list longer than the defaults just grows the list.
        ArrayList<CategorySource.CategoryItem> arrayList2 = new ArrayList<>(defaults.size() + list2.size());
        arrayList2.addAll(list2);
        arrayList2.addAll(list);
        return Collections.unmodifiableList(arrayList2);
    }

    @Override
    public final void cleanSuggestions() {
        ValueHolder suggestionConfig = RecentSearchSuggestionProvider.suggestionConfig;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // ImageStore is switched off for the whole process before any activity starts.
        ImageStore.enabled = false;
        ActivityDelegate.emailLine = getString(R.string.extra_emailline);
        HelpAgent.init(this);
        // The static checks make effects and font setup run once per process.
        if (ImageEffects.context == null) {
            ImageEffects.context = getApplicationContext();
            float density = getResources().getDisplayMetrics().density;
            ColorMatrixColorFilter colorFilter = ImageEffects.colorFilter;
            new EffectsInitializer().init(this);
        }
        if (FontDownloader.instance == null) {
            FontDownloader fontDownloader = new FontDownloader(this);
            FontDownloader.instance = fontDownloader;
            List fontFamilies = fontDownloader.fontFamilies;
            if (fontFamilies.size() > 0) {
                // Only the first font family is downloaded at startup, with a fallback callback
                // starting from index 0.
                fontDownloader.downloadFont((FamilyProto) fontFamilies.get(0), new FallbackCallback(fontDownloader, 0));
            }
        }
        MoreAppsEntry moreAppsEntry = new MoreAppsEntry(getString(R.string.more_apps));
        FeatureUnitConfig.backgroundRes = R.drawable.feature_unit_bg;
        // -1 is the ARGB value 0xFFFFFFFF, opaque white.
        FeatureUnitConfig.textColor = -1;
        FeatureUnitConfig.moreAppsEntry = moreAppsEntry;
        FeatureProvider featureProvider = new FeatureProvider();
        Map<String, ProviderFactory.ProviderRegistration> map = ProviderFactory.registry;
        // An existing "SCMFeat" registration in the shared registry is kept, not replaced.
        if (!map.containsKey("SCMFeat")) {
            map.put("SCMFeat", featureProvider);
        }
    }
}
