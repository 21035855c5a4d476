/*
 * Adds a step between download and finish. The downloaded file and the item are sent to
 * DefaultFlagActivity for a result under a request code taken once per process. When that activity
 * returns with the matching code and without cancelling, the item it sends back is parsed and the
 * host finishes. At that point the download is renamed to a "result" file in the same cache
 * directory, and that file's URI becomes the result data.
 */
package com.appspot.swisscodemonkeys.gallery.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.common.AppCompatBaseActivity;
import app.common.BuildInfo;
import app.common.Preconditions;
import app.common.UiThread;

import com.appspot.swisscodemonkeys.gallery.proto.GalleryProto;
import com.appspot.swisscodemonkeys.gallery.view.DefaultFlagActivity;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;

public class FlagResultController extends DownloadController {

    private static final String TAG = "c";

    /**
     * Taken once, when the class is initialised, so every instance shares this code and results
     * for other codes are ignored.
     */
    public final static int FLAG_REQUEST_CODE = UiThread.nextRequestCode();
    protected final File resultFile;

    public FlagResultController(AppCompatBaseActivity activity) {
        super(activity);
        resultFile = new File(cacheDir, "result");
        BuildInfo.isDebug();
        Preconditions.checkWarn(true);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FLAG_REQUEST_CODE) return;
        if (resultCode == Activity.RESULT_CANCELED) return;
        try {
            // A result that is not a cancel must carry the item bytes under "scm.GALLERY_ITEM";
            // bytes that cannot be parsed surface as an IllegalStateException instead of
            // finishing.
            GalleryProto.GalleryItem item = GalleryProto.GalleryItem.parseFrom(data.getByteArrayExtra("scm.GALLERY_ITEM"));
            finishWithItem(item);
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected final Uri getResultUri() {
        // Called from finishWithItem, which this class reaches only from onActivityResult, so the
        // move happens only after the flag activity has returned an item.
        downloadedFile.renameTo(resultFile);
        return Uri.fromFile(resultFile);
    }

    @Override
    protected final void onDownloaded(GalleryProto.GalleryItem item) {
        Intent intent = new Intent(activity, DefaultFlagActivity.class);
        intent.putExtra("scm.GALLERY_ITEM", item.toByteArray());
        intent.setData(Uri.fromFile(downloadedFile));
        activity.startActivityForResult(intent, FLAG_REQUEST_CODE);
    }
}
