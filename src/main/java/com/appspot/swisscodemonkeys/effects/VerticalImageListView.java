/*
 * ListView implementing ImageListView that sets its own width to the first row's natural width. A
 * DataSetObserver is registered on whichever adapter is set; on every data change it measures row
 * 0 with unconstrained specs and stores the width. onMeasure then forces that width exactly.
 * Clicks are forwarded by position only, and the view's instance state is not saved.
 */
package com.appspot.swisscodemonkeys.effects;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose width is the measured width of its first item.
 */
public class VerticalImageListView extends ListView implements ImageListView {

    /**
     * Width in pixels taken from the first row; zero when the adapter has no rows or after
     * invalidation.
     */
    private int itemWidth;

    public VerticalImageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSaveEnabled(false);
    }

    public VerticalImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSaveEnabled(false);
    }

    public VerticalImageListView(Context context) {
        super(context);
        setSaveEnabled(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter
        // drives the width.
        Adapter existingAdapter = getAdapter();
        if (existingAdapter != null) {
            existingAdapter.unregisterDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            // Measure the current items right away so itemWidth matches the new adapter.
            adapter.registerDataSetObserver(dataObserver);
            dataObserver.onChanged();
        }
    }

    @Override
    public void setOnItemClickListener(final ItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is ignored; for example, an itemWidth of 120 gives an exact 120
        // px spec whatever width the layout offered.
        super.onMeasure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                heightMeasureSpec);
    }

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            Adapter adapter = getAdapter();
            if (adapter.getCount() > 0) {
                int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                // Row 0 is built fresh with no convertView and no parent, so the list's own
                // recycled rows are left alone; measuring it with UNSPECIFIED specs yields its
                // preferred size.
                View view = adapter.getView(0, null, null);
                view.measure(measureSpec, measureSpec);
                itemWidth = view.getMeasuredWidth();
            } else {
                itemWidth = 0;
            }
            // Requests a new measure pass so onMeasure applies the updated width.
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set collapses the list to zero width until the next change.
            itemWidth = 0;
            requestLayout();
        }
    };
}
