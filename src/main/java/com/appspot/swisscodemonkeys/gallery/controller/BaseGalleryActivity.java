/*
 * Base for click handlers that act for a hosting activity. It builds one progress dialog that
 * cannot be cancelled and shows the loading text. Activity results are ignored unless a subclass
 * overrides that method.
 */
package com.appspot.swisscodemonkeys.gallery.controller;

import android.app.ProgressDialog;
import android.content.Intent;

import app.common.AppCompatBaseActivity;

import com.appspot.swisscodemonkeys.libgallery.R;

public abstract class BaseGalleryActivity implements ActivityResultListener {

    protected final AppCompatBaseActivity activity;
    protected final ProgressDialog progressDialog;

    public BaseGalleryActivity(AppCompatBaseActivity activity) {
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getString(R.string.loading));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {}
}
