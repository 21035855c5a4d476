/*
 * Shows the photos of one album in a three-column grid, with the album and the title read from the
 * intent extras "album" and "title". It applies the same access-token check as the album list. It
 * then hands the album to a PhotoGridAdapter, which also receives the grid's scroll events.
 */
package com.appspot.swisscodemonkeys.facebook;

import android.os.Bundle;
import android.widget.GridView;

import cmn.SCMActivity;

import com.R;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import vw.ActivityTracker;

/**
 * Activity for displaying a list of photos
 * 
 *
 */
public class PhotoList extends SCMActivity {

	PhotoGridAdapter adapter;

	/*
	 * (non-Javadoc)
	 * @see cmn.SCMActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		FacebookSdk.sdkInitialize(getApplicationContext());
		if (AccessToken.getCurrentAccessToken() == null) {
			finish(); // Not logged in
			return;
		}
		setContentView(R.layout.photo_list);
		setTitle(getIntent().getExtras().getString("title"));

		String album = getIntent().getExtras().getString("album");
		GridView grid = (GridView)findViewById(R.id.photo_grid);

		adapter = new PhotoGridAdapter(this, album);

		grid.setNumColumns(3);
		grid.setAdapter(adapter);

		// Scroll events go to the adapter
		grid.setOnScrollListener(adapter.scrollListener);
		grid.setOnItemClickListener(new PhotoClickListener(this));

		// The first load is requested only after the adapter, scroll listener and click listener
		// are attached to the grid.
		adapter.reset();
		adapter.loadMore();

		ActivityTracker.track(this);
	} // onCreate

} // class PhotoList
