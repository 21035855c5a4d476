/*
 * A singleton for the whole process that records gallery user actions through a StatsTracker.
 * indexItems numbers item titles in the order they arrive across pages. log builds a UserAction
 * whose position comes from that index, then records it through the sampled path when a flag type
 * is set and the plain path otherwise. Logging can be switched off through enabled. Positions are
 * cleared whenever a GalleryRequest starts a new query.
 */
package com.appspot.swisscodemonkeys.gallery.data;

import app.common.BuildInfo;

import com.appspot.swisscodemonkeys.gallery.proto.GalleryProto;
import com.zalnonex.stats.proto.StatsProto;

import java.util.HashMap;
import java.util.Map;

import stats.StatsTracker;

public class GalleryStats {

    private static final String TAG = "b";
    private static GalleryStats instance;

    private final GalleryProto.ItemFlag.Builder flagBuilder;
    private final StatsTracker tracker;
    /**
     * Keyed by title, which callers also pass to log as the session id, so items with the same
     * title share one position.
     */
    final Map<String, Integer> positions;
    public boolean enabled;

    private GalleryStats() {
        this.enabled = true;
        this.positions = new HashMap<>();
        this.flagBuilder = GalleryProto.ItemFlag.newBuilder();
        this.tracker = new StatsTracker();
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized GalleryStats getInstance() {
        if (instance == null) {
            instance = new GalleryStats();
        }
        return instance;
    }

    public final void log(String sessionId, GalleryProto.GalleryAction action, LogParams params) {
        boolean enabled;
        if (this.enabled) {
            BuildInfo.isDebug();
            enabled = true;
        } else {
            enabled = false;
        }
        if (!enabled) {
            new StringBuilder("GalleryStats disabled, ignoring action: ").append(action);
            return;
        }
        GalleryProto.UserAction.Builder statsBuilder = GalleryProto.UserAction.newBuilder();
        statsBuilder.setSessionId(sessionId);
        statsBuilder.setAction(action);
        Integer itemPosition = positions.get(sessionId);
        if (itemPosition != null) {
            statsBuilder.setPosition(itemPosition);
        } else {
            // -1 marks a title that has not been indexed since the last query reset.
            statsBuilder.setPosition(-1);
        }
        statsBuilder.setFlag(flagBuilder);

        if (params.sampled != null) statsBuilder.setSampled(params.sampled);
        if (params.flagType != null) statsBuilder.setFlagType(params.flagType);
        if (params.itemId != null) statsBuilder.setItemId(params.itemId);
        if (params.userId != null) statsBuilder.setUserId(params.userId);
        // Anonymous is written only when true, so a false value leaves the field unset.
        if (params.anonymous != null && params.anonymous) statsBuilder.setAnonymous(params.anonymous);

        GalleryProto.UserAction userAction = statsBuilder.build();

        // Actions with a flag type take the sampled path with a 0 argument; all others are
        // recorded directly.
        if (userAction.hasFlagType()) {
            tracker.recordSampled(StatsProto.StatsType.GALLERY, userAction.toByteString(), 0);
        } else {
            tracker.record(StatsProto.StatsType.GALLERY, userAction.toByteString());
        }
    }

    public final void indexItems(GalleryProto.Gallery gallery) {
        for (GalleryProto.GalleryItem item : gallery.items_) {
            // Example: after a reset, a first page of three titles gets 0, 1 and 2, and the next
            // page continues at 3. A repeated title takes the current size without growing the
            // map, so the next new title gets the same number.
            positions.put(item.title, positions.size());
        }
    }

    public static final class LogParams {
        public String itemId;
        public String userId;
        public GalleryProto.GalleryFlagType flagType;
        public Boolean sampled;
        public Boolean anonymous;

        public LogParams() {}
        /**
         * itemId is copied from mimeType and userId from imageUrl; each is null when that field is
         * absent.
         */
        public LogParams(GalleryProto.GalleryItem item) {
            this.itemId = item.hasMimeType() ? item.mimeType : null;
            this.userId = item.hasImageUrl() ? item.imageUrl : null;
        }
    }
}
