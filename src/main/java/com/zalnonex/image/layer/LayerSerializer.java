/*
 * Holds the image formats and naming pieces used when saving layers, plus two helpers.
 * BitmapCollector gathers the bitmaps that layers pass in writeProto, in the order added, next to
 * a list of fonts; adding after closed is set only raises a warning. DecodeState loads a typeface
 * for each font one after another and reports once all are loaded.
 */
package com.zalnonex.image.layer;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import app.common.Callback;
import app.common.Preconditions;

import com.appspot.swisscodemonkeys.image.ImageUtil;
import com.zalnonex.image.font.FontDownloader;
import com.zalnonex.image.proto.ImageProto;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LayerSerializer {

    private static final ImageUtil.ImageFormat JPEG_FORMAT = ImageUtil.ImageFormat.JPEG;
    private static final ImageUtil.ImageFormat PNG_FORMAT = ImageUtil.ImageFormat.PNG;

    private static final String SUFFIX = "_" + Bitmap.Config.ALPHA_8;
    /**
     * Seventeen digits from year down to milliseconds; Locale.US keeps the digits ASCII whatever
     * the device locale.
     */
    private static final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);

    public static final class BitmapCollector {
        private final List<Bitmap> bitmaps = new ArrayList<>();
        public final List<ImageProto.Font> fonts = new ArrayList<>();
        boolean closed;

        final void add(Bitmap bmp) {
            Preconditions.checkWarn(!closed);
            bitmaps.add(bmp);
        }
    }

    public static final class DecodeState {
        final List<Typeface> typefaces = new ArrayList<>();
        public final List<ImageProto.Font> fonts = new ArrayList<>();
        private final List<Bitmap> bitmaps = null;
        int fontIndex;
        int typefaceIndex;

        /**
         * Recursing from the loader callback handles fonts strictly in order, so typefaces ends up
         * index-aligned with fonts; an index at or past the end, including an empty list, reports
         * at once.
         */
        public final void decode(final int index, final Callback<DecodeState> callback) {
            if (index >= fonts.size()) {
                callback.onResult(this);
                return;
            }

            final ImageProto.Font font = fonts.get(index);
            FontDownloader.getInstance().loadTypeface(font, new Callback<Typeface>() {
                @Override
                public void onResult(Typeface result) {
                    typefaces.add(result);
                    decode(index + 1, callback);
                }
            });
        }
    }
}
