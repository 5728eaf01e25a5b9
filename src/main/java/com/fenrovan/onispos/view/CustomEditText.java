/*
 * EditText whose font comes from its XML attributes through CustomFontUtils. It is called after
 * super in both attribute constructors, so the typeface is set on a fully built view. An instance
 * made from code alone gets no font from here.
 */
package com.fenrovan.onispos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenrovan.onispos.fontutils.CustomFontUtils;

/**
 * EditText with the app's Roboto font, picked by app:customFontStyle or android:textStyle.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontUtils.applyCustomFont(this, context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontUtils.applyCustomFont(this, context, attrs);
    }
}
