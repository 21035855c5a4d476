/*
 * Lists category names as plain text rows and shades the row that the GalleryNavigator reports as
 * selected.
 */
package com.appspot.swisscodemonkeys.gallery.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.appspot.swisscodemonkeys.gallery.controller.GalleryNavigator;

/** ArrayAdapter that highlights the selected category. */
public final class FlagHighlightAdapter extends ArrayAdapter<String> {

  private final GalleryNavigator flagFilter;

  public FlagHighlightAdapter(Context context, GalleryNavigator flagFilter) {
    super(context, android.R.layout.simple_list_item_1);
    this.flagFilter = flagFilter;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View v = super.getView(position, convertView, parent);

    int color;
    // The selected row gets black at alpha 0x40, about a quarter opacity; other rows are set fully
    // transparent explicitly, since recycled row views would otherwise keep an old highlight.
    if (flagFilter.isSelected(position)) {
      color = 0x40000000;
    } else {
      color = 0x00000000;
    }
    v.setBackgroundColor(color);
    return v;
  }
}
