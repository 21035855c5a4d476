/*
 * Reads the customFont attribute only in the constructors that receive XML attributes. Typefaces
 * are shared through a static cache of weak references keyed by asset name, so views naming the
 * same font reuse one Typeface while any view still holds it. A failed load leaves the default
 * font in place.
 */
package com.appspot.swisscodemonkeys.effects;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.appspot.swisscodemonkeys.libfx.R;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * TextView whose font is loaded from the asset named by the customFont XML attribute.
 */
public class StyledTextView extends TextView {

    /**
     * Keys and values are both weak: an entry disappears once its name string is no longer
     * referenced elsewhere, and a cleared Typeface reference reads as a cache miss.
     */
    private static WeakHashMap<String, WeakReference<Typeface>> typefaceCache =
        new WeakHashMap<String, WeakReference<Typeface>>();

    public StyledTextView(Context context) {
        super(context);
    }

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }
    
    public StyledTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }
    
    private void loadAttributes(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.StyledTextView);
        // May be null when the attribute is missing; any exception from loading is caught in
        // applyTypeface.
        String customFont = a.getString(R.styleable.StyledTextView_customFont);
        applyTypeface(context, customFont);
        // TypedArray must be recycled after use because the framework pools these objects.
        a.recycle();
    }

    private boolean applyTypeface(Context context, String typefaceName) {
        boolean success = false;
        try {
            Typeface typeface = getTypeface(context, typefaceName);
            setTypeface(typeface);
            success = true;
        } catch (Exception e) {
            // Keeps the default typeface if the font cannot be loaded.
            new StringBuilder("Could not get typeface: ").append(e.getMessage());
        }
        return success;
    }

    /**
     * Synchronized on the class so concurrent lookups cannot load the same font twice.
     */
    private static synchronized Typeface getTypeface(Context context, String typefaceName) {
        WeakReference<Typeface> typefaceRef = typefaceCache.get(typefaceName);

        Typeface typeface = (typefaceRef == null) ? null : typefaceRef.get();
        if (null != typeface) {
            return typeface;
        }

        typeface = Typeface.createFromAsset(context.getAssets(), typefaceName);
        typefaceCache.put(typefaceName, new WeakReference<Typeface>(typeface));
        return typeface;
    }
}
