/*
 * When an item is clicked, its page URL is downloaded on a background task into a fixed "download"
 * file in the external cache, while the shared progress dialog is registered with the host. Back
 * on the main thread, the dialog is dismissed and the code either shows the error or calls
 * onDownloaded. By default onDownloaded finishes the host activity with RESULT_OK, the file URI
 * from getResultUri as data, and the serialized item as an extra. Subclasses change the step after
 * the download by overriding onDownloaded or getResultUri.
 */
package com.appspot.swisscodemonkeys.gallery.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.common.AppCompatBaseActivity;
import app.common.DialogUtils;
import app.common.IoUtils;
import app.common.SCMAsyncTask;

import com.appspot.swisscodemonkeys.gallery.proto.GalleryProto;
import com.appspot.swisscodemonkeys.gallery.view.ErrorToaster;

import java.io.File;

public class DownloadController extends BaseGalleryActivity {

    private static final String TAG = "d";
    protected final File downloadedFile;
    protected final File cacheDir;

    public DownloadController(AppCompatBaseActivity activity) {
        super(activity);
        cacheDir = activity.getExternalCacheDir();
        downloadedFile = new File(cacheDir, "download");
    }

    @Override
    public final void onItemClicked(final GalleryProto.GalleryItem item) {

        activity.registerDialog(progressDialog);

        new SCMAsyncTask() {
            @Override
            protected Object doInBackground2(Object[] params) {
                // Any Throwable, including errors, is returned rather than thrown, so
                // onPostExecute can report it; a null result means success.
                try {
                    // Every click writes to the same file, so a later download replaces an earlier
                    // one.
                    IoUtils.downloadTo(item.pageUrl, downloadedFile);
                    return null;
                } catch (Throwable e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                Throwable throwable = (Throwable) result;
                // The dialog is dismissed before either branch, so it is gone whether the download
                // failed or succeeded.
                DialogUtils.dismissSafely(progressDialog);
                if (throwable != null) {
                    showError(throwable);
                } else {
                    onDownloaded(item);
                }
            }
        }.execute(new Void[0]);
    }

    protected void onDownloaded(GalleryProto.GalleryItem item) {
        finishWithItem(item);
    }

    /**
     * Every finishing path goes through here: the data URI comes from the overridable
     * getResultUri, and the item travels as protobuf bytes under "extra_gallery_item".
     */
    protected final void finishWithItem(GalleryProto.GalleryItem item) {
        Intent intent = new Intent();
        intent.setData(getResultUri());
        intent.putExtra("extra_gallery_item", item.toByteArray());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    protected Uri getResultUri() {
        return Uri.fromFile(downloadedFile);
    }

    protected final void showError(Throwable throwable) {
        ErrorToaster.showError(activity, throwable);
    }

}
