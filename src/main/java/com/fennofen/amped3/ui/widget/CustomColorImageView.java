/*
 * An ImageView whose drawable is chosen at construction by appending the color word for
 * App.appState to a base name given in XML. applyColor does the lookup only when an AttributeSet
 * is present, so a view created in code shows no chosen image until one is set. getColorName
 * supplies the color suffix.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fennofen.amped3.StyleableAttrs;
import com.fennofen.amped3.app.App;

public class CustomColorImageView extends ImageView {

    public CustomColorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyColor(attrs, context);
    }

    public CustomColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyColor(attrs, context);
    }

    public CustomColorImageView(Context context) {
        super(context);
        applyColor(null, context);
    }

    private void applyColor(AttributeSet attrs, Context context) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.colorVariantImage, 0, 0);

            try {
                // Index 1 of StyleableAttrs.colorVariantImage is a string prefix. For "ic_tab_"
                // and appState 0 the name becomes "ic_tab_red", and an unknown name resolves to id
                // 0.
                String baseRes = a.getString(1);
                int resId = getResources().getIdentifier(baseRes + getColorName(), "drawable", context.getPackageName());
                setImageResource(resId);
            } finally {
                // Recycling in finally releases the pooled TypedArray even if the lookup throws.
                a.recycle();
            }
        }
    }

    /**
     * appState 0 to 4 give red, blue, green, orange and purple. Other values default to purple.
     */
    public String getColorName() {
        String color = "purple";
        switch (App.appState) {
            case 0:
                color = "red";
                break;
            case 1:
                color = "blue";
                break;
            case 2:
                color = "green";
                break;
            case 3:
                color = "orange";
                break;
            case 4:
                color = "purple";
                break;
        }
        return color;
    }
}
