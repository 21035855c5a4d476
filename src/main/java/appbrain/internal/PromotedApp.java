/*
 * Copies entry i of a PromotedAppsResponse into one immutable record. Most fields are read by
 * index from the response's parallel lists. Two fields, featured and campaignId, come from
 * response-wide values that every entry built from the same response shares.
 */
package appbrain.internal;

import scm.proto.PromotedAppsProto;

public final class PromotedApp {
  public final String packageName;
  public final String title;
  public final String description;
  public final String iconUrl;
  public final String category;
  public final String rating;
  public final int ranking;
  public final boolean featured;
  public final String campaignId;
  public final String trackingUrl;

  public PromotedApp(PromotedAppsProto.PromotedAppsResponse response, int i) {
    this.packageName = response.getName(i);
    this.title = response.getLabel(i);
    this.description = response.getUrl(i);
    this.iconUrl = response.getTag(i);
    this.category = response.getKeyword(i);
    this.rating = response.getCategory(i);
    // The priority list may be shorter than the others; a missing entry gives ranking 0. For
    // example, with two priorities, index 2 yields 0.
    this.ranking = response.getPriorityCount() > i ? response.getPriority(i) : 0;
    this.featured = response.enabled_;
    this.campaignId = response.region_;
    // An empty apps_ list falls back to the default entry's package name. A non-empty list must
    // hold index i, or get throws IndexOutOfBoundsException.
    this.trackingUrl = (
            response.apps_.size() == 0
            ? PromotedAppsProto.PromotedAppEntry.getDefaultInstance()
            : response.apps_.get(i)
    ).packageName_;
  }
}
