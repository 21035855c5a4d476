/*
 * Lists the signed-in user's photo albums from the Graph API and hands the chosen album to
 * FacebookPhotosActivity. Once the base class has a valid token, it calls loadContent. That method
 * shows a loading layout and fires an asynchronous /me/albums request. The callback builds an
 * adapter with a fixed tagged-photos entry first, then one entry per album that has photos, and
 * swaps in a ListView. A tap starts the photos screen for a result under REQUEST_CODE.
 * onActivityResult then passes a picked image back to the caller, or closes this screen when the
 * photos screen signals logout.
 */
package com.appspot.swisscodemonkeys.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.Preconditions;
import app.common.ImageDownloader;
import app.common.UiThread;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.libimagepicker.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAlbumsActivity extends FacebookLoginActivity {

    private static final String TAG =
            FacebookAlbumsActivity.class.getSimpleName();

    /**
     * Taken once at class load from UiThread.nextRequestCode; onActivityResult matches returns
     * from the photos screen against it.
     */
    static final int REQUEST_CODE = UiThread.nextRequestCode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate may already call loadContent when a token is valid, so content setup can
        // happen before the title is set.
        super.onCreate(savedInstanceState);

        setTitle(R.string.facebook_albums);
    }

    @Override
    protected final void loadContent() {

        // Placeholder shown until the request callback replaces the content view with the album
        // list.
        setContentView(R.layout.scm_fb_loading);

        Bundle parameters = new Bundle();
        // Asks for the cover photo's sub-fields in the same request; the parser below reads name,
        // id, count and cover_photo.picture.
        parameters.putString("fields", "id,name,count,cover_photo{id,link," +
                "picture},type");
        final GraphRequest graphRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(),
                "/me/albums", new GraphRequest.Callback() {
                    @Override
                    public final void onCompleted(GraphResponse response) {
                        // A null response or any Graph error takes the else branch, which shows a
                        // toast and closes the screen.
                        if (response != null && response.getError() == null) {
                            final String responseData = response.getRawResponse();
                            final ArrayAdapter<Album> adapter =
                                    new ArrayAdapter<Album>(FacebookAlbumsActivity.this, 0) {
                                        @Override
                                        public final View getView(int position, View convertView,
                                                                  ViewGroup parent) {
                                            // Recycled rows are reused; only new rows are
                                            // inflated.
                                            if (convertView == null) {
                                                convertView = getLayoutInflater().inflate(
                                                        R.layout.scm_album_item, parent, false);
                                            }
                                            // Get the album views
                                            TextView nameView =
                                                    (TextView) convertView.findViewById(R.id.album_name);
                                            TextView countView =
                                                    (TextView) convertView.findViewById(R.id.count);
                                            ImageView iconView =
                                                    (ImageView) convertView.findViewById(R.id.albumIcon);

                                            final Album album = getItem(position);

                                            // Set the attributes
                                            nameView.setText(album == null ? null : album.title);
                                            // A count of 0 shows no number; the fixed "Photos of
                                            // You" entry never sets count, so it shows none.
                                            countView.setText(album == null || album.count == 0 ?
                                                    null : String.format(Locale.getDefault(), "%d",
                                                    album.count));
                                            // Cleared first so a recycled row does not keep the
                                            // previous album's cover; the fixed first entry passes
                                            // a null coverUrl.
                                            iconView.setImageDrawable(null);
                                            ImageDownloader.getInstance().display(iconView,
                                                    album == null ? null : album.coverUrl);
                                            return convertView;
                                        }
                                    };

                            // Add "Photos of you"
                            final Album photoOfYourself = new Album();
                            // Added before parsing so it stays at position 0 even if parsing
                            // fails. Its path is an edge rather than an album id, and
                            // PhotoGridAdapter checks for it to add type=tagged.
                            photoOfYourself.title = "Photos of You";
                            photoOfYourself.path = "/me/photos";
                            adapter.add(photoOfYourself);

                            // Parse response
                            try {
                                JSONObject jRepsonse = new JSONObject(responseData);
                                JSONArray data = jRepsonse.getJSONArray("data");

                                // Each album is parsed in its own try, so one malformed entry is
                                // reported and skipped while the rest still load.
                                for (int i = 0; i < data.length(); i++) {
                                    try {
                                        JSONObject item = data.getJSONObject(i);

                                        final Album album = new Album();
                                        album.title = item.getString("name");
                                        // Stored as a Graph path, e.g. id 123 becomes /123/photos,
                                        // so the photos screen can request it directly.
                                        album.path = "/" + item.getString("id") + "/photos";

                                        // A missing count becomes 0, which excludes the album
                                        // below.
                                        album.count = item.has("count") ?
                                                item.getInt("count") : 0;

                                        if (item.has("cover_photo")) {
                                            JSONObject cover_photo =
                                                    item.getJSONObject("cover_photo");
                                            if (cover_photo.has("picture")) {
                                                album.coverUrl =
                                                        cover_photo.getString("picture");
                                            }
                                        }

                                        // Empty albums are left out of the list.
                                        if (album.count > 0) {
                                            adapter.add(album);
                                        }
                                    } catch (JSONException e) {
                                        Preconditions.report(e);
                                    }
                                }

                            } catch (JSONException e) {
                                // If the body or its data array cannot be parsed, the list still
                                // appears with only the fixed entry.
                                Preconditions.report(e);
                            }

                            // Built in code and later set as the content view, replacing the
                            // loading layout.
                            final ListView listView = new ListView(FacebookAlbumsActivity.this);
                            listView.setDivider(null);
                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener(
                                    new AdapterView.OnItemClickListener() {
                                        @Override
                                        public final void onItemClick(AdapterView<?> parent,
                                                                      View view,
                                                                      int position, long id) {
                                            final Album album = adapter.getItem(position);

                                            Intent intent = new Intent(FacebookAlbumsActivity.this,
                                                    FacebookPhotosActivity.class);
                                            // The extra named id carries the full Graph path, not
                                            // a bare album id.
                                            intent.putExtra("id", album.path);
                                            intent.putExtra("title", album.title);
                                            // Started for a result so a picked photo can flow back
                                            // through onActivityResult.
                                            startActivityForResult(intent, REQUEST_CODE);
                                        }
                                    }
                            );
                            setContentView(listView);
                        } else {
                            FacebookRequestError error =
                                    response == null ? null : response.getError();
                            int duration = Toast.LENGTH_SHORT;
                            // The Graph error message is appended when one is present; the screen
                            // then finishes because there is nothing to show.
                            Toast toast = Toast.makeText(FacebookAlbumsActivity.this,
                                    "There was an error loading your photos." +
                                            ((error != null && error.getErrorMessage() != null) ?
                                                    " " + error.getErrorMessage() : ""), duration);
                            toast.show();
                            finish();
                        }
                    }
                });
        graphRequest.setParameters(parameters);
        graphRequest.setVersion("v2.4");
        // Returns at once, leaving the loading layout up until the callback above runs.
        graphRequest.executeAsync();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super forwards the result to the login callback manager when a login was started.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Passes the photos screen's data, which holds the downloaded file's Uri, straight
                // to this screen's caller.
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                // RESULT_FIRST_USER is the logout signal from the photos screen's menu, so the
                // albums screen closes too; a plain cancel leaves the user on the album list.
                finish();
            }
        }
    }

    /**
     * Row model: path is the Graph path sent to the photos screen, count 0 means absent or empty,
     * and coverUrl may stay null.
     */
    static final class Album {
        String title;
        String path;
        int count;
        String coverUrl;
    }
}
