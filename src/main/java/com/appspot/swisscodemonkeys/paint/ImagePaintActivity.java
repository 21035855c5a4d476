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

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.appspot.swisscodemonkeys.paintfx.R;
import com.google.android.material.tabs.TabLayout;

import com.zalnonex.image.layer.LayerDrawable2;

import app.image.ShareResultCallback;
import app.image.UriResultHolder;
import app.image2.LoadRotatedTask;
import app.image2.ProgressResultCallback;
import app.info.AsyncLoader;
import app.info.BaseMenuActivity;
import app.info.Logger2;
import app.layer.text.LayerHub;
import app.layer.text.TextLayer;
import app.paint.ui.ImageLayerLoader;
import app.paint.ui.PurchaseCallback;

import editor.EditorActivityDelegate;
import editor.SaveMenuListener;
import editor.ShareMenuListener;

import galleryproto.AttributionData;
import galleryproto.GalleryItem;

import gallerydata.AttributionCheck;
import gallerydata.GalleryItemTracker;

import store.ImageStore;

import pelsaria.FamilyProto;

import fonts.FontCategoryCodec;

import stats.StatsLogger;

import compat.CompatActivity;
import compat.CompatDialogFragment;

import java.util.ArrayList;

import proto.InvalidDataException;
import proto.ProtoBuilderUtil;

/**
 * Editor with paint, effects and caption tabs; the edited image lives in the static
 * LayerHub.INSTANCE, so it can outlive a recreated activity.
 */
public class ImagePaintActivity extends BaseMenuActivity {
    public EditorActivityDelegate editorDelegate;
    public ImagePaintPagerHandler pagerHandler;
    public TabLayout tabLayout;
    public ImageStore.Session session;

    /**
     * Asks whether to save before leaving; Cancel has no listener and only closes the dialog.
     */
    public static class SaveConfirmDialog extends CompatDialogFragment {

        @Override
        public final Dialog onCreateDialog(Bundle bundle) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            AlertController.AlertParams params = builder.a;
            params.d = params.a.getText(R.string.save_image_before_leaving);
            DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    ((ImagePaintActivity) SaveConfirmDialog.this.getActivity()).editorDelegate.saveBitmap(true);
                }
            };
            params.g = params.a.getText(R.string.yes);
            params.h = yesListener;
            DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // This goes through the overridden finish(), not straight to super.finish().
                    SaveConfirmDialog.this.getActivity().finish();
                }
            };
            params.i = params.a.getText(R.string.no);
            params.j = noListener;
            params.k = params.a.getText(R.string.cancel);
            params.l = null;
            return builder.a();
        }

        @Override
        public final void onResume() {
            super.onResume();
            // With no image left there is nothing to save, so the dialog closes itself when shown
            // again.
            if (LayerHub.INSTANCE.image == null) {
                dismissInternal(false, false);
            }
        }
    }

    // Finishes the activity directly, bypassing the overridden finish().
    public static void finishWithoutPrompt(ImagePaintActivity activity) {
        activity.superFinish();
    }

    @Override
    public final void finish() {
        ImageStore.show(this, this.session, true, false, new PurchaseCallback(this), null);
    }

    @Override
    public final void onBackPressed() {
        // With no image loaded nothing can be lost, so back leaves without asking.
        if (LayerHub.INSTANCE.image == null) {
            finish();
        } else {
            new SaveConfirmDialog().show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatsLogger.init(this);
        this.showShare = false;
        setContentView(R.layout.activity_image_paint);
        Intent intent = getIntent();
        String attribution = null;
        // The attribution text is used only when the extra parses and passes AttributionCheck;
        // otherwise it stays null.
        if (intent.hasExtra("attribution_data")) {
            byte[] attributionBytes = intent.getByteArrayExtra("attribution_data");
            if (attributionBytes != null) {
                try {
                    AttributionData attributionData = ProtoBuilderUtil.parseFrom(AttributionData.DEFAULT_INSTANCE, attributionBytes);
                    if (AttributionCheck.isValid(attributionData)) {
                        attribution = attributionData.text;
                    }
                } catch (InvalidDataException e) {
                    attribution = null;
                }
            }
        }
        editorDelegate = new EditorActivityDelegate(this, bundle, attribution) {
            @Override
            public final void onSaved(LayerDrawable2 layerDrawable2, boolean z) {
                Activity activity = ImagePaintActivity.this;
                // Marks the gallery item this image came from as edited.
                if (activity.getIntent().hasExtra("extra_gallery_item")) {
                    try {
                        GalleryItem galleryItem = GalleryItem.parseFrom(activity.getIntent().getByteArrayExtra("extra_gallery_item"));
                        GalleryItemTracker tracker = GalleryItemTracker.getInstance();
                        GalleryItemTracker.Update update = new GalleryItemTracker.Update(galleryItem);
                        update.edited = Boolean.TRUE;
                        tracker.update(galleryItem.id, 3, update);
                    } catch (InvalidDataException e) {
                        // An unreadable gallery item is not tracked.
                    }
                }
                // z chooses the event label: "send" when true, "save" otherwise.
                String str = z ? "send" : "save";
                for (LayerDrawable2.Layer layer : layerDrawable2.layers) {
                    if (layer instanceof TextLayer) {
                        FamilyProto familyProto = ((TextLayer) layer).fontFamily;
                        // A text layer without a font family logs an empty name and an empty
                        // category.
                        String str2 = "";
                        String str3;
                        if (familyProto == null || (str3 = familyProto.name) == null) {
                            str3 = "";
                        }
                        if (familyProto != null) {
                            int category = FontCategoryCodec.parse(familyProto.category);
                            // Category 0 is logged as category 1.
                            if (category == 0) {
                                category = 1;
                            }
                            str2 = FontCategoryCodec.label(category);
                        }
                        StatsLogger.logEvent("font_family", str, str3, 1L);
                        StatsLogger.logEvent("font_category", str, str2, 1L);
                    }
                }
            }
        };
        // The layerSwitchChecked preference is reset only on a fresh start; a recreated activity
        // keeps it.
        if (bundle == null) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().remove("layerSwitchChecked").apply();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        this.pagerHandler = new ImagePaintPagerHandler(fragmentManager, bundle);
        int currentIndex = this.pagerHandler.currentIndex;
        this.pagerHandler.showFragment(currentIndex);
        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        matchActionBarElevation(this.tabLayout);
        TabLayout tabLayout = this.tabLayout;
        TabLayout.Tab tab = tabLayout.newTab();
        tab.a(R.string.tab_paint);
        // Tabs are added in fragment index order 0, 1, 2, and the one matching the restored index
        // is selected as it is added.
        tabLayout.addTab(tab, currentIndex == 0);
        TabLayout tabLayout2 = this.tabLayout;
        TabLayout.Tab tab2 = tabLayout2.newTab();
        tab2.a(R.string.tab_effects);
        tabLayout2.addTab(tab2, currentIndex == 1);
        TabLayout tabLayout3 = this.tabLayout;
        TabLayout.Tab tab3 = tabLayout3.newTab();
        tab3.a(R.string.tab_caption);
        tabLayout3.addTab(tab3, currentIndex == 2);
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public final void a() {
            }

            @Override
            public final void b() {
            }

            @Override
            public final void c(TabLayout.Tab selectedTab) {
                ImagePaintActivity.this.pagerHandler.showFragment(selectedTab.d);
            }
        };
        ArrayList<TabLayout.BaseOnTabSelectedListener> listeners = this.tabLayout.I;
        if (!listeners.contains(tabListener)) {
            listeners.add(tabListener);
        }
        // Loads an image on a fresh start, or after recreation if the shared image is gone;
        // otherwise the image in LayerHub is reused.
        if (bundle == null || LayerHub.INSTANCE.image == null) {
            LayerHub layerHub = LayerHub.INSTANCE;
            // Drops any image left from an earlier session and posts a change notification.
            if (layerHub.image != null) {
                layerHub.image = null;
                layerHub.handler.post(layerHub.changeNotifier);
            }
            Intent loadIntent = getIntent();
            ImageLayerLoader imageLayerLoader = new ImageLayerLoader();
            System.gc();
            Uri data = loadIntent.getData();
            // Falls back to the share stream extra when the intent has no data URI.
            if (data == null && loadIntent.hasExtra("android.intent.extra.STREAM")) {
                data = (Uri) loadIntent.getParcelableExtra("android.intent.extra.STREAM");
            }
            if (data == null) {
                // With no URI the loader still runs, with a null result.
                imageLayerLoader.onResult(null);
            } else {
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage(getText(R.string.loading));
                dialogManager.add(dialog);
                ProgressResultCallback progressResultCallback = new ProgressResultCallback(dialog, imageLayerLoader, this);
                new LoadRotatedTask(this, data, 1024, progressResultCallback).execute(new Void[0]);
            }
        }
        getSupportActionBar().a(true);
        ImageStore.Location location = ImageStore.Location.IN_APP;
        ImageStore.init(this);
        ImageStore.Creator creator = (ImageStore.Creator) ImageStore.creators.get(location);
        Logger2.debugCheck("No creator for location " + location, creator != null);
        // session is null when ImageStore cannot show or no creator is registered for IN_APP;
        // finish() passes it on as it is.
        this.session = (!ImageStore.canShow(true) || creator == null) ? null : creator.create(this, location);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        EditorActivityDelegate editorActivityDelegate = this.editorDelegate;
        MenuItem icon = menu.add(R.string.menu_share).setIcon(R.drawable.ic_share_white_24dp);
        icon.setShowAsAction(2);
        UriResultHolder resultHolder = EditorActivityDelegate.resultHolder;
        // Both items read the same static loader: share shows a spinner while its task type is 3,
        // save while it is 1 or 2.
        AsyncLoader.Task shareTask = resultHolder.loader.current;
        int type = -1;
        if ((shareTask == null ? -1 : shareTask.type) == 3) {
            icon.setActionView(R.layout.actionbar_loading);
        } else {
            icon.setOnMenuItemClickListener(new ShareMenuListener(editorActivityDelegate));
        }
        MenuItem icon2 = menu.add(R.string.save).setIcon(R.drawable.ic_save_white_24dp);
        icon2.setShowAsAction(2);
        AsyncLoader.Task saveTask = resultHolder.loader.current;
        if (saveTask != null) {
            type = saveTask.type;
        }
        if (type == 1 || type == 2) {
            icon2.setActionView(R.layout.actionbar_loading);
        } else {
            icon2.setOnMenuItemClickListener(new SaveMenuListener(editorActivityDelegate));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        EditorActivityDelegate editorActivityDelegate = this.editorDelegate;
        UriResultHolder resultHolder = EditorActivityDelegate.resultHolder;
        // The loader is static and survives recreation, so it is cancelled only when the activity
        // is really finishing.
        if (editorActivityDelegate.activity.isFinishing()) {
            resultHolder.loader.cancel();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home button is handled here, with the same save prompt as back.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        if (LayerHub.INSTANCE.image == null) {
            finish();
        } else {
            new SaveConfirmDialog().show(getSupportFragmentManager(), null);
        }
        return true;
    }

    @Override
    public final void onPause() {
        // Paired with setCallback in onResume; while paused the loader has no callback into this
        // activity.
        EditorActivityDelegate.resultHolder.loader.setCallback(null);
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        EditorActivityDelegate editorActivityDelegate = this.editorDelegate;
        if (i == EditorActivityDelegate.saveRequestCode || i == EditorActivityDelegate.shareRequestCode) {
            // Before API 30 an empty or denied grant result blocks the save; from 30 on the result
            // is ignored and the save goes ahead.
            if (Build.VERSION.SDK_INT < 30 && (iArr.length <= 0 || iArr[0] != 0)) {
                Toast.makeText(editorActivityDelegate.activity, R.string.external_storage_error, 0).show();
            } else if (i == EditorActivityDelegate.shareRequestCode) {
                editorActivityDelegate.saveBitmap(true);
            } else {
                editorActivityDelegate.saveBitmap(false);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        EditorActivityDelegate editorActivityDelegate = this.editorDelegate;
        CompatActivity activity = editorActivityDelegate.activity;
        Runnable refreshMenu = activity::invalidateOptionsMenu;
        UriResultHolder resultHolder = EditorActivityDelegate.resultHolder;
        String helpUrl = editorActivityDelegate.helpUrl;
        Logger2.checkState("checkDebug", helpUrl != null);
        ShareResultCallback shareResultCallback = new ShareResultCallback(activity, refreshMenu, helpUrl, editorActivityDelegate.appName);
        resultHolder.loader.setCallback(shareResultCallback);
        refreshMenu.run();
        ImageStore.Session savedEntry = editorActivityDelegate.savedEntry;
        // A pending saved entry is shown once with auto-save on, then cleared.
        if (savedEntry != null && editorActivityDelegate.autoSave) {
            ImageStore.show(editorActivityDelegate.activity, savedEntry, false, true, null, ImageStore.Location.IN_APP);
            editorActivityDelegate.savedEntry = null;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        ImagePaintPagerHandler imagePaintPagerHandler = this.pagerHandler;
        // The bundle saved here comes back to ImagePaintPagerHandler in onCreate.
        bundle.putInt("SimpleFragmentHandler.CurrentIndex", imagePaintPagerHandler.currentIndex);
        bundle.putBundle("SimpleFragmentHandler.SavedStates", imagePaintPagerHandler.savedStates);
    }

    private void superFinish() {
        super.finish();
    }
}
