/*
 * Shows an adapter's items as one horizontal row inside a scroll view. The row is a LinearLayout
 * that is the scroll view's only child. setAdapter and every change the observer hears rebuild the
 * row through fill, which reuses the existing children. A click on an item reports its position to
 * the listener.
 */
package app.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row holding one view per adapter item. The row is filled again, reusing
 * the views at the same positions, whenever the adapter's data changes.
 */
public class HorizontalListView extends HorizontalScrollView {

  public interface PositionClickListener {
    void onPositionClicked(int position);
  }

  private final LinearLayout row;
  private ListAdapter adapter;
  private PositionClickListener clickListener;

  private final DataSetObserver observer = new DataSetObserver() {
    @Override
    public void onChanged() {
      fill();
    }

    @Override
    public void onInvalidated() {
      fill();
    }
  };

  public HorizontalListView(Context context) {
    this(context, null);
  }

  public HorizontalListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    row = new LinearLayout(context);
    row.setOrientation(LinearLayout.HORIZONTAL);
    addView(row);
  }

  public Adapter getAdapter() {
    return adapter;
  }

  public void setAdapter(ListAdapter adapter) {
    // The observer is taken off the previous adapter so that adapter's changes no longer refill
    // this row.
    if (this.adapter != null) {
      this.adapter.unregisterDataSetObserver(observer);
    }
    this.adapter = adapter;
    if (adapter != null) {
      adapter.registerDataSetObserver(observer);
    }
    fill();
  }

  public void setOnItemClickListener(PositionClickListener listener) {
    this.clickListener = listener;
  }

  /**
   * Each existing child at index i is offered to getView for reuse, and a different returned view
   * replaces it at the same index. Then any surplus children are trimmed: with 5 children and 3
   * items, children 3 and 4 are removed. A null adapter counts as 0 items, so the row is emptied.
   */
  private void fill() {
    int count = adapter == null ? 0 : adapter.getCount();
    for (int i = 0; i < count; i++) {
      View old = i < row.getChildCount() ? row.getChildAt(i) : null;
      View view = adapter.getView(i, old, row);
      if (view != old) {
        if (old != null) {
          row.removeViewAt(i);
        }
        row.addView(view, i);
      }
      final int position = i;
      // The listener is set again on every fill because each listener captures a fixed position,
      // and a reused view may now show another item.
      view.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (clickListener != null) {
            clickListener.onPositionClicked(position);
          }
        }
      });
    }
    if (row.getChildCount() > count) {
      row.removeViews(count, row.getChildCount() - count);
    }
  }
}
