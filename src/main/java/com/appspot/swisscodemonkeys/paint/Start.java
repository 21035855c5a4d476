/*
 * Start screen where the user picks an image source (camera, device gallery, Facebook, last image
 * or the internal gallery) and then opens ImagePaintActivity with the chosen image. onCreate
 * builds the ImagePicker with two callbacks, binds the buttons to it, may open a source at once
 * from the launch extra, and sets up ads plus an EXIT interstitial. onResume reloads the
 * last-image thumbnail from the picker's store. onActivityResult passes every result to the picker
 * first and then handles results from the internal gallery. onBackPressed chooses between the
 * interstitial, an exit screen or a plain finish.
 */
package com.appspot.swisscodemonkeys.paint;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.common.AppCompatBaseActivity;
import app.common.Preconditions;
import app.common.UiThread;

import appbrain.internal.ActivityFinisher;
import tools.promo.Promotions;

import com.appspot.swisscodemonkeys.paint.views.LabeledImage;
import com.appspot.swisscodemonkeys.paintfx.R;
import com.zalnonex.ads.RemoveAds;

import com.appspot.swisscodemonkeys.gallery.data.AttributionUtil;
import com.appspot.swisscodemonkeys.image.ImageUtil;
import com.appspot.swisscodemonkeys.imagepicker.ImagePicker;
import com.appspot.swisscodemonkeys.imagepicker.LastImageStore;
import com.appspot.swisscodemonkeys.proto.messages.Messages.Setting;
import com.zalnonex.ads.InterstitialHandler;

import adview.SCMView;

public class Start extends AppCompatBaseActivity {

	/**
	 * Taken from UiThread.nextRequestCode; onActivityResult uses it to tell PaintGalleryActivity
	 * results apart from the picker's own requests.
	 */
	public static final int galleryRequestCode = UiThread.nextRequestCode();

	public ImagePicker pickerHelper;

	public enum LaunchAction {
		PICK_IMAGE,
		CAMERA,
		FACEBOOK,
		INTERNAL_GALLERY,
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker sees every result first and deals with its own request codes; the check below
		// only handles the internal gallery.
		pickerHelper.onActivityResult(requestCode, resultCode, data);

		if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK) {
			// An image was picked from the internal gallery
			Uri imageUri = data.getData();
			byte[] galleryItemInfo = data.getByteArrayExtra("extra_gallery_item");

			// License info is built from the gallery item bytes and saved with the URI as the last
			// image, so the last-image button can reopen it later.
			byte[] deviceImageUri = AttributionUtil.buildLicenseInfo(galleryItemInfo);
			pickerHelper.store.setLastImage(imageUri, deviceImageUri);

			AttributionUtil.launch(this, ImagePaintActivity.class, imageUri, deviceImageUri, galleryItemInfo);
		}
	}

	@Override
	public void onBackPressed() {
		// Stays null unless ads were enabled when onCreate ran.
		InterstitialHandler.InterstitialData interstitial = this.interstitial;
		if (InterstitialHandler.isAdEnabled(this)) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			if (!Promotions.hasRemovedAds(prefs)) {
				if (interstitial != null) {
					// An exit interstitial must be placed at EXIT and must not retry on error;
					// breaking either rule goes to Preconditions.fail.
					if (interstitial.location != InterstitialHandler.InterstitialLocation.EXIT) {
						Preconditions.fail("Always use an EXIT interstitial when leaving the app");
					}
					if (interstitial.retryOnError) {
						Preconditions.fail("Don't use a reloading interstitial when leaving the app");
					}
				}
				// Leaving the app is handed to ActivityFinisher; this method returns without calling
				// finish().
				InterstitialHandler.showInterstitial(this, interstitial, new ActivityFinisher(this));
				return;
			}
			// This line is reached only when ads were removed, so an exit screen is shown and the
			// method returns without calling finish().
			boolean adsRemoved = Promotions.hasRemovedAds(prefs);
			if (adsRemoved) {
				if (Promotions.useAlternateExitScreen) {
					Promotions.showExitScreen(this, new Promotions.AlternateExitScreen(), true);
				} else {
					Promotions.showExitScreen(this, new Promotions.DefaultExitScreen(), true);
				}
			}
			if (adsRemoved) {
				return;
			}
		}
		// This plain finish runs only when ads are disabled.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullscreen(false);

		setContentView(R.layout.start_activity);

		LabeledImage btnLastImage = (LabeledImage) findViewById(R.id.btn_last_image);

		// The first callback sets the last-image button's thumbnail. The second opens the paint
		// screen with null gallery info, because a picked image carries no gallery item.
		pickerHelper = ImagePicker.createPicker(
				this,
				btnLastImage::setSquareBitmap,
				(uri, deviceUri) -> AttributionUtil.launch(
						this, ImagePaintActivity.class, uri, deviceUri, (byte[])null));

		pickerHelper.bindCameraButton(findViewById(R.id.btn_camera));
		pickerHelper.bindGalleryButton(findViewById(R.id.btn_device_gallery));
		pickerHelper.bindFacebookButton(findViewById(R.id.btn_facebook));
		pickerHelper.bindLastImageButton(btnLastImage);
		findViewById(R.id.btn_online_gallery).setOnClickListener(v -> {
			startActivityForResult(new Intent(this, PaintGalleryActivity.class), galleryRequestCode);
			ImagePicker.logPick("internal_gallery");
		});

		// Clears the thumbnail until onResume loads the saved image.
		btnLastImage.setSquareBitmap(null);

		if (getIntent().hasExtra("com.appspot.swisscodemonkeys.LAUNCH")) {
			// The extra holds a serialized LaunchAction. Each value opens its source right away,
			// just like tapping the matching button.
			LaunchAction launchAction = (LaunchAction)getIntent().getSerializableExtra("com.appspot.swisscodemonkeys.LAUNCH");
			switch(launchAction) {
				case PICK_IMAGE:
					pickerHelper.openGallery();
					break;
				case CAMERA:
					pickerHelper.openCamera();
					break;
				case FACEBOOK:
					pickerHelper.openFacebook();
					break;
				case INTERNAL_GALLERY:
					openInternalGallery();
					break;
			}
		}

		// Ads
		ViewGroup adPlaceholder = (ViewGroup) findViewById(R.id.adPlaceholder);
		adPlaceholder.addView(SCMView.create(this));
		// Tied to the remove_ads view; hideAds runs once ads are removed.
		new RemoveAds<>(this, findViewById(R.id.remove_ads), "", this::hideAds);
		if (InterstitialHandler.isAdEnabled(this)) {
			// Only set when ads are enabled; onBackPressed reads it.
			interstitial = InterstitialHandler.getInterstitial(this, InterstitialHandler.InterstitialLocation.EXIT);
		}
	}

	public InterstitialHandler.InterstitialData interstitial;

	@Override
	public void onResume() {
		super.onResume();
		LastImageStore recentImages = pickerHelper.store;
		Setting recentImage = recentImages.getLastImage();
		// The key holds the last image's URI string, which is loaded at size 128 into the store's
		// callback. With no saved image, the callback gets null instead.
		if (recentImage != null && !TextUtils.isEmpty(recentImage.key)) {
			ImageUtil.loadBitmapAsync(recentImages.activity, Uri.parse(recentImage.key), 128, recentImages.callback);
		} else {
			recentImages.callback.onResult(null);
		}
	}

	public final void hideAds() {
		findViewById(R.id.adPlaceholder).setVisibility(View.GONE);
		findViewById(R.id.icon_ad).setVisibility(View.GONE);
		findViewById(R.id.remove_ads).setVisibility(View.GONE);
	}

	/**
	 * Does the same as the online gallery button's click listener set up in onCreate.
	 */
	public final void openInternalGallery() {
		startActivityForResult(new Intent(this, PaintGalleryActivity.class), galleryRequestCode);
		ImagePicker.logPick("internal_gallery");
	}
}
