package com.fenrovan.onispos.fontutils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    // Typeface already loaded should be stored in this hashmap so that they
    // can be reused.
    private static HashMap<String, Typeface> fontCache = new HashMap<String,Typeface>();

    // Get the Typeface from the asset and cache it to fontCache.
    public static Typeface getTypeface(String fontname, Context context) {
        Typeface typeface = fontCache.get(fontname);

        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontname);
            }
            catch (Exception e) {
                // A failed load returns null without caching, so the next call for that path tries
                // the asset again.
                return null;
            }

            // Keyed by asset path and kept for the life of the process.
            fontCache.put(fontname, typeface);
        }

        return typeface;
    }

}
