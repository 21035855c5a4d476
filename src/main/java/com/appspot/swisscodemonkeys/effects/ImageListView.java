package com.appspot.swisscodemonkeys.effects;

import android.widget.ListAdapter;

/**
 * Common interface of the horizontal and vertical image lists.
 */
public interface ImageListView {

    /**
     * Receives the adapter position of the clicked item.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    void setAdapter(ListAdapter adapter);

    void setOnItemClickListener(ItemClickListener listener);
}
