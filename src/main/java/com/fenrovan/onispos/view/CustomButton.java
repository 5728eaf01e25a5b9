/*
 * Button whose font comes from its XML attributes through CustomFontUtils. Both constructors that
 * take attributes call it only after the superclass has finished its own set-up, so the font wins
 * over the theme's. The code-only constructor applies no font.
 */
package com.fenrovan.onispos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.fenrovan.onispos.fontutils.CustomFontUtils;

/**
 * Button with the app's Roboto font, picked by app:customFontStyle or android:textStyle.
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontUtils.applyCustomFont(this, context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontUtils.applyCustomFont(this, context, attrs);
    }
}
