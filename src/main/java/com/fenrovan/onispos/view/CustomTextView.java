/*
 * TextView whose font comes from its XML attributes through CustomFontUtils, applied after super
 * so the theme's typeface is replaced. Dialog casts its message and button labels to this type, so
 * those layouts must use it.
 */
package com.fenrovan.onispos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenrovan.onispos.fontutils.CustomFontUtils;

/**
 * TextView with the app's Roboto font, picked by app:customFontStyle or android:textStyle.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontUtils.applyCustomFont(this, context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontUtils.applyCustomFont(this, context, attrs);
    }
}
