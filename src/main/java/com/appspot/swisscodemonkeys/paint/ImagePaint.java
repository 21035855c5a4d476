/*
 * Runs the main editing screen. Three fragments (paint, effects, caption) become action bar tabs,
 * the image is loaded into shared sessions, and save or share writes the session bitmap through
 * SaveImageTask. Brush opacity and finger radius persist through preferences, while the tab index
 * and each tab's state go into the instance bundle. An ad handle is acquired around saving; for
 * sharing it stays held until the next resume. Leaving by back or home always asks first whether
 * to save.
 */
package com.appspot.swisscodemonkeys.paint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ah;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import chooser.DisplayItem;
import chooser.ItemPosition;
import chooser.ShareActivity;

import cmn.IdGenerator;
import cmn.SCMActionBarActivity;

import com.appspot.swisscodemonkeys.effects.app.EffectsSession;
import com.appspot.swisscodemonkeys.gallery.data.AttributionHelper;
import com.appspot.swisscodemonkeys.gallery.data.GalleryManager;
import com.appspot.swisscodemonkeys.gallery.data.GalleryUploadRequest;
import com.appspot.swisscodemonkeys.gallery.proto.GalleryItem;
import com.appspot.swisscodemonkeys.gallery.proto.GalleryItemUsage;
import com.appspot.swisscodemonkeys.image.ImageLoader;
import com.appspot.swisscodemonkeys.image.effects.ImageEffects;
import com.zalnonex.ads.AdHandle;
import com.zalnonex.ads.AdsManager;
import com.zalnonex.image.ImageSession;
import com.appspot.swisscodemonkeys.paintfx.R;
import com.google.protobuf.InvalidProtocolBufferException;

import scm.ShareResources;
import vw.ActivityInitializer;

public class ImagePaint extends SCMActionBarActivity {
	private static final String TAG = ImagePaint.class.getSimpleName();

	/**
	 * Ids come from IdGenerator once per class load, so they differ from each other and stay the
	 * same for every instance of this activity.
	 */
	private static final int saveMenuItemId = IdGenerator.getInstance().nextId();
	private static final int shareMenuItemId = IdGenerator.getInstance().nextId();

	ProgressDialog progressDialog;
	ImageEffects imageEffects;
	private AdHandle adHandle;
	/**
	 * Set from acquireAd until the handle is released, so repeated menu taps do not acquire a
	 * second handle; releaseAd does not clear it, so each caller resets it.
	 */
	private boolean adPending = false;
	private PaintFragment paintFragment;
	private EffectsFragment effectsFragment;
	private PaintTextOverlayFragment textOverlayFragment;
	private TabsManager tabsManager;

	void shareImage(Uri uri) {
		String signature = getString(R.string.email_signature) + " http://share.example/paint ";
		String subject = getString(R.string.email_subject);
		String text = signature.length() > 0 ? "\n\n\n-- \n" + signature + "\n" : signature;
		Intent intent = new Intent("android.intent.action.SEND");
		intent.putExtra("android.intent.extra.SUBJECT", subject);
		intent.putExtra("android.intent.extra.TEXT", text);
		intent.putExtra("android.intent.extra.STREAM", uri);
		intent.setType("image/jpg");
		// The send intent is wrapped in ShareActivity so the attribution url and a save-to-gallery
		// item in first position travel with it.
		ShareActivity.prepareIntent(intent);
		String attributionUrl = AttributionHelper.getAttributionUrl(getIntent());
		Intent chooserIntent = new Intent(this, ShareActivity.class);
		chooserIntent.putExtra("android.intent.extra.INTENT", intent);
		chooserIntent.putExtra("attribution_url", attributionUrl);
		chooserIntent.putExtra("display_items",
				new DisplayItem("save_to_gallery", ShareResources.Icons.saveToGallery, ItemPosition.FIRST));
		startActivity(chooserIntent);
	}

	/**
	 * Saves without sharing and passes onfinish on to SaveImageTask.
	 */
	void saveAndRun(Runnable onfinish) {
		saveImage(false, onfinish);
	}

	private void saveImage(boolean share, Runnable onfinish) {
		// The dialog is non-cancelable, so the back key cannot dismiss it while saving; it is kept
		// in a field so other code of the activity can reach it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.saving));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		if (d().a() == 2) {
			// If overlay tab is open, we draw the overlay first
			textOverlayFragment.commitOverlay();
		}
		// Read after any overlay commit, so a caption still being edited ends up in the saved
		// image.
		Bitmap bitmap = EffectsSession.getInstance().getBitmap();
		new SaveImageTask(this, bitmap, share, onfinish).execute();

		// Update gallery
		if (getIntent().hasExtra("extra_gallery_item")) {
			try {
				GalleryItem galleryItem = GalleryItem.parseFrom(getIntent().getByteArrayExtra("extra_gallery_item"));

				GalleryManager manager = GalleryManager.getInstance(this);
				GalleryUploadRequest request = new GalleryUploadRequest(galleryItem);
				request.updateLastUsed = true;
				manager.updateItem(galleryItem.getId(), GalleryItemUsage.USAGE, request);

			} catch (InvalidProtocolBufferException e) {
				// The gallery entry is left unchanged when the item cannot be parsed.
			}
		}
	}

	private void acquireAd() {
		if (!adPending) {
			adHandle = AdsManager.acquire(this);
			adPending = true;
		}
	}
	
	private void releaseAd() {
		AdsManager.release(this, adHandle);
		adHandle = null;
	}

	private void confirmLeave() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.save_image_before_leaving);

		builder.setPositiveButton(R.string.yes, new SaveAndLeaveListener(this));
		builder.setNegativeButton(R.string.no, new DiscardAndLeaveListener(this));
		builder.setNeutralButton(R.string.cancel, null);

		builder.show();
	}

	@Override
	public final void restorePreferences(SharedPreferences prefs) {
		super.restorePreferences(prefs);
		// Defaults of 255 and 30 apply when nothing was saved yet; the keys must match those
		// written in savePreferences.
		paintFragment.paintView.setOpacity(prefs.getInt("opacity", 255));
		paintFragment.paintView.setFingerRadius(prefs.getFloat("fingerSize", 30));
	}

	@Override
	public final boolean savePreferences(SharedPreferences.Editor editor) {
		super.savePreferences(editor);
		editor.putInt("opacity", paintFragment.paintView.opacity);
		editor.putFloat("fingerSize", paintFragment.paintView.fingerRadius);
		return true;
	}

	@Override
	public void onBackPressed() {
		confirmLeave();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityInitializer.initialize(this);
		useDefaultBehavior = false;
		imageEffects = new ImageEffects(this);

		paintFragment = new PaintFragment();
		effectsFragment = new EffectsFragment();
		textOverlayFragment = new PaintTextOverlayFragment();

		tabsManager = new TabsManager(b);

		tabsManager.addTab(paintFragment, getString(R.string.tab_paint), savedInstanceState);
		tabsManager.addTab(effectsFragment, getString(R.string.tab_effects), savedInstanceState);
		tabsManager.addTab(textOverlayFragment, getString(R.string.tab_caption), savedInstanceState);

		// Attach the tabs to the action bar
		ActionBar bar = d();
		tabsManager.actionBar = bar;
		bar.c();
		bar.f();
		// Iterates the tabs in the order they were added above: paint, effects, caption.
		for (TabInfo tab : tabsManager.tabs) {
			bar.a(bar.e().a(tab.title).a(tabsManager.tabListener));
		}

		Bitmap effectsBitmap = EffectsSession.getInstance().currentBitmap;
		Bitmap imageBitmap = ImageSession.getInstance().getBitmap();
		// A fresh load happens on first creation and also on a restore where either session has
		// lost its bitmap; only a restore with both bitmaps still in memory keeps the current
		// edit.
		if (savedInstanceState == null || effectsBitmap == null || imageBitmap == null) {
			// Discard the previous editing state before loading a new image
			EffectsSession session = EffectsSession.getInstance();
			if (session.paint != null) {
				session.paint.setShader(null);
			}
			if (session.currentBitmap != null) {
				// Bitmaps go back to the session's recycler before the fields are cleared, so the
				// session holds none of them once the new load starts.
				session.bitmapRecycler.recycle(session.currentBitmap);
			}
			if (session.cachedBitmap != null) {
				session.bitmapRecycler.recycle(session.cachedBitmap);
			}
			session.paint = null;
			session.currentBitmap = null;
			session.cachedBitmap = null;
			ImageSession.getInstance().setBitmap(this, null);
			ImageLoader.load(this, getIntent(), new ImageLoadCallback(this));
		}

		d().a(true);
		if (savedInstanceState != null) {
			// Reads the value stored under CurrentTab in onSaveInstanceState.
			int currentTab = savedInstanceState.getInt("CurrentTab");
			d().b(d().b(currentTab));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ah.a(menu.add(0, saveMenuItemId, 0, R.string.save_image).setIcon(R.drawable.ic_save), 2);
		ah.a(menu.add(0, shareMenuItemId, 0, R.string.send_image).setIcon(R.drawable.ic_share), 2);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == android.R.id.home) {
			confirmLeave();
		} else if (item.getItemId() == saveMenuItemId) {
			// For a plain save the handle is acquired and released within this call, and adPending
			// is reset so onResume has nothing left to release.
			acquireAd();
			saveImage(false, null);
			releaseAd();
			adPending = false;
		} else if (item.getItemId() == shareMenuItemId) {
			// For sharing the handle stays held and adPending stays true; the next onResume
			// releases it.
			acquireAd();
			saveImage(true, null);
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before releasing, so a later resume does not release the same handle
		// again.
		if (adPending) {
			adPending = false;
			releaseAd();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save current tab
		outState.putInt("CurrentTab", d().a());

		// Tab states are captured first so each savedState is current; they are stored under the
		// tab title, so two tabs with the same title would overwrite each other.
		tabsManager.saveTabStates(tabsManager.actionBar.a());
		for (TabInfo i : tabsManager.tabs) {
			outState.putParcelable("FragmentState." + i.title, i.savedState);
		}
	}
}
