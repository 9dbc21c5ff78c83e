/*
 * Builds an image-and-label button by inflating a layout into this LinearLayout and styling it
 * from three XML attributes: a label string, an icon drawable, and a flag that decides whether the
 * background follows App.appState. Every constructor calls applyAttributes, which does nothing
 * without an AttributeSet, so label, icon and background exist only after XML inflation.
 * getColorName supplies the color word used to pick the "btn_button_" background drawable.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.StyleableAttrs;
import com.fennofen.amped3.app.App;

/**
 * Simple implementation to draw buttons of the center align and containing an image
 */
public class CenterImageButton extends LinearLayout {
    private TextView label;
    private ImageView icon;
    private LinearLayout background;

    public CenterImageButton(Context context) {
        super(context);
        applyAttributes(null, context);
    }

    public CenterImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs, context);
    }

    public CenterImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs, context);
    }

    private void applyAttributes(AttributeSet attrs, Context context) {
        if (attrs != null) {
            inflate(context, R.layout.widget_center_image_button, this);
            label = (TextView) findViewById(R.id.textView1);
            icon = (ImageView) findViewById(R.id.imageView1);
            background = (LinearLayout) findViewById(R.id.buttonBackground);
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.centerButton, 0, 0);

            try {
                // Index 2 of StyleableAttrs.centerButton is a flag that defaults to true. When it
                // is false, the background is fixed to the purple drawable whatever appState
                // holds.
                boolean hasColor = a.getBoolean(2, true);

                if (hasColor) {
                    // With appState 3 the name is "btn_button_orange". getIdentifier returns 0 if
                    // no such drawable exists.
                    int resId = getResources().getIdentifier("btn_button_" + getColorName(), "drawable", context.getPackageName());
                    background.setBackgroundResource(resId);
                } else {
                    background.setBackgroundResource(R.drawable.btn_button_purple);
                }

                // Indices 0 and 1 give the label and icon resources. When an attribute is not set,
                // they fall back to app_name and ic_launcher.
                int labelRes = a.getResourceId(0, R.string.app_name);
                int iconRes = a.getResourceId(1, R.drawable.ic_launcher);
                icon.setImageResource(iconRes);
                label.setText(labelRes);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * appState 0 to 4 map to red, blue, green, orange and purple. Other values fall back to
     * purple.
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
