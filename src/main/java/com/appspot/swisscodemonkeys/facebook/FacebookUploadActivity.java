/*
 * Shares an image or text to Facebook through a FacebookSessionHelper. onCreate builds the helper
 * with the app id and the permission list and starts authorization, and onActivityResult forwards
 * results to the helper's client. setupViews fills the layout from the incoming intent and wires
 * the post and cancel buttons. uploadPhoto re-encodes the shared image as JPEG and posts it with
 * the message to me/photos.
 */
package com.appspot.swisscodemonkeys.facebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.IoUtils;
import cmn.SCMActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FacebookUploadActivity extends SCMActivity implements UploadViewSetup {

	private static final String logTag = FacebookUploadActivity.class.getSimpleName();

	private static final String[] permissions = new String[] {
		"user_photos", "user_photo_video_tags", "friends_photos",
		"friends_photo_video_tags", "publish_stream"
	};

	FacebookSessionHelper sessionHelper;

	@Override
	public final void setupViews() {
		setContentView(R.layout.facebook);
		
		try {
			// If the label lookup throws, appName keeps its field default.
			appName = getString(getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.labelRes);
		} catch (Throwable t) {
			// ignore
		}
		((TextView) findViewById(R.id.uploadTitle)).setText(getResources().getString(R.string.uploadTitle).replaceAll("%s", appName));
		
		Uri file_url = (Uri) getIntent().getParcelableExtra(android.content.Intent.EXTRA_STREAM);
		
		// With a stream the image is previewed and the message starts blank; otherwise the message
		// is prefilled from EXTRA_TEXT, or left empty.
		if (file_url != null){
			((ImageView) findViewById(R.id.image)).setImageURI(file_url);
			((EditText) findViewById(R.id.message)).setText("");
		}
		else {
			((EditText) findViewById(R.id.message)).setText(getIntent().getStringExtra(android.content.Intent.EXTRA_TEXT) != null ? getIntent().getStringExtra(android.content.Intent.EXTRA_TEXT) : "");
		}
		
		findViewById(R.id.post).setOnClickListener(new PostClickListener(this));
		findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
	}
	
	/**
	 * Returns the request's response string, or null when an IOException occurs.
	 */
	protected final String uploadPhoto() {
		try {
			Bundle parameters = new Bundle();
			parameters.putString("message", ((EditText) findViewById(R.id.message)).getText().toString());
			byte[] data = null;
			try {
				Uri uri = (Uri)getIntent().getParcelableExtra(android.content.Intent.EXTRA_STREAM);
				// openInputStream may throw FileNotFoundException, which is caught below so the
				// post goes ahead without an image.
				InputStream in = uri != null ? getContentResolver().openInputStream(uri) : null;
				Bitmap bi = null;
				if (in != null) {
					try {
						// decodeStream returns null for undecodable data, leaving data null.
						bi = BitmapFactory.decodeStream(in);
					} finally {
						IoUtils.closeQuietly(in);
					}
				}
				if (bi != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        // Quality 97 on the 0 to 100 scale.
		        bi.compress(Bitmap.CompressFormat.JPEG, 97, baos);
		        data = baos.toByteArray();
				bi.recycle();
				}
			} catch (FileNotFoundException e) {
				// upload without image data
			}
			// Put even when data is null.
			parameters.putByteArray("source", data);
			
			return sessionHelper.facebook.request("me/photos", parameters, "POST");
		} catch (IOException e) {}		
		
		return null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result to the Facebook client so the login flow can finish.
		sessionHelper.facebook.authorizeCallback(requestCode, resultCode, data);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String appId = FacebookSessionHelper.getAppId(this);
		sessionHelper = new FacebookSessionHelper(this, this, appId, permissions);
		sessionHelper.authorize();		
	}

	/**
	 * Field initializers run before onCreate, so this default is in place if the label lookup
	 * fails.
	 */
	private String appName = "Android app";

}
