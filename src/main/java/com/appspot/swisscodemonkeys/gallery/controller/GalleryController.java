/*
 * Drives the gallery screen. An incoming intent becomes either a search query or a default
 * category, and result pages are then loaded over RPC for the view's paging list. Impressions and
 * clicks are logged, and clicks and activity results are passed on to the supplied listener. All
 * query state lives in one GalleryRequest: selectCategory and a search both reset it through
 * setQuery. After that, each loadItems call sends back the stored summary to get the next page.
 * The category list and query parameters come from the Application, which must implement the
 * matching provider interfaces.
 */
package com.appspot.swisscodemonkeys.gallery.controller;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.widget.Toast;

import adview.ActiveKeyHolder;
import adview.AdTracker;

import app.common.AppPrefsFactory;
import app.common.AppProperties;
import app.common.ServerConfig;
import app.common.UiThread;

import com.appspot.swisscodemonkeys.gallery.data.GalleryAppProvider;
import com.appspot.swisscodemonkeys.gallery.data.GalleryRequest;
import com.appspot.swisscodemonkeys.gallery.data.GalleryStats;
import com.appspot.swisscodemonkeys.gallery.proto.GalleryProto;
import com.appspot.swisscodemonkeys.gallery.view.WallpaperListView;
import com.appspot.swisscodemonkeys.search.ConfigProvider;
import com.appspot.swisscodemonkeys.search.SuggestionConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import scm.UserReadableException;
import scm.adapters.PagingAdapter.PageResult;
import scm.rpc.RpcClient;

public class GalleryController implements GalleryCallbacks {

    private static final String TAG = "b";
    /**
     * Built once per process from a backend list, a path prefix, a host key and a port; every
     * controller's RpcClient uses it.
     */
    private static final ServerConfig SERVER_CONFIG;

    static {
        ServerConfig.Builder builder = AppPrefsFactory.createPrefs("http://gallery-a.backend.example,http://gallery-b.backend.example");
        builder.fallbackUrl = "/api/gallery?action=";
        builder.hostKey = "server_gallery";
        builder.port = 8122;
        SERVER_CONFIG = builder.build();
    }

    private final List<Category> categories;
    protected final Activity activity;
    protected final WallpaperListView view;
    protected final GalleryStats stats;
    protected final ActivityResultListener callbacks;
    protected final GalleryRequest request;

    private final boolean getContent;
    /**
     * Position of the last category picked through selectCategory, or -1 before any pick; a search
     * leaves it unchanged.
     */
    private int selectedIndex = -1;

    public GalleryController(Activity activity, WallpaperListView view, ActivityResultListener callbacks) {
        this.activity = activity;
        this.view = view;
        this.stats = GalleryStats.getInstance();
        this.callbacks = callbacks;
        // The Application is cast to RequestOwner here and to GalleryAppProvider below; if it
        // lacks either interface, construction fails with a ClassCastException.
        GalleryRequest.RequestOwner requestOwner = (GalleryRequest.RequestOwner) activity.getApplication();
        request = new GalleryRequest(new RpcClient(SERVER_CONFIG), stats, requestOwner.getQueryParams());
        categories = ((GalleryAppProvider) this.activity.getApplication()).getCategories();
        // True when the activity was started to pick content; logged impressions and clicks are
        // then marked anonymous.
        getContent = TextUtils.equals(activity.getIntent().getAction(), Intent.ACTION_GET_CONTENT);
    }

    @Override
    public final void logImpression(GalleryProto.GalleryItem item) {
        GalleryStats.LogParams params = new GalleryStats.LogParams(item);
        params.anonymous = getContent;
        stats.log(item.title, GalleryProto.GalleryAction.IMPRESSION, params);
    }

    @Override
    public final PageResult<GalleryProto.GalleryItem> loadItems() throws IOException, UserReadableException {
        try {
            GalleryProto.ItemInfo.Builder builder = GalleryProto.ItemInfo.newBuilder();
            builder.setHidden(request.queryParams.hidden);
            // On the first page, summary is null because setQuery cleared it; later pages send
            // back the summary from the previous response.
            if (request.summary != null) {
                builder.setSummary(request.summary);
            }
            builder.setCaption(request.queryParams.caption);
            // Search text wins: when queryText is set it goes into the url field, and categoryName
            // is not sent.
            if (request.queryText != null) {
                builder.setUrl(request.queryText);
            } else {
                // Happens when loadItems runs with neither a category nor search text set.
                if (request.categoryName == null) {
                    throw new IllegalStateException("Both, category and query are null");
                }
                builder.setName(request.categoryName);
            }
            GalleryProto.ItemInfo searchRequest = builder.build();
            GalleryProto.Gallery result = request.client.call(searchRequest, "search", GalleryProto.Gallery.getDefaultInstance());
            PageResult<GalleryProto.GalleryItem> pageResult = new PageResult<>();
            pageResult.items = result.items_;
            // Indexing the titles lets later impression and click logs carry each item's position.
            request.stats.indexItems(result);
            // Paging stops once the response summary has flagged_ set.
            pageResult.hasMore = !result.getSummary().flagged_;
            request.summary = result.getSummary();
            return pageResult;
        } catch (UserReadableException e) {
            // The message is shown to the user on the UI thread, and the caller still sees the
            // failure.
            final String message = e.getMessage();
            UiThread.postToMain(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
            throw e;
        }
    }

    @Override
    public final void setStatsEnabled(boolean enabled) {
        stats.enabled = enabled;
    }

    @Override
    public final void selectCategory(int position) {
        // The position must be a valid index into the Application's category list, or get throws.
        String category = categories.get(position).categoryName;
        ActiveKeyHolder.getInstance().setActiveKey(category);
        // Clears any search text and resets paging and positions, so the view's next load starts
        // at page one of this category.
        request.setQuery(category, null);
        view.showEmptyState();
        AdTracker.trackPath("/browse/" + categories.get(position).categoryName);
        selectedIndex = position;
    }

    @Override
    public final boolean isSelected(int position) {
        return position == selectedIndex;
    }

    @Override
    public final void handleIntent(Intent intent) {
        // The category list is shown for every intent, before the code decides between search and
        // browse.
        view.showItems(categories);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            ActiveKeyHolder.getInstance().setActiveKey(query);
            // A search clears the category name, so loadItems sends only the query text.
            request.setQuery(null, query);
            // Recent suggestions are saved only when the Application also provides a
            // SuggestionConfig.
            if (activity.getApplication() instanceof ConfigProvider) {
                SuggestionConfig config = ((ConfigProvider) activity.getApplication()).getConfig();
                new SearchRecentSuggestions(activity, config.query, config.mode).saveRecentQuery(query, null);
            }
            try {
                // The platform always supports UTF-8, so the catch is not expected to run.
                AdTracker.trackPath("/search?q=" + URLEncoder.encode(query, "UTF-8"));
            } catch (UnsupportedEncodingException ignored) {}
            view.showEmptyState();
        } else {
            // Example: installed five days ago gives about 432000 seconds, which is above 259200
            // (three days), so category 0 is chosen. An install within three days chooses category
            // 1, so the list needs at least two entries.
            long secondsAfterInstall = System.currentTimeMillis() / 1000L - AppProperties.get().getInstalledSince();
            if ((int) secondsAfterInstall > 3 * 24 * 3600) {
                selectCategory(0);
            } else {
                selectCategory(1);
            }
        }
    }

    @Override
    public final void onItemClicked(GalleryProto.GalleryItem item) {
        GalleryStats.LogParams params = new GalleryStats.LogParams(item);
        params.anonymous = getContent;
        stats.log(item.title, GalleryProto.GalleryAction.CLICK, params);
        // The click is logged before the listener acts, so it is recorded even if the listener
        // finishes the activity.
        callbacks.onItemClicked(item);
    }

    @Override
    public final String getQuery() {
        return request.queryText;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        callbacks.onActivityResult(requestCode, resultCode, intent);
    }
}
