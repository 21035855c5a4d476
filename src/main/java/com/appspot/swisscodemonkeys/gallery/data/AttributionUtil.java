package com.appspot.swisscodemonkeys.gallery.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.appspot.swisscodemonkeys.gallery.proto.GalleryProto;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Arrays;

public class AttributionUtil {

    private static final String TAG = "a";

    public static String getAttribution(Intent intent) {
        if(intent.hasExtra("attribution_data")) {
            byte[] attrData = intent.getByteArrayExtra("attribution_data");
            return parseAttribution(attrData);
        }
        return null;
    }

    private static String parseAttribution(byte[] attrData) {
        if (attrData != null) {
            try {
                GalleryProto.LicenseInfo attr = GalleryProto.LicenseInfo.parseFrom(attrData);
                boolean hasAttribution = !TextUtils.isEmpty(attr.attribution);
                // Example: non-empty attribution with license PUBLIC_DOMAIN_MARK yields null. The
                // same text with no license set, or with a license outside the four, yields the
                // text.
                boolean showAttribution = hasAttribution && !(attr.hasLicense() &&
                        Arrays.asList(
                                GalleryProto.License.NO_COPYRIGHT,
                                GalleryProto.License.US_GOVERNMENT_WORK,
                                GalleryProto.License.PUBLIC_DOMAIN_DEDICATION,
                                GalleryProto.License.PUBLIC_DOMAIN_MARK).contains(GalleryProto.License.forNumber(attr.license_)));
                if (showAttribution) {
                    return attr.attribution;
                }
            } catch (InvalidProtocolBufferException e) {/* do nothing */}
        }
        return null;
    }

    public static byte[] buildLicenseInfo(byte[] bytes) {
        if (bytes == null) return null;
        try {
            GalleryProto.GalleryItem item = GalleryProto.GalleryItem.parseFrom(bytes);
            GalleryProto.LicenseInfo.Builder licenseInfo = GalleryProto.LicenseInfo.newBuilder();
            // The owner URL becomes the attribution text that getAttribution later returns.
            licenseInfo.setAttribution(item.ownerUrl);
            if (item.hasLicense()) {
                licenseInfo.setLicense(item.getLicense());
            }
            return licenseInfo.build().toByteArray();
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    public static void launch(Context context, Class<?> activityClass, Uri data, byte[] attributionData, byte[] item) {
        Intent pickIntent = new Intent(context, activityClass);
        pickIntent.setData(data);
        // Null arrays are left out, so getAttribution then finds no extra and returns null.
        if (attributionData != null) pickIntent.putExtra("attribution_data", attributionData);
        if (item != null) pickIntent.putExtra("extra_gallery_item", item);
        context.startActivity(pickIntent);
    }
}
