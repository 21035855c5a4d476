/*
 * Dialog fragment listing the fonts in FontManager's list, with selection handled by
 * TypefaceSelectedListener. Its listeners sit in one static list shared by every instance, so a
 * registration lasts until its owner removes it.
 */
package com.zalnonex.image.textoverlay;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;

import com.appspot.swisscodemonkeys.res.StringIds;
import com.zalnonex.image.font.FontInfo;

import java.util.ArrayList;
import java.util.List;

public class TypefaceDialog extends AppCompatDialogFragment {

    static final List<TypefaceListener> listeners = new ArrayList<TypefaceListener>();

    public static void showDialog(android.support.v4.app.ab manager) {
        final TypefaceDialog dialog = new TypefaceDialog();
        dialog.show(manager, null);
    }

    public static void addListener(TypefaceListener listener) {
        // Duplicates are kept; removeListener takes out one occurrence per call, so adds and
        // removes must pair.
        listeners.add(listener);
    }

    public static void removeListener(TypefaceListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final android.support.v7.app.z builder = new android.support.v7.app.z(getActivity());
        builder.a(StringIds.typeface_title);
        final List<FontInfo> fonts = FontManager.getInstance().fonts;
        final TypefaceListAdapter adapter = new TypefaceListAdapter(this, fonts);
        builder.a(adapter, new TypefaceSelectedListener(this, adapter));
        return builder.c();
    }

}
