/*
 * Runs the gallery screen: a three-column image grid, a side drawer of categories and a search ad
 * placeholder, with a GalleryController making the decisions. The controller receives intents,
 * clicks, category choices and activity results. It calls back into this activity through
 * showItems, which fills the drawer's category labels, and through showEmptyState, which restarts
 * paging of the grid and reloads the ad. The grid's GalleryAdapter and the drawer's
 * FlagHighlightAdapter both read from the same controller, as item source and as the navigator
 * that decides which category is highlighted.
 */
package com.appspot.swisscodemonkeys.gallery.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.common.AppCompatBaseActivity;
import app.common.Callback;
import app.common.DensityUtils;
import app.common.PlatformCompat;

import com.appspot.swisscodemonkeys.search.AdHelper;
import com.appspot.swisscodemonkeys.search.FallbackAdListener;
import com.appspot.swisscodemonkeys.search.LoadAdRunnable;
import com.appspot.swisscodemonkeys.gallery.controller.FlagResultController;
import com.appspot.swisscodemonkeys.gallery.controller.GalleryCallbacks;
import com.appspot.swisscodemonkeys.gallery.controller.GalleryController;
import com.appspot.swisscodemonkeys.gallery.controller.GalleryNavigator;
import com.appspot.swisscodemonkeys.libgallery.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.search.SearchAdView;

import java.util.List;

/**
 * Gallery screen with an image grid, a category drawer and a search ad.
 */
public class GalleryActivity extends
    AppCompatBaseActivity implements WallpaperListView {

  private static final String TAG = "b";

  /**
   * Static final, so the id is fetched once from PlatformCompat and the same value is used when
   * adding the search item and when matching it in onOptionsItemSelected.
   */
  private static final int searchMenuId =
      PlatformCompat.getInstance().nextId();

  private GalleryCallbacks galleryController;
  private GridView imageGrid;
  protected DrawerLayout drawerLayout;
  protected ListView categoryList;
  private GalleryAdapter imageAdapter;
  private ArrayAdapter<String> categoryAdapter;
  private FrameLayout adPlaceholder;
  private ActionBarDrawerToggle drawerToggle;

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The controller is created before the layout and the adapters, since both adapters built
    // below take it as their source.
    galleryController = new GalleryController(this, this,
        new FlagResultController(this));

    setContentView(R.layout.default_gallery_activity);

    imageGrid = (GridView) findViewById(R.id.image_grid);
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    categoryList = (ListView) findViewById(R.id.category_list);
    adPlaceholder = (FrameLayout) findViewById(R.id.adPlaceholder);

    // Three columns match the columns value hard-coded in GalleryAdapter, which uses it to split
    // the 3 dp gutter padding between the cells of a row; changing one without the other misplaces
    // the padding.
    imageGrid.setNumColumns(3);
    imageGrid.setEmptyView(findViewById(R.id.emptyView));
    imageAdapter = new GalleryAdapter(this,
        galleryController, DensityUtils.dpToPx(3.0F));
    imageGrid.setAdapter(imageAdapter);
    imageGrid.setOnScrollListener(imageAdapter.scrollListener);

    categoryAdapter = new FlagHighlightAdapter(
        this, galleryController);
    categoryList.setAdapter(categoryAdapter);
    categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView,
          View view, int i, long l) {
        // Category taps go through selectCategory, which also refreshes the highlight and closes
        // the drawer.
        selectCategory(i);
      }
    });
    // Set the drawer toggle as the DrawerListener
    drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
    // The toggle receives drawer events so the action bar indicator follows the drawer; it is kept
    // in a field for syncState and configuration changes.
    drawerLayout.setDrawerListener(drawerToggle);

    imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView,
          View view, int i, long l) {
        // The grid position is turned into its gallery item before being handed to the controller.
        galleryController.onItemClicked(imageAdapter.getItemAt(i));
      }
    });
    imageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long l) {
        // Long clicks are consumed without further action
        imageAdapter.getItemAt(i);
        return true;
      }
    });
    getSupportActionBar();
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // The launching intent is handed to the controller only after the views and adapters exist;
    // later intents arrive through onNewIntent.
    galleryController.handleIntent(getIntent());
    adview.AdTracker.trackActivity(this);
  }

  protected final void selectCategory(int index) {
    galleryController.selectCategory(index);
    // notifyDataSetChanged makes FlagHighlightAdapter redraw its rows, so the highlight moves to
    // the newly selected index.
    categoryAdapter.notifyDataSetChanged();
    drawerLayout.closeDrawer(categoryList);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    galleryController.handleIntent(intent);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Forwarding configuration changes here and calling syncState in onPostCreate keeps the drawer
    // indicator matching the drawer's real state, as ActionBarDrawerToggle requires.
    drawerToggle.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    drawerToggle.syncState();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // The search item is always shown in the action bar with its icon rather than in the overflow
    // menu.
    MenuItem searchMenuItem = menu.add(Menu.NONE, searchMenuId,
        Menu.NONE, R.string.search);
    searchMenuItem.setIcon(R.drawable.search);
    MenuItemCompat.setShowAsAction(searchMenuItem,
        MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    ActionBarDrawerToggle toggle = drawerToggle;
    boolean consumed;
    // Home toggles the drawer within its lock mode. It closes the drawer only if it is visible and
    // not locked open. It opens the drawer only if it is not locked closed. The press counts as
    // consumed whenever the drawer indicator is on, even if the lock blocked the action.
    if (item != null && item.getItemId() == android.R.id.home) {
      if (toggle.isDrawerIndicatorEnabled()) {
        int drawerLockMode = drawerLayout.getDrawerLockMode(GravityCompat.START);
        if (drawerLayout.isDrawerVisible(GravityCompat.START) && (drawerLockMode !=
            DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
          drawerLayout.closeDrawer(GravityCompat.START);
        } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
          drawerLayout.openDrawer(GravityCompat.START);
        }
        consumed = true;
      } else {
        consumed = false;
      }
    } else {
      consumed = false;
    }
    if (consumed) {
      return true;
    }
    // Search opens the system search UI with an empty initial query, no extra app data and local
    // rather than global search.
    if (item.getItemId() == searchMenuId) {
      startSearch("", false, null, false);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public final void showEmptyState() {
    // Clears the grid's paging state and requests the first page again, then rebuilds the ad for
    // the controller's current query.
    imageAdapter.reset();
    imageAdapter.loadNextPage();
    showSearchAd();
  }


  @Override public final void showItems(List<GalleryNavigator.Category> items) {
    // Labels are rebuilt from scratch; a category with a non-zero mode is labelled by the string
    // resource that mode names, otherwise by its query text, so a mode of 0 with query "cats"
    // shows "cats".
    categoryAdapter.clear();
    for (GalleryNavigator.Category category : items) {
      categoryAdapter.add(category.mode != 0 ? getResources().getString(
          category.mode) : category.query);
    }
    categoryAdapter.notifyDataSetChanged();
  }

  /** Show ad with query + google ads suffix. Fallback to regular ad */
  protected void showSearchAd() {
    // Nothing is shown when the layout has no ad placeholder.
    if (adPlaceholder == null) {
      return;
    }

    String query = galleryController.getQuery();
    new StringBuilder("search query: ").append(galleryController.getQuery());

    final ViewGroup viewToUpdate = adPlaceholder;
    Callback<AdHelper.ColorConfig> colorCallback =
        new Callback<AdHelper.ColorConfig>() {
          @Override
          public void onResult(AdHelper.ColorConfig result) {
            result.requestBuilder.setColorBackground(AdHelper.toHexColor(0x37474f));
            result.titleLinkColor = 0xff37474f;
            result.applyColors(0xffffff, 0xffffff, 0xc6c6c6);
          }
        };

    // Existing content is removed before either ad path adds a new one, so repeated calls do not
    // stack ads.
    viewToUpdate.removeAllViews();

    String channel = getString(scm.libads.R.string.search_ad_channel);

    // Without a query, or when the channel resource is empty, a regular ad is loaded into the
    // placeholder instead of the search ad.
    if (query == null || channel.isEmpty()) {
      AdHelper.loadAd(this, viewToUpdate);
      return;
    }

    LoadAdRunnable listener = new LoadAdRunnable(this, viewToUpdate);
    com.appbrain.StringLookup stringLookup = com.appbrain.AdSourceFactory.getAdSource();

    SearchAdView searchAdView = new SearchAdView(this);
    searchAdView.setAdUnitId("ms-app-pub-0000000000000000");
    searchAdView.setAdSize(AdSize.SEARCH);

    // The settings made here are defaults; colorCallback runs afterwards and overrides the
    // background, the title link color and the three applyColors values.
    AdHelper.ColorConfig config = new AdHelper.ColorConfig((byte) 0);
    config.requestBuilder.setChannel(channel);
    config.requestBuilder.setDetailedAttribution(false);
    config.requestBuilder.setNumber(1);
    config.applyColors(0x363636, 0x808080, 0x808080);
    config.requestBuilder.setIsTitleUnderlined(false);
    config.requestBuilder.setFontSizeTitle(14);
    config.requestBuilder.setAdvancedOptionValue("csa_lineHeightTitle", "14");
    config.requestBuilder.setFontSizeDescription(12);
    config.requestBuilder.setAdvancedOptionValue("csa_lineHeightDescription", "13");
    config.requestBuilder.setFontSizeAnnotation(10);
    config.requestBuilder.setFontSizeAttribution(10);
    config.requestBuilder.setFontSizeDomainLink(10);
    config.requestBuilder.setAdvancedOptionValue("csa_lineHeightDomainLink", "10");
    config.requestBuilder.setVerticalSpacing(2);
    // Disable ad extensions
    config.requestBuilder.setIsSiteLinksEnabled(false);
    config.requestBuilder.setIsSellerRatingsEnabled(false);
    config.requestBuilder.setIsPlusOnesEnabled(false);
    config.requestBuilder.setIsLocationEnabled(false);

    // Applied after the defaults above, so its applyColors call replaces the earlier one, and its
    // title link color is the one the wrapper uses below.
    colorCallback.onResult(config);

    // Append the remotely configured suffix to the query
    String defaultSuffix =
        getString(scm.libads.R.string.search_ad_default_suffix);

    // The ad query is the search query, a space and the suffix, so "cats" with suffix "x" becomes
    // "cats x".
    String suffix = stringLookup.lookupWithDefault("g_suffix",
        defaultSuffix);
    if (query != null) {
      config.requestBuilder.setQuery(query + " " + suffix);
    }
    // The listener wraps a LoadAdRunnable built for the same placeholder that the regular-ad path
    // above uses.
    searchAdView.setAdListener(new FallbackAdListener(listener));
    searchAdView.loadAd(
        config.requestBuilder.build());

    // Use a linear layout to add colored margins around the ad
    LinearLayout wrapper = new LinearLayout(this);
    wrapper.setOrientation(LinearLayout.VERTICAL);
    // OR-ing in 0xff000000 forces full opacity, so 0xff37474f stays as it is, and a color without
    // alpha such as 0x37474f would become opaque too.
    wrapper.setBackgroundColor(0xff000000 | config.titleLinkColor);

    // A 1 dp divider in the text color is added above the ad only when textColor is non-zero.
    if (config.textColor != 0) {
      View divider = new View(this);
      divider.setBackgroundColor(config.textColor);
      wrapper.addView(
          divider, new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              DensityUtils.dpToPx(1.0F)));
    }

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    // Margins around the ad are taken from config.titleMaxLines and config.textMaxLines, each
    // treated as dp and converted to pixels.
    int marginLeftRight = DensityUtils.dpToPx(config.titleMaxLines);
    int marginTopBottom = DensityUtils.dpToPx(config.textMaxLines);
    params.setMargins(marginLeftRight, marginTopBottom,
        marginLeftRight, marginTopBottom);
    wrapper.addView(searchAdView, params);

    // Fill the placeholder with the wrapper
    viewToUpdate.addView(wrapper,
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
  }

  @Override
  protected void onActivityResult(int requestCode,
        int resultCode, Intent data) {
    // Results are forwarded straight to the controller without calling super.
    galleryController.onActivityResult(requestCode, resultCode, data);
  }
}
