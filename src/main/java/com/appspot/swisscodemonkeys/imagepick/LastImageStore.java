/*
 * Keeps the most recently picked image in the default SharedPreferences under "lastImage". The
 * value is a serialized LastImage message encoded as Base64. Saving builds the message with bit 1
 * for the URI and bit 2 for attribution. Loading reverses the encoding and parsing, and
 * LastImageClickListener consumes the result.
 */
package com.appspot.swisscodemonkeys.imagepick;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;

import cache.BitmapCache;

import info.Callback;
import app.info.Logger2;

import proto.LastImage;

import q8.e_2;
import q8.l_2;
import q8.o_2;

public final class LastImageStore {
    public final Activity activity;
    public final Callback<Bitmap> imageCache;

    public static final class ImageWithAttribution {
        public final Uri uri;
        public final byte[] attribution;

        public ImageWithAttribution(final Uri uri, final byte[] attribution) {
            this.uri = uri;
            this.attribution = attribution;
        }
    }

    public LastImageStore(final Activity activity, final BitmapCache imageCache) {
        this.activity = activity;
        this.imageCache = imageCache;
    }

    /**
     * Returns null when the key is absent, when the Base64 decode throws IllegalArgumentException,
     * or when parsing throws o_2.
     */
    public final LastImage loadLastImage() {
        final String string = PreferenceManager.getDefaultSharedPreferences(this.activity).getString("lastImage", null);
        if(string == null) {
            return null;
        }
        try {
            final byte[] decode = Base64.decode(string, 0);
            return l_2.s(LastImage.DEFAULT_INSTANCE, decode);
        }
        catch (final IllegalArgumentException | o_2 ex2) {
            return null;
        }
    }

    public final void saveLastImage(final Uri uri, final byte[] array) {
        // Any scheme starting with "http", so both http and https, is rejected. The previously
        // stored value is left untouched.
        if(uri != null && uri.getScheme() != null && uri.getScheme().startsWith("http")) {
            Logger2.warn("Remote images should be stored locally before setting as last image");
            return;
        }
        final Activity activity = this.activity;
        SharedPreferences.Editor edit;
        String encoded;
        // A null URI writes the default, empty message. It is stored, not removed, so later loads
        // return a record whose empty URI the click listener treats as no image.
        if (uri == null) {
            final q8.a_2 message = LastImage.DEFAULT_INSTANCE;
            edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            encoded = Base64.encodeToString(message.d(), 2);
        }
        else {
            final l_2.a_2 builder = LastImage.newBuilder();
            final String uriString = uri.toString();
            builder.j();
            final LastImage instance = (LastImage) builder.f;
            // Bit 1 marks the URI as set.
            instance.bitField0_ |= 1;
            instance.uri_ = uriString;
            if (array != null) {
                final e_2.e_3 attribution = e_2.i(0, array, array.length);
                builder.j();
                final LastImage attributed = (LastImage) builder.f;
                // Bit 2 marks attribution as present. LastImageClickListener checks exactly this
                // bit before reading attribution_.
                attributed.bitField0_ |= 2;
                attributed.attribution_ = attribution;
            }
            final q8.a_2 message = (LastImage) builder.h();
            edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            encoded = Base64.encodeToString(message.d(), 2);
        }
        edit.putString("lastImage", encoded);
        // apply writes in the background, but a loadLastImage call right after already sees the
        // new value.
        edit.apply();
    }
}
