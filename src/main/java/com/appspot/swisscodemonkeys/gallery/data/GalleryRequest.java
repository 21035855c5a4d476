/*
 * Holds the changing state of one gallery query: a category or search text, and the last response
 * summary used for paging. It also holds the fixed query parameters, RPC client and stats that the
 * query is sent with.
 */
package com.appspot.swisscodemonkeys.gallery.data;

import com.appspot.swisscodemonkeys.gallery.proto.GalleryProto;

import scm.rpc.RpcClient;

public class GalleryRequest {

    private static final String TAG = "e";

    public final QueryParams queryParams;
    public String categoryName;
    public String queryText;
    public GalleryProto.Summary summary;

    public final RpcClient client;
    public final GalleryStats stats;

    public interface RequestOwner {
        GalleryRequest.QueryParams getQueryParams();
    }

    public GalleryRequest(RpcClient client, GalleryStats stats, GalleryRequest.QueryParams queryParams) {
        this.queryParams = queryParams;
        this.client = client;
        this.stats = stats;
    }

    public final void setQuery(String categoryName, String queryText) {
        this.categoryName = categoryName;
        this.queryText = queryText;
        // Clearing the positions and the summary makes the next load start at the first page, with
        // positions numbered from zero again.
        stats.positions.clear();
        this.summary = null;
    }

    public static final class QueryParams {
        public final String caption;
        public final boolean hidden;

        public QueryParams(String caption) {
            this.caption = caption;
            // Items are never requested hidden when parameters are built with this constructor.
            this.hidden = false;
        }
    }
}
