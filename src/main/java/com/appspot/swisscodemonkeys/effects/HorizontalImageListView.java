/*
 * Adapts HorizontalListView to ImageListView: each constructor turns off saved instance state, and
 * click handling wraps the ImageListView listener in the base view's position callback.
 */
package com.appspot.swisscodemonkeys.effects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;

import app.common.HorizontalListView;

/**
 * Horizontal list of images that reports item clicks by position.
 */
public class HorizontalImageListView extends HorizontalListView implements ImageListView {

    public HorizontalImageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With saving disabled, the view's own instance state is neither saved nor restored; each
        // constructor makes the same call.
        setSaveEnabled(false);
    }

    public HorizontalImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSaveEnabled(false);
    }

    public HorizontalImageListView(Context context) {
        super(context);
        setSaveEnabled(false);
    }

    /**
     * Exposes the base view's adapter through a public method.
     */
    public Adapter getAdapter() {
        return super.getAdapter();
    }

    @Override
    public void setOnItemClickListener(final ItemClickListener listener) {
        super.setOnItemClickListener(new HorizontalListView.PositionClickListener() {
            @Override
            public final void onPositionClicked(int position) {
                // Only the position is forwarded; a null listener fails here at click time rather
                // than when it is set.
                listener.onItemClick(position);
            }
        });
    }
}
