/*
 * Sets a TextView's typeface from a style number taken from its XML attributes, mapping that
 * number to a Roboto font file in the app assets loaded through FontCache. applyCustomFont reads
 * the style from the CustomFontTextView styleable, falls back to android:textStyle when that reads
 * as normal, and hands the result to selectTypeface.
 */
package com.fenrovan.onispos.fontutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenrovan.onis.R;

public class CustomFontUtils {

    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public static void applyCustomFont(TextView customFontTextView, Context context, AttributeSet attrs) {

        // The TypedArray is recycled only after the typeface has been set, so every read from it
        // must happen above the recycle call.
        TypedArray attributeArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomFontTextView);

        String fontName = "";
        // Index 0 of the styleable defaults to 0 when absent, which equals Typeface.NORMAL and so
        // triggers the fallback below.
        int textStyle = attributeArray
                .getInt(0, 0);

        // fall back to the standard android:textStyle attribute
        if (textStyle == Typeface.NORMAL) {
            textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle",
                    Typeface.NORMAL);
        }
        Typeface customFont = selectTypeface(context, fontName, textStyle);
        customFontTextView.setTypeface(customFont);

        attributeArray.recycle();
    }

    private static Typeface selectTypeface(Context context, String fontName,
                                           int textStyle) {
        // Example: BOLD_ITALIC (3) picks roboto_bold_italic, while ITALIC (2) and 11 both pick
        // roboto_light_italic; FontCache returns null if an asset fails to load, and that null is
        // passed straight to setTypeface.
        switch (textStyle) {

            case Typeface.BOLD_ITALIC:    // bold italic font
                return FontCache.getTypeface("fonts/roboto_bold_italic.ttf", context);
            case Typeface.ITALIC:          // normal italic font
                return FontCache.getTypeface("fonts/roboto_light_italic.ttf", context);
            case Typeface.BOLD:
                return FontCache.getTypeface("fonts/roboto_bold.ttf", context);

            case 10:
                return FontCache.getTypeface("fonts/roboto_thin.ttf", context);

            case 11:
                return FontCache.getTypeface("fonts/roboto_light_italic.ttf", context);

            case Typeface.NORMAL:

            default:

                return FontCache.getTypeface("fonts/roboto_light.ttf", context);
        }
    }

}
