package com.appspot.swisscodemonkeys.gallery.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.common.ImageDownloader;

import com.appspot.swisscodemonkeys.gallery.controller.SearchLoader;
import com.appspot.swisscodemonkeys.gallery.proto.GalleryProto;
import com.appspot.swisscodemonkeys.libgallery.R;

import java.io.IOException;

import scm.UserReadableException;
import scm.adapters.PagingAdapter;
import scm.adapters.ScrollableModel;

/**
 * Takes items from
 * {@link com.appspot.swisscodemonkeys.gallery.controller.SearchLoader#loadItems()}
 * and shows a cell for each image.
 */
public class GalleryAdapter
    extends PagingAdapter {

  private static final String TAG = "d";
  private SearchLoader itemSource;
  private int columns;
  private int gutter;

  @Override
  protected final void bindItemView(View convertView,
      Object item, int position) {
    GalleryProto.GalleryItem i = (GalleryProto.GalleryItem) item;
    ViewHolder viewHolder = (ViewHolder) convertView.getTag();
    String thumbUrl = i.getThumbnailUrl();
    // Spread the gutter between the columns of a row
    if (position % columns == 0) {
      // If first in a row, add some extra space on the right
      convertView.setPadding(0, 0, gutter * 2 / 3, gutter);
    } else if (position % columns == columns - 1) {
      // If last in a row, add some extra space on the left
      convertView.setPadding(gutter * 2 / 3, 0, 0, gutter);
    } else {
      // If in the middle of a row, add equal space on the sides
      convertView.setPadding(gutter / 3, 0, gutter / 3, gutter);
    }
    ImageDownloader.getInstance().display(viewHolder.image, thumbUrl,
        R.drawable.placeholder);
    // Impressions logged while a page is loading are muted by setStatsEnabled(false) in
    // onLoadStarted.
    itemSource.logImpression(i);
  }

  public GalleryAdapter(Activity activity, SearchLoader itemSource,
      int gutterPx) {
    super(activity, new ScrollableModel<GalleryProto.GalleryItem>());
    this.itemSource = itemSource;
    // This must equal the grid's setNumColumns value, or the padding pattern misaligns.
    columns = 3;
    gutter = gutterPx;
    loadingLayoutRes = R.layout.loading;
    errorListener = new PagingAdapter.ErrorListener() {
      @Override
      public void onLoadError(Activity activity) {
        Toast.makeText(activity,
            R.string.loading_error, Toast.LENGTH_LONG)
            .show();
      }
    };
  }

  public final GalleryProto.GalleryItem getItemAt(int index) {
    return (GalleryProto.GalleryItem) getItem(index);
  }

  @Override
  protected final View createItemView(Activity activity) {
    View convertView =
        LayoutInflater.from(activity).inflate(R.layout.gallery_item, null);
    ViewHolder tag = new ViewHolder();
    tag.image = (ImageView) convertView.findViewById(R.id.image);
    convertView.setTag(tag);
    return convertView;
  }

  /**
   * Creates the error view with a retry button.
   */
  @Override protected final View createErrorView(Activity activity) {
    View view = activity.getLayoutInflater().inflate(
        R.layout.simple_loading_error, null);
    view.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Retry requests the same next page that failed.
        loadNextPage();
      }
    });
    return view;
  }

  @Override
  protected final PagingAdapter.PageResult
      <GalleryProto.GalleryItem> fetchPage()
        throws IOException, UserReadableException {
    // IOException and UserReadableException propagate to PagingAdapter, which calls errorListener
    // to show a toast.
    return itemSource.loadItems();
  }

  @Override
  protected final void onLoadStarted() {
    // Stats are disabled before super starts the load and re-enabled only after
    // super.onPageLoaded. This keeps binds triggered inside those calls from logging impressions.
    itemSource.setStatsEnabled(false);
    super.onLoadStarted();
  }

  @Override
  protected final void onPageLoaded() {
    super.onPageLoaded();
    itemSource.setStatsEnabled(true);
  }

  /**
   * Holds the image view of a grid cell.
   */
  private static final class ViewHolder {

    ImageView image;
  }
}
