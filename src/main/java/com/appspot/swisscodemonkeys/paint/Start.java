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

import base.support.Checks;

import tools.promo.ExitCallback;
import tools.promo.Promotions;

import com.appspot.swisscodemonkeys.paint.views.LabeledImage;
import com.appspot.swisscodemonkeys.paintfx.R;
import com.zalnonex.ads.RemoveAds;

import common.BaseActivity;
import common.RequestCodes;

import shared.image.editor.data.intent.ImageIntents;
import shared.image.editor.picker.ImagePickerHelper;
import shared.image.editor.picker.RecentImageTracker;
import shared.image.editor.picker.model.RecentImage;
import shared.image.editor.util.ImageLoader;
import shared.services.Features;
import shared.services.ads.Interstitials;

import banner.BannerAds;

public class Start extends BaseActivity {

	public static final int galleryRequestCode = RequestCodes.next();

	public ImagePickerHelper pickerHelper;

	public enum LaunchAction {
		PICK_IMAGE,
		CAMERA,
		FACEBOOK,
		INTERNAL_GALLERY,
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker helper sees every result first. The branch below handles only this activity's
		// own gallery request.
		pickerHelper.onActivityResult(requestCode, resultCode, data);

		if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK) {
			// An image was picked from the internal gallery
			Uri imageUri = data.getData();
			byte[] galleryItemInfo = data.getByteArrayExtra("extra_gallery_item");

			byte[] deviceImageUri = ImageIntents.extractImageInfo(galleryItemInfo);
			// Remembering the image before opening the editor lets onResume show it on the
			// last-image button afterwards.
			pickerHelper.recentImages.remember(imageUri, deviceImageUri);

			ImageIntents.startEditor(this, ImagePaintActivity.class, imageUri, deviceImageUri, galleryItemInfo);
		}
	}

	@Override
	public void onBackPressed() {
		// Non-null only if ads were enabled in onCreate.
		Interstitials.Interstitial interstitial = this.interstitial;
		if (Features.ads.isEnabled()) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			if (!Promotions.hasRemovedAds(prefs)) {
				if (interstitial != null) {
					// A misconfigured interstitial is reported but still shown.
					if (interstitial.type != Interstitials.Type.EXIT) {
						Checks.reportError("Always use an EXIT interstitial when leaving the app");
					}
					if (interstitial.reloading) {
						Checks.reportError("Don't use a reloading interstitial when leaving the app");
					}
				}
				// Leaving the app is handed to ExitCallback; this method returns without calling
				// finish().
				Interstitials.show(this, interstitial, new ExitCallback(this));
				return;
			}
			// Reached only once ads are removed. An exit screen is shown instead of finishing
			// directly.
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
		// With ads disabled, the activity closes without any exit screen.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullscreen(false);

		setContentView(R.layout.start_activity);

		LabeledImage btnLastImage = (LabeledImage) findViewById(R.id.btn_last_image);

		// Images picked here go straight to the editor with no gallery item info. The thumbnail
		// callback feeds the last-image button.
		pickerHelper = ImagePickerHelper.create(
				this,
				btnLastImage::setSquareBitmap,
				(uri, deviceUri) -> ImageIntents.startEditor(
						this, ImagePaintActivity.class, uri, deviceUri, (byte[])null));

		pickerHelper.bindCameraButton(findViewById(R.id.btn_camera));
		pickerHelper.bindGalleryButton(findViewById(R.id.btn_device_gallery));
		pickerHelper.bindFacebookButton(findViewById(R.id.btn_facebook));
		pickerHelper.bindLastImageButton(btnLastImage);
		findViewById(R.id.btn_online_gallery).setOnClickListener(v -> {
			startActivityForResult(new Intent(this, PaintGalleryActivity.class), galleryRequestCode);
			pickerHelper.trackSource("internal_gallery");
		});

		// Starts empty; onResume fills it from the recent image tracker.
		btnLastImage.setSquareBitmap(null);

		// A launch action in the intent opens that image source immediately instead of waiting for
		// a button press.
		if (getIntent().hasExtra("com.appspot.swisscodemonkeys.LAUNCH")) {
			LaunchAction launchAction = (LaunchAction)getIntent().getSerializableExtra("com.appspot.swisscodemonkeys.LAUNCH");
			switch(launchAction) {
				case PICK_IMAGE:
					pickerHelper.pickImage();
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
		adPlaceholder.addView(BannerAds.createView(this));
		new RemoveAds<>(this, findViewById(R.id.remove_ads), "", this::hideAds);
		if (Features.ads.isEnabled()) {
			// The exit interstitial is loaded here so it can be ready by the time back is pressed.
			interstitial = Interstitials.load(this, Interstitials.Type.EXIT);
		}
	}

	public Interstitials.Interstitial interstitial;

	@Override
	public void onResume() {
		super.onResume();
		RecentImageTracker recentImages = pickerHelper.recentImages;
		RecentImage recentImage = recentImages.getRecentImage();
		// Reloaded on every resume, since a new image may have been remembered while away. With no
		// recent image, null clears the button.
		if (recentImage != null && !TextUtils.isEmpty(recentImage.uri)) {
			ImageLoader.loadThumbnail(recentImages.context, Uri.parse(recentImage.uri), 128, recentImages.thumbnailConsumer);
		} else {
			recentImages.thumbnailConsumer.accept(null);
		}
	}

	public final void hideAds() {
		findViewById(R.id.adPlaceholder).setVisibility(View.GONE);
		findViewById(R.id.icon_ad).setVisibility(View.GONE);
		findViewById(R.id.remove_ads).setVisibility(View.GONE);
	}

	/**
	 * Does the same as the online gallery button. The result returns through onActivityResult.
	 */
	public final void openInternalGallery() {
		startActivityForResult(new Intent(this, PaintGalleryActivity.class), galleryRequestCode);
		pickerHelper.trackSource("internal_gallery");
	}
}
