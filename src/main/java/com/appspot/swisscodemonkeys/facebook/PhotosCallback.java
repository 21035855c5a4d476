/*
 * Turns one page of a Graph photo response into PhotoItems added to the given page result. It
 * marks whether this was the last page and, if not, stores the "after" cursor in the adapter's
 * request parameters for the next request. Errors are thrown as RuntimeException rather than
 * recorded in the result.
 */
package com.appspot.swisscodemonkeys.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import app.adapter.PagingAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PhotosCallback implements GraphRequest.Callback {
    public final PhotoAdapter adapter;
    public final PagingAdapter.Result pageResult;

    public PhotosCallback(PhotoAdapter adapter,
            PagingAdapter.Result pageResult) {
        this.adapter = adapter;
        this.pageResult = pageResult;
    }

    @Override
    public final void onCompleted(GraphResponse response) {
        // A missing response or one carrying an error aborts; the message adds the error's k field
        // only when an error exists.
        if (response == null || response.error != null) {
            FacebookRequestError error = (response == null) ? null : response.error;
            throw new RuntimeException("Error while loading."
                    + (error == null ? "" : " " + error.k));
        }

        JSONObject result = response.jsonObject;
        try {
            JSONArray jArray = result.getJSONArray("data");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jo = jArray.getJSONObject(i);

                FacebookPhotosActivity.PhotoItem item =
                        new FacebookPhotosActivity.PhotoItem();
                item.thumbnailUrl = jo.getString("picture");
                // The full-size URL comes from the first entry of "images"; a missing or empty
                // array raises JSONException.
                item.fullUrl = jo.getJSONArray("images").getJSONObject(0).getString("source");

                // Items are added as they are parsed, so a JSONException on a later entry leaves
                // the earlier ones in pageResult.
                pageResult.items.add(item);
            }

            JSONObject paging = result.optJSONObject("paging");
            // A missing "paging" object or one without "next" marks the last page; paging with a
            // "next" link leaves loading open.
            pageResult.lastPage = paging == null || !paging.has("next");

            // Remember the cursor for the next page.
            if (!pageResult.lastPage) {
                JSONObject cursors = paging.getJSONObject("cursors");
                String afterNextPage = cursors.getString("after");
                // Writing "after" into the adapter's shared Bundle is what moves the next loadPage
                // call forward.
                adapter.requestParams.putString("after", afterNextPage);
            }
        } catch (JSONException e) {
            throw new RuntimeException("Error while parsing ", e);
        }
    }
}
