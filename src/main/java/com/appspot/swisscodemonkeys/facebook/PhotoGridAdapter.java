/*
 * Pages through a Graph photo edge for the photos grid, turning each page of JSON into Photo
 * items. The PagingAdapter base calls the hooks overridden here. createItemView and bindItemView
 * render one thumbnail per cell. createErrorView offers a retry that asks for another page.
 * fetchPage runs a blocking Graph request and fills a PageResult from the request callback. The
 * shared params bundle carries the page size, the tagged filter for the user's own photos, fields
 * and the after cursor from one call to the next.
 */
package com.appspot.swisscodemonkeys.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.common.ImageDownloader;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.libimagepicker.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scm.UserReadableException;
import scm.adapters.PagingAdapter;
import scm.adapters.ScrollableModel;

public class PhotoGridAdapter extends PagingAdapter {

    private static final String TAG = "b";

    private final String albumId;

    /**
     * Kept across fetchPage calls so a cursor written in the callback is sent with the next
     * request.
     */
    private final Bundle params;

    @Override
    protected final void bindItemView(View itemView,
                                      Object item, int position) {
        FacebookPhotosActivity.Photo photo = (FacebookPhotosActivity.Photo) item;
        // The tag set in createItemView holds the ImageView, so binding needs no view lookup.
        ImageView imageView = (ImageView) itemView.getTag();
        // Cleared so a recycled cell does not keep an older thumbnail.
        imageView.setImageDrawable(null);
        ImageDownloader.getInstance().display(imageView, photo.thumbUrl);
    }

    public PhotoGridAdapter(Activity activity, String albumId) {
        super(activity, new ScrollableModel<FacebookPhotosActivity.Photo>());
        this.albumId = albumId;
        params = new Bundle();
        // 27 photos per page, nine full rows of the three-column grid.
        params.putString("limit", Integer.toString(27));
        // Matches the fixed entry from the albums screen; only that path gets type=tagged.
        if (albumId.equals("/me/photos")) {
            params.putString("type", "tagged");
        }
        // Reuses the albums screen's loading layout.
        loadingLayoutRes = R.layout.scm_fb_loading;
    }

    @Override
    protected final View createItemView(Activity activity) {
        View itemView = activity.getLayoutInflater().inflate(
                R.layout.scm_photo_item, null);
        // Tagged with its ImageView for bindItemView.
        itemView.setTag((ImageView) itemView.findViewById(R.id.ImageView01));
        return itemView;
    }

    @Override
    protected final View createErrorView(Activity activity) {
        View errorView = activity.getLayoutInflater().inflate(
                R.layout.scm_fb_error, null);
        errorView.findViewById(R.id.retry).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry triggers another page load.
                        loadNextPage();
                    }
                }
        );
        return errorView;
    }

    @Override
    protected final PageResult<FacebookPhotosActivity.Photo> fetchPage() throws IOException, UserReadableException {
        // Filled by the request callback. It holds items only if that callback has run by the time
        // graphRequest.executeAndWait() returns.
        final PageResult<FacebookPhotosActivity.Photo> result = new PageResult<FacebookPhotosActivity.Photo>();

        final GraphRequest graphRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), albumId, new GraphRequest.Callback() {
            @Override
            public final void onCompleted(GraphResponse response) {
                // Graph errors and parse failures are rethrown as RuntimeException from inside the
                // callback.
                if (response != null && response.getError() == null) {
                    try {
                        JSONObject responseData = response.getJSONObject();
                        // Parse response
                        JSONArray list = responseData.getJSONArray("data");

                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            FacebookPhotosActivity.Photo photo = new FacebookPhotosActivity.Photo();
                            // picture fills the grid cell; the first entry of images becomes
                            // fullUrl.
                            photo.thumbUrl = item.getString("picture");
                            JSONArray images = item.getJSONArray("images");
                            photo.fullUrl =
                                    images.getJSONObject(0).getString("source");
                            // A photo missing any of these keys throws, which aborts the whole
                            // page rather than skipping that item.
                            result.items.add(photo);
                        }
                        JSONObject paging = responseData.optJSONObject("paging");

                        result.hasMore =
                                paging == null || !paging.has("next");
                        if (!result.hasMore) {
                            params.putString("after", paging.getJSONObject("cursors").getString("after"));
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(
                                "Error while parsing ", e);
                    }

                } else {
                    FacebookRequestError error = response == null ? null : response.getError();
                    throw new RuntimeException(
                            "Error while loading." +
                                    (error == null ? "" : (" " + error.getErrorMessage())));
                }
            }
        });
        // Set on the shared bundle on every call, so the request carries limit, the optional type,
        // fields and any saved after cursor.
        params.putString("fields", "id,picture,images");
        graphRequest.setParameters(params);
        graphRequest.setVersion("v2.4");
        // Blocks the calling thread until the request completes.
        graphRequest.executeAndWait();
        return result;
    }
}
