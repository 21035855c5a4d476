/*
 * Shows each album as a row with its name, its photo count and a cover image, reusing recycled row
 * views when the list supplies one. getView fills the three child views from the item at the given
 * position and passes the cover URL to the shared ImageLoader to fill the icon.
 */
package com.appspot.swisscodemonkeys.facebook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.appspot.swisscodemonkeys.paintfx.R;

import java.util.Locale;

import app.info.ImageLoader;

public final class AlbumAdapter extends ArrayAdapter<FacebookAlbumsActivity.AlbumItem> {
    public final FacebookAlbumsActivity activity;

    /**
     * Resource id 0 is passed because getView inflates its own row layout and never relies on the
     * default one.
     */
    public AlbumAdapter(FacebookAlbumsActivity activity, FacebookAlbumsActivity context) {
        super(context, 0);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(
                    R.layout.scm_album_item, parent, false);
        }

        TextView nameText = (TextView) view.findViewById(R.id.album_name);
        TextView countText = (TextView) view.findViewById(R.id.count);
        ImageView albumIcon = (ImageView) view.findViewById(R.id.albumIcon);

        FacebookAlbumsActivity.AlbumItem item = getItem(position);

        nameText.setText(item == null ? null : item.name);
        // A count of zero leaves the count blank rather than showing "0"; any other count is
        // formatted with the default locale, so 12 shows as "12" in an English locale.
        countText.setText(item == null || item.count == 0
                ? null
                : String.format(Locale.getDefault(), "%d", item.count));
        // Clearing the icon first stops a recycled row from showing the previous album's cover
        // while the new one loads.
        albumIcon.setImageDrawable(null);

        ImageLoader loader = ImageLoader.getInstance();
        String coverUrl = item == null ? null : item.coverUrl;
        // Calls into the shared loader are made while holding its monitor, so rows never call load
        // on it at the same time.
        synchronized (loader) {
            loader.load(albumIcon, coverUrl, 0, false, null);
        }
        return view;
    }
}
