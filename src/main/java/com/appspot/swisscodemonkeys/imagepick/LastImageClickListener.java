/*
 * Reopens the last stored image in the paint screen when clicked. It loads the LastImage message
 * from the picker's LastImageStore and turns it into a URI plus optional attribution bytes. It
 * then starts ImagePaintActivity from the activity held by the picker's ImagePickListener.
 */
package com.appspot.swisscodemonkeys.imagepick;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import analytics.Tracker;

import com.appspot.swisscodemonkeys.paint.ImagePaintActivity;

import proto.LastImage;

import app.paint.ui.ImagePickListener;

public final class LastImageClickListener implements View.OnClickListener {
    public final ImagePicker picker;

    public LastImageClickListener(ImagePicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(View view) {
        ImagePicker i = this.picker;
        LastImage bytes = i.lastImageStore.loadLastImage();
        LastImageStore.ImageWithAttribution imageWithAttribution;
        Uri uri;
        byte[] attribution;
        // A missing record or an empty URI string is treated alike. The intent is still started,
        // but with null data and no attribution extra.
        if (bytes != null && !TextUtils.isEmpty(bytes.uri_)) {
            uri = Uri.parse(bytes.uri_);
            // Bit 2 of bitField0_ is the flag saveLastImage sets when attribution bytes were
            // stored. Without it the attribution is left null.
            attribution = (bytes.bitField0_ & 2) == 2 ? bytes.attribution_.r() : null;
            imageWithAttribution = new LastImageStore.ImageWithAttribution(uri, attribution);
        } else {
            imageWithAttribution = new LastImageStore.ImageWithAttribution(null, null);
        }
        // This cast assumes the ImagePicker was built with an ImagePickListener, as its
        // constructor requires.
        ImagePickListener listener = (ImagePickListener) i.callback;
        Context context = listener.activity;
        Intent intent = new Intent(context, ImagePaintActivity.class);
        intent.setData(imageWithAttribution.uri);
        byte[] attributionData = imageWithAttribution.attribution;
        if (attributionData != null) {
            intent.putExtra("attribution_data", attributionData);
        }
        context.startActivity(intent);
        Tracker.trackEvent("pick_image", "button", "last_image", 1L);
    }
}
