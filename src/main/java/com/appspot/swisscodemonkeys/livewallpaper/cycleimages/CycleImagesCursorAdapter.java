/*
 * Binds cursor rows to gallery tiles that show a thumbnail and, for selected rows, an overlay.
 * newView inflates the tile and builds a ViewHolder with its own thumbnail-sized ImageLoader,
 * stored as the view's tag. bindView takes the file path from column 1, shows the placeholder,
 * cancels the recycled holder's previous load and starts a ThumbnailLoadTask. It also shows the
 * overlay only when the path is in selectedPaths. The task decodes through the holder's loader and
 * then sets the bitmap, or the placeholder if decoding failed.
 */
package com.appspot.swisscodemonkeys.livewallpaper.cycleimages;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.common.SCMAsyncTask;

import com.appspot.swisscodemonkeys.image.ImageLoader;
import com.appspot.swisscodemonkeys.opengllib.R;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Cursor adapter showing image thumbnails, marking the selected ones with an overlay.
 */
public class CycleImagesCursorAdapter extends CursorAdapter {
  private static final String logTag = CycleImagesCursorAdapter.class.getSimpleName();
  /**
   * Paths are compared with column 1 of each row; edits to this set only show once the affected
   * views are bound again.
   */
  final Set<String> selectedPaths = new HashSet<String>();

  public CycleImagesCursorAdapter(Context context) {
    // Starts with no cursor, so the adapter shows no rows until a cursor is supplied; the flag has
    // the adapter watch that cursor for content changes.
    super(context, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    ViewHolder holder = (ViewHolder) view.getTag();
    try {
      final String path = cursor.getString(1);
      boolean selected = selectedPaths.contains(path);
      final File file = new File(cursor.getString(1));
      // The placeholder goes in first so a recycled view does not keep the previous row's image
      // while the new one loads.
      holder.thumbnail.setImageResource(R.drawable.placeholder);
      holder.file = file;
      // A recycled view still has the task of its previous row; it is cancelled without
      // interrupting its thread.
      if (holder.loadTask != null) {
        holder.loadTask.cancel(false);
      }
      // The task reads holder.file when it runs, so the file must be set before execute2 is
      // called.
      holder.loadTask = new ViewHolder.ThumbnailLoadTask(holder);
      holder.loadTask.execute2(new Void[0]);
      holder.overlay.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
    catch (Exception e) {
    }
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.selectable_gallery_item, null);
    ImageLoader imageLoader = new ImageLoader();
    // Thumbnails are bounded between 32 and 256, while the renderer's loader uses 128 and 1024 for
    // full images.
    imageLoader.setMaxSize(256);
    imageLoader.setMinSize(32);
    ViewHolder holder = new ViewHolder(imageLoader);
    holder.thumbnail = (ImageView) view.findViewById(R.id.image);
    holder.overlay = view.findViewById(R.id.overlay);
    view.setTag(holder);
    return view;
  }

  static final class ViewHolder {
    private final ImageLoader imageLoader;
    ThumbnailLoadTask loadTask;
    public View overlay;
    public ImageView thumbnail;
    public File file;

    public ViewHolder(ImageLoader imageLoader) {
      this.imageLoader = imageLoader;
    }

    protected final Bitmap loadBitmap() {
      try {
        return imageLoader.loadFile(file);
      }
      catch (IOException e) {
        // A null result makes onPostExecute keep the placeholder.
        return null;
      }
    }

    public static final class ThumbnailLoadTask extends SCMAsyncTask {
      private final ViewHolder holder;

      public ThumbnailLoadTask(ViewHolder holder) {
        this.holder = holder;
      }

      @Override
      protected Bitmap doInBackground2(Object[] params) {
        return holder.loadBitmap();
      }

      @Override
      protected void onPostExecute(Object o) {
        Bitmap bitmap = (Bitmap) o;
        if (bitmap == null) {
          holder.thumbnail.setImageResource(R.drawable.placeholder);
        }
        else {
          holder.thumbnail.setImageBitmap(bitmap);
        }
      }
    }
  }
}
