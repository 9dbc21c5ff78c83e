/*
 * A Button that renders in the Open Sans regular font from TypefaceCache while keeping the
 * android:textStyle given in XML. applyFont reads the style first and then applies font and style
 * together, so bold or italic survive the font swap.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.fennofen.amped3.util.TypefaceCache;

public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public CustomButton(Context context) {
        super(context);
        applyFont(null);
    }

    private void applyFont(AttributeSet attrs) {
        try {
            int textStyle = Typeface.NORMAL;
            if (attrs != null) {
                // Reads the raw int from the android namespace: bold is 1, italic 2 and both 3.
                // When the attribute is absent, the result is NORMAL (0).
                textStyle = attrs.getAttributeIntValue(
                        "http://schemas.android.com/apk/res/android",
                        "textStyle", Typeface.NORMAL);
            }

            Typeface font = TypefaceCache.getTypeface(getContext(), "fonts/opensans_regular.ttf");
            if (font != null) {
                setTypeface(font, textStyle);
            }
        } catch (RuntimeException e) {
            // Any runtime failure is printed and the default typeface stays.
            e.printStackTrace();
        }
    }
}
