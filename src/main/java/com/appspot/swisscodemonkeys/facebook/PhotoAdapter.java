/*
 * Pages photos from a Graph API path into a grid, 27 per request. loadPage runs a blocking Graph
 * request whose PhotosCallback adds the parsed items to the page result and writes the "after"
 * cursor back into requestParams, so each later loadPage call continues where the previous page
 * ended. Item views keep their ImageView in the view tag, and bindItemView reads it from there to
 * load the thumbnail.
 */
package com.appspot.swisscodemonkeys.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.appspot.swisscodemonkeys.paintfx.R;

import app.adapter.PagingAdapter;
import app.adapter.PageList;
import com.facebook.AccessToken;
import com.facebook.AccessTokenManager;
import com.facebook.GraphRequest;
import app.info.ImageLoader;

public final class PhotoAdapter extends PagingAdapter<FacebookPhotosActivity.PhotoItem> {

    public static final int START_INDEX = 0;
    public final String graphPath;
    /**
     * Shared with PhotosCallback, which stores the paging cursor here; it carries state from page
     * to page, so it is built once and not per request.
     */
    public final Bundle requestParams;

    public PhotoAdapter(Activity activity, String graphPath) {
        super(activity, new PageList<FacebookPhotosActivity.PhotoItem>());
        this.graphPath = graphPath;
        this.requestParams = new Bundle();
        requestParams.putString("limit", Integer.toString(27));
        // Only the "/me/photos" path also asks for type "tagged"; any other path sends just the
        // limit, the fields and any cursor.
        if (graphPath.equals("/me/photos")) {
            requestParams.putString("type", "tagged");
        }
        loadingLayout = R.layout.scm_fb_loading;
    }

    @Override
    public final Result<FacebookPhotosActivity.PhotoItem> loadPage() {
        final Result<FacebookPhotosActivity.PhotoItem> pageResult =
                new Result<FacebookPhotosActivity.PhotoItem>();

        final AccessToken user = AccessTokenManager.getInstance().currentAccessToken;
        GraphRequest.Callback callback = new PhotosCallback(this, pageResult);

        GraphRequest request = GraphRequest.newGraphPathRequest(user, graphPath, callback);
        // Requests id, picture and images; the callback reads picture as the thumbnail and the
        // first images entry as the full-size URL.
        requestParams.putString("fields", "id,picture,images");
        request.setParameters(requestParams);
        request.setVersion("v2.4");
        // Because the request completes here, the callback has already filled pageResult by the
        // time it is returned.
        request.executeAndWait();  // Run in the same thread, to block.

        return pageResult;
    }

    @Override
    public final void bindItemView(View view, Object item_obj, int position) {
        FacebookPhotosActivity.PhotoItem item =
                (FacebookPhotosActivity.PhotoItem) item_obj;
        // The tag holds the ImageView stored by createItemView, so only views made there can be
        // bound.
        ImageView imageView = (ImageView) view.getTag();

        // Clearing first keeps a recycled cell from showing an earlier thumbnail while the new one
        // loads.
        imageView.setImageDrawable(null);

        ImageLoader loader = ImageLoader.getInstance();
        String thumbnailUrl = item.thumbnailUrl;
        synchronized (loader) {
            loader.load(imageView, thumbnailUrl, 0, false, null);
        }
    }

    @Override
    public final View createRetryView(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.scm_fb_error, null);
        view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // requestParams changes only after a successful parse, so a retry sends the same
                // cursor as the request that failed.
                loadNextPage();
            }
        });
        return view;
    }

    @Override
    public final View createItemView(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.scm_photo_item, null);
        view.setTag((ImageView) view.findViewById(R.id.ImageView01));
        return view;
    }
}
