/*
 * Handles clicks for three unrelated buttons and picks the action from kind. In each branch the
 * target is cast to a type that matches kind: 0 expects an ImagePicker, 1 expects an
 * ImageSelectionModeActivity, and any other value expects a Start activity. Pairing a kind with
 * the wrong target type throws ClassCastException on click.
 */
package com.appspot.swisscodemonkeys.imagepick;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import analytics.Tracker;

import com.appspot.swisscodemonkeys.livewallpaper.cycleimages.CycleImageManager;
import com.appspot.swisscodemonkeys.livewallpaper.cycleimages.ImageSelectionModeActivity;
import com.appspot.swisscodemonkeys.paint.PaintGalleryActivity;
import com.appspot.swisscodemonkeys.paint.Start;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.wallpaper.RefreshRunnable;

public final class ImagePickerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ImagePickerClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((ImagePicker) this.target).openCamera();
                return;
            case 1:
                ImageSelectionModeActivity activity = (ImageSelectionModeActivity) this.target;
                // The scan dialog is shown before checking for a default folder.
                activity.scanDialog.show();
                CycleImageManager manager = CycleImageManager.getInstance(activity.getApplicationContext());
                RefreshRunnable refreshRunnable = new RefreshRunnable(activity);
                String defaultFolder = manager.defaultFolder;
                // When there is no default folder, no scan is started.
                if (defaultFolder != null) {
                    // The custom folder is resolved relative to the external storage root, and the
                    // public DCIM folder is scanned alongside it. The RefreshRunnable built from
                    // the activity is handed to the scan.
                    File customFolder = new File(Environment.getExternalStorageDirectory(), defaultFolder);
                    File externalFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    manager.scanFolders(new ArrayList<File>(Arrays.asList(customFolder, externalFolder)), refreshRunnable);
                }
                return;
            default:
                Start start = (Start) this.target;
                // The result comes back to Start under its REQUEST_INTERNAL_GALLERY code.
                start.startActivityForResult(new Intent(start, PaintGalleryActivity.class), Start.REQUEST_INTERNAL_GALLERY);
                Tracker.trackEvent("pick_image", "button", "internal_gallery", 1L);
                return;
        }
    }
}
