/*
 * Shows the logged-in user's Facebook albums, built from a JSON string that the launching intent
 * passes under "albums". onCreate closes the activity when there is no current access token.
 * Otherwise it fills an AlbumAdapter with a fixed "Photos of You" entry, followed by each parsed
 * album that has a positive photo count. Every entry carries a Graph path ending in "/photos", and
 * AlbumClickListener receives the same adapter to handle taps.
 */
package com.appspot.swisscodemonkeys.facebook;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cmn.SCMActivity;

import com.R;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vw.ActivityTracker;

/**
 * Activity for displaying the album list
 * 
 *
 */
public class AlbumList extends SCMActivity {

	@SuppressWarnings("unused")
	private static final String tag = AlbumList.class.getSimpleName();

	/*
	 * (non-Javadoc)
	 * @see cmn.SCMActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate (Bundle state) {
		super.onCreate(state);
		FacebookSdk.sdkInitialize(getApplicationContext());
		// Without a current access token the activity closes before any layout is inflated.
		if (AccessToken.getCurrentAccessToken() == null) {
			finish(); // Not logged in
			return;
		}
		setContentView(R.layout.album_list);
		setTitle("Select Facebook Album");

		ListView list = (ListView) findViewById(R.id.album_list);
		ArrayAdapter<AlbumItem> adapter = new AlbumAdapter(this, this, R.layout.album_list_item);

		list.setAdapter(adapter);

		// Add the static "photo of me" album
		AlbumItem youItem = new AlbumItem();
		youItem.name = "Photos of You";
		youItem.graphPath = "/me/photos";
		// Added before parsing, so this entry sits at position 0 ahead of every parsed album.
		adapter.add(youItem);

		try {
			// Expects JSON shaped like {"data":[{...}]}. Malformed text or a missing "data" array
			// falls to the outer catch, which leaves only the fixed entry in the list.
			JSONObject graph = new JSONObject(getIntent().getExtras().getString("albums"));
			graph.toString(1);
			JSONArray array = graph.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				// Per-album catch: an album that lacks "name" or "id" is skipped, and the loop
				// goes on with the next one.
				try {
					JSONObject album = array.getJSONObject(i);
					AlbumItem item = new AlbumItem();
					item.name = album.getString("name");
					// For example, album id 123 gives graphPath "/123/photos".
					item.graphPath = "/" + album.getString("id") + "/photos";
					// A missing count becomes 0, so the album is then dropped by the count check
					// below.
					item.count = album.has("count")? album.getInt("count") : 0;
					if (album.has("cover_photo")) {
						JSONObject coverphoto = album.getJSONObject("cover_photo");
						if (coverphoto.has("picture")) {
							item.coverUrl = coverphoto.getString("picture");
						}
					}

					// Ignore an album if there are no photos visible
					if (item.count > 0) {
						adapter.add(item);
					}
				} catch (JSONException je) {
				}
			}
		} catch (JSONException e) {
			Log.w(tag, "Could not parse album list", e);
		}

		adapter.notifyDataSetChanged();

		list.setOnItemClickListener(new AlbumClickListener(this, adapter));
		ActivityTracker.track(this);
	} // onCreate

} // class AlbumList
