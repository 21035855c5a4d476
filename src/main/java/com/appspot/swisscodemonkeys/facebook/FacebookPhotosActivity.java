/*
 * Shows a three-column grid of one album's photos and, when one is tapped, downloads that image
 * into a cache file and returns its Uri to the caller. The download runs through a static
 * AsyncLoader so that it outlives a recreated activity. onResume attaches a listener that finishes
 * with RESULT_OK on success, and onPause detaches it. A fresh launch or a finishing destroy
 * cancels the download. A semi-transparent loading view stays visible while the download is
 * pending.
 */
package com.appspot.swisscodemonkeys.facebook;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import app.common.AsyncLoader;
import app.common.IoUtils;

import com.libimagepicker.R;

import java.io.File;
import java.util.concurrent.Callable;

public class FacebookPhotosActivity extends FacebookLoginActivity {

    private static final String TAG = FacebookPhotosActivity.class.getSimpleName();

    /**
     * Static so a download survives activity recreation and is picked up by the new instance's
     * listener in onResume.
     */
    private static final AsyncLoader<Boolean> pendingResult =
            new AsyncLoader<Boolean>();

    private File cacheFile;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getIntent().getStringExtra("title"));

        // Fixed file name, so each pick overwrites the previously downloaded photo.
        cacheFile = new File(getExternalCacheDir(), "facebook_photo");
        // A new launch cancels any download left over from an earlier one; a restored instance
        // keeps it running.
        if (savedInstanceState == null) {
            pendingResult.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        pendingResult.setListener(new AsyncLoader.Callback() {
            @Override
            public final void onResult(Object result, int requestCode) {
                Boolean r = (Boolean) result;
                // Anything but TRUE, including null, counts as failure: the overlay is refreshed
                // and a toast shown, leaving the grid open for another pick.
                if (Boolean.TRUE.equals(r)) {
                    Intent intent = new Intent();
                    intent.setData(Uri.fromFile(cacheFile));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    updateLoadingVisibility();
                    Toast.makeText(FacebookPhotosActivity.this,
                            R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Restores the overlay for a download that is still pending after recreation.
        updateLoadingVisibility();
    }

    @Override
    protected void onPause() {
        // Detached while paused; onResume attaches a new listener bound to this instance.
        pendingResult.setListener(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only a real finish cancels; destruction for recreation keeps the download for the next
        // instance.
        if (isFinishing()) {
            pendingResult.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected final void loadContent() {
        setContentView(R.layout.scm_photos);

        int gridViewId = R.id.gridView;
        View foundView = findViewById(gridViewId);
        if (foundView == null) {
            // Fails fast, naming the id, if the layout lacks the grid.
            throw new NullPointerException("View not found: " + gridViewId);
        }
        GridView gridView = (GridView) foundView;
        View emptyView = findViewById(R.id.emptyView);
        loadingView = findViewById(R.id.loadingView);
        // Tinted from the theme background by getOverlayColor so the overlay matches the window.
        loadingView.setBackgroundColor(getOverlayColor());

        // The Graph path from the albums screen, such as /me/photos or an album id followed by
        // /photos.
        final String id = getIntent().getStringExtra("id");
        final PhotoGridAdapter adapter = new PhotoGridAdapter(this, id);

        gridView.setEmptyView(emptyView);
        gridView.setNumColumns(3);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(adapter.scrollListener);
        gridView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> parent,
                                                  View view,
                                                  int position, long id) {
                        final Photo photo = (Photo) adapter.getItem(position);
                        final String fullUrl = photo.fullUrl;
                        // The callable returns TRUE only after downloadTo completes without
                        // throwing; the outcome reaches the listener set in onResume.
                        pendingResult.load(0, new Callable<Boolean>() {
                            @Override
                            public final Boolean call() throws Exception {
                                IoUtils.downloadTo(fullUrl, cacheFile);
                                return Boolean.TRUE;
                            }
                        });
                        // Shows the overlay as soon as the download is queued.
                        updateLoadingVisibility();
                    }
                }
        );

        adapter.reset();
        adapter.loadNextPage();
        updateLoadingVisibility();
    }

    private void updateLoadingVisibility() {
        // Null until loadContent has run, e.g. when onResume comes before a login finishes.
        if (loadingView != null) {
            loadingView.setVisibility(
                    pendingResult.isLoading() ? View.VISIBLE : View.GONE);
        }
    }

    private int getOverlayColor() {
        int color = 0x66000000;
        TypedArray a = obtainStyledAttributes(
                new int[]{android.R.attr.windowBackground});
        try {
            // Keeps the background's RGB and forces alpha 0x66, e.g. white 0xFFFFFFFF becomes
            // 0x66FFFFFF. getColor throws when the attribute is a drawable rather than a color,
            // which leaves the default.
            color = (a.getColor(0, 0)&0xffffff)|0x66000000;
        } catch (Exception e) {
            // Not a color: keep the default overlay color
        }
        a.recycle();
        return color;
    }

    /**
     * fullUrl comes from the first entry of the Graph images list and is what gets downloaded;
     * thumbUrl feeds the grid cells.
     */
    static final class Photo {
        String thumbUrl;
        String fullUrl;
    }
}
