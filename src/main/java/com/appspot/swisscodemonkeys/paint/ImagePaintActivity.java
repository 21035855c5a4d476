/*
 * Hosts the image editor, with paint, effects and caption tabs whose selection drives
 * ImagePaintPagerHandler, and a BitmapActions delegate that saves or shares the image held in the
 * static LayerUpdater. Leaving while an image is loaded goes through a save prompt, finish() is
 * routed through the interstitial handler, and finishWithoutPrompt reaches Activity.finish
 * directly. onResume attaches a result callback to the shared pending request and refreshes the
 * menu, and onPause resets it again. onCreateOptionsMenu shows loading views while a request is
 * pending, and the current tab and fragment states go into the instance state for the pager
 * handler to get back.
 */
package com.appspot.swisscodemonkeys.paint;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;

import com.appspot.swisscodemonkeys.paintfx.R;

import com.appspot.swisscodemonkeys.effects.app.ImageShareHelper;
import com.appspot.swisscodemonkeys.effects.app.SaveResultCallback;
import com.appspot.swisscodemonkeys.gallery.data.AttributionUtil;
import com.appspot.swisscodemonkeys.gallery.data.GalleryStats;
import com.appspot.swisscodemonkeys.gallery.proto.GalleryProto;
import com.appspot.swisscodemonkeys.image.ImageUtil;
import com.google.protobuf.InvalidProtocolBufferException;
import com.zalnonex.ads.InterstitialHandler;
import com.zalnonex.image.BitmapActions;
import com.zalnonex.image.ShareClickListener;
import com.zalnonex.image.SaveClickListener;
import com.zalnonex.image.layer.LayerImage;
import com.zalnonex.image.layer.LayerUpdater;
import com.zalnonex.image.layer.TextLayer;
import com.zalnonex.image.proto.ImageProto;

import adview.AdTracker;

import app.common.AppCompatBaseActivity;
import app.common.Preconditions;
import app.paint.ui.ImageLayerLoader;
import app.paint.ui.PurchaseCallback;

/**
 * Editor with paint, effects and caption tabs; the edited image lives in the static
 * LayerUpdater, so it can outlive a recreated activity.
 */
public class ImagePaintActivity extends AppCompatBaseActivity {
    /**
     * Built in onCreate; the menu, permission and lifecycle methods all depend on it.
     */
    public BitmapActions editorDelegate;
    public ImagePaintPagerHandler pagerHandler;
    public TabLayout tabLayout;
    /**
     * Obtained in onCreate and handed unchanged to maybeShowInterstitial whenever finish() runs.
     */
    public InterstitialHandler.InterstitialData session;

    /**
     * Yes saves and then finishes, No finishes without saving, and Cancel only closes the dialog.
     */
    public static class SaveConfirmDialog extends AppCompatDialogFragment {

        @Override
        public final Dialog onCreateDialog(Bundle bundle) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.save_image_before_leaving);
            DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    ((ImagePaintActivity) SaveConfirmDialog.this.getActivity()).editorDelegate.saveBitmap(true);
                }
            };
            builder.setPositiveButton(R.string.yes, yesListener);
            DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // This is the overridden finish(), so the interstitial handler still runs.
                    SaveConfirmDialog.this.getActivity().finish();
                }
            };
            builder.setNegativeButton(R.string.no, noListener);
            builder.setNeutralButton(R.string.cancel, null);
            return builder.create();
        }

        @Override
        public final void onResume() {
            super.onResume();
            // A dialog restored after recreation is dropped when there is no longer an image to
            // save.
            if (LayerUpdater.get().image == null) {
                dismissAllowingStateLoss();
            }
        }
    }

    // Finishes the activity directly, bypassing the overridden finish().
    public static void finishWithoutPrompt(ImagePaintActivity activity) {
        // Static access to the private superFinish, which skips the interstitial routing in
        // finish().
        activity.superFinish();
    }

    @Override
    public final void finish() {
        // The activity does not close here directly; closing is left to the interstitial handler
        // and a PurchaseCallback for this activity.
        InterstitialHandler.maybeShowInterstitial(this, this.session, new PurchaseCallback(this));
    }

    @Override
    public final void onBackPressed() {
        // With no image there is nothing to save, so the activity leaves at once.
        if (LayerUpdater.get().image == null) {
            finish();
        } else {
            new SaveConfirmDialog().show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AdTracker.trackActivity(this);
        this.showShare = false;
        setContentView(R.layout.activity_image_paint);
        Intent intent = getIntent();
        // The attribution text is used only when the extra parses and is to be shown; otherwise it
        // stays null.
        String attribution = AttributionUtil.getAttribution(intent);
        // getLayer always reads the shared LayerUpdater image; applyLayer receives the image and a
        // flag that is true for sending and false for saving, and only logs statistics.
        editorDelegate = new BitmapActions(this, bundle, attribution) {
            @Override
            public final LayerImage getLayer() {
                return LayerUpdater.get().image;
            }

            @Override
            public final void applyLayer(LayerImage layerDrawable2, boolean z) {
                Activity activity = ImagePaintActivity.this;
                // Gallery usage is logged only when the activity was started with a gallery item
                // extra.
                if (activity.getIntent().hasExtra("extra_gallery_item")) {
                    try {
                        GalleryProto.GalleryItem galleryItem = GalleryProto.GalleryItem.parseFrom(activity.getIntent().getByteArrayExtra("extra_gallery_item"));
                        GalleryStats tracker = GalleryStats.getInstance();
                        GalleryStats.LogParams update = new GalleryStats.LogParams(galleryItem);
                        tracker.log(galleryItem.title, GalleryProto.GalleryAction.USAGE, update);
                    } catch (InvalidProtocolBufferException e) {
                        // An unreadable gallery item is not tracked.
                    }
                }
                String str = z ? "send" : "save";
                for (LayerImage.Layer layer : layerDrawable2.layers) {
                    if (layer instanceof TextLayer) {
                        ImageProto.Font familyProto = ((TextLayer) layer).font;
                        String str2 = "";
                        String str3;
                        // A missing font or font name is logged as an empty label.
                        if (familyProto == null || (str3 = familyProto.name) == null) {
                            str3 = "";
                        }
                        if (familyProto != null) {
                            // Category number 0 is treated as 1 before the lookup, so an unset
                            // category is logged under category 1's name.
                            int category = familyProto.getCategory().getNumber();
                            if (category == 0) {
                                category = 1;
                            }
                            str2 = ImageProto.FontCategory.forNumber(category).name();
                        }
                        // One pair of events per text layer; other layer types are not counted.
                        AdTracker.trackEvent("font_family", str, str3, 1L);
                        AdTracker.trackEvent("font_category", str, str2, 1L);
                    }
                }
            }
        };
        if (bundle == null) {
            // A fresh start clears layerSwitchChecked, and a recreation keeps it.
            PreferenceManager.getDefaultSharedPreferences(this).edit().remove("layerSwitchChecked").apply();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The handler gets the saved bundle so that it can restore the tab index and fragment
        // states written in onSaveInstanceState.
        this.pagerHandler = new ImagePaintPagerHandler(fragmentManager, bundle);
        int currentIndex = this.pagerHandler.currentIndex;
        // Shown explicitly, because the tab listener is attached only after the tabs are added, so
        // selecting a tab during setup does not reach showFragment.
        this.pagerHandler.showFragment(currentIndex);
        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        matchActionBarElevation(this.tabLayout);
        TabLayout tabLayout = this.tabLayout;
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(R.string.tab_paint);
        // Tabs are added in the order 0, 1, 2, matching the handler's fragment indices, and only
        // the one equal to currentIndex starts selected.
        tabLayout.addTab(tab, currentIndex == 0);
        TabLayout tabLayout2 = this.tabLayout;
        TabLayout.Tab tab2 = tabLayout2.newTab();
        tab2.setText(R.string.tab_effects);
        tabLayout2.addTab(tab2, currentIndex == 1);
        TabLayout tabLayout3 = this.tabLayout;
        TabLayout.Tab tab3 = tabLayout3.newTab();
        tab3.setText(R.string.tab_caption);
        tabLayout3.addTab(tab3, currentIndex == 2);
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public final void onTabSelected(TabLayout.Tab selectedTab) {
                // A tab's position is used directly as the fragment index.
                ImagePaintActivity.this.pagerHandler.showFragment(selectedTab.getPosition());
            }
        };
        this.tabLayout.addOnTabSelectedListener(tabListener);
        // Loads an image on a fresh start, or after recreation if the shared image is gone;
        // otherwise the image in LayerUpdater is reused.
        if (bundle == null || LayerUpdater.get().image == null) {
            // Clears any stale image before the new load starts.
            LayerUpdater.get().setImage(null);
            // The data URI, else the share stream extra; with neither the loader runs with null.
            ImageUtil.loadFromIntent(this, getIntent(), new ImageLayerLoader());
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // session is null when no interstitial may show yet or no creator is registered for
        // IN_APP; finish() passes it on as it is.
        this.session = InterstitialHandler.getInterstitialIfAllowed(this, InterstitialHandler.InterstitialLocation.IN_APP);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Request id 3 marks a pending share, and 1 or 2 a pending save; a pending item gets a
        // spinner in place of its click listener.
        BitmapActions editorActivityDelegate = this.editorDelegate;
        MenuItem icon = menu.add(R.string.menu_share).setIcon(R.drawable.ic_share_white_24dp);
        // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS.
        icon.setShowAsAction(2);
        ImageShareHelper resultHolder = BitmapActions.appModel;
        int type = -1;
        if (resultHolder.pendingUri.getRequestId() == 3) {
            icon.setActionView(R.layout.actionbar_loading);
        } else {
            icon.setOnMenuItemClickListener(new ShareClickListener(editorActivityDelegate));
        }
        MenuItem icon2 = menu.add(R.string.save).setIcon(R.drawable.ic_save_white_24dp);
        icon2.setShowAsAction(2);
        // Example: with request id 2 the share item stays clickable while the save item shows the
        // spinner.
        type = resultHolder.pendingUri.getRequestId();
        if (type == 1 || type == 2) {
            icon2.setActionView(R.layout.actionbar_loading);
        } else {
            icon2.setOnMenuItemClickListener(new SaveClickListener(editorActivityDelegate));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        BitmapActions editorActivityDelegate = this.editorDelegate;
        ImageShareHelper resultHolder = BitmapActions.appModel;
        // Cancelled only when the activity is really finishing, so a pending request survives
        // rotation.
        if (editorActivityDelegate.activity.isFinishing()) {
            resultHolder.pendingUri.cancel();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up button behaves like back; other items go to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        if (LayerUpdater.get().image == null) {
            finish();
        } else {
            new SaveConfirmDialog().show(getSupportFragmentManager(), null);
        }
        return true;
    }

    @Override
    public final void onPause() {
        // Paired with setListener in onResume; while paused the loader has no callback into this
        // activity.
        BitmapActions.reset();
        super.onPause();
    }

    /**
     * The two save request codes are handled the same way: before API 30 a denied or empty result
     * (0 is PERMISSION_GRANTED) shows an error toast; from API 30 on the save goes ahead whatever
     * the result.
     */
    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        BitmapActions editorActivityDelegate = this.editorDelegate;
        if (i == BitmapActions.REQUEST_CODE_SAVE || i == BitmapActions.REQUEST_CODE_SAVE_FINISH) {
            if (Build.VERSION.SDK_INT < 30 && (iArr.length <= 0 || iArr[0] != 0)) {
                Toast.makeText(editorActivityDelegate.activity, R.string.external_storage_error, 0).show();
            } else if (i == BitmapActions.REQUEST_CODE_SAVE_FINISH) {
                // The finishing variant saves with true, as the Yes button does.
                editorActivityDelegate.saveBitmap(true);
            } else {
                editorActivityDelegate.saveBitmap(false);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        BitmapActions editorActivityDelegate = this.editorDelegate;
        AppCompatActivity activity = editorActivityDelegate.activity;
        // Invalidating the menu rebuilds it through onCreateOptionsMenu, which shows or hides the
        // spinners for the current request id.
        Runnable refreshMenu = activity::invalidateOptionsMenu;
        ImageShareHelper resultHolder = BitmapActions.appModel;
        String helpUrl = editorActivityDelegate.helpUrl;
        // helpUrl must be set on the delegate before resume; otherwise the check fails.
        Preconditions.checkArgument(helpUrl != null, "checkDebug");
        SaveResultCallback shareResultCallback = new SaveResultCallback(resultHolder, refreshMenu, activity, helpUrl, editorActivityDelegate.appName);
        // Set on every resume and reset in onPause, so callbacks only reach the visible activity.
        resultHolder.pendingUri.setListener(shareResultCallback);
        // Run at once so that the menu reflects a request that ended while the activity was
        // paused.
        refreshMenu.run();
        // A pending interstitial is shown once when interstitials are on, then cleared.
        editorActivityDelegate.showInterstitial();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        ImagePaintPagerHandler imagePaintPagerHandler = this.pagerHandler;
        // Saved under the SimpleFragmentHandler keys so that the bundle passed to the handler's
        // constructor in onCreate carries them back.
        bundle.putInt("SimpleFragmentHandler.CurrentIndex", imagePaintPagerHandler.currentIndex);
        bundle.putBundle("SimpleFragmentHandler.SavedStates", imagePaintPagerHandler.savedStates);
    }

    /**
     * The only route to Activity.finish that skips the interstitial.
     */
    private void superFinish() {
        super.finish();
    }
}
