/*
 * Builds a button with no background of its own whose label color and icon both follow
 * App.appState. applyAttributes runs from every constructor but acts only when an AttributeSet is
 * present. It inflates the layout, colors the label with getColorRes, and picks the icon by
 * appending getColorName to a base drawable name read from XML. For each state, getColorName and
 * getColorRes yield a matching color word and resolved color int, so the icon and the text stay
 * matched.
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
 * Simple implementation to draw buttons of the center align and containing an image and colored and transparent background
 */
public class CenterImageButtonTransparent extends LinearLayout {
    private TextView label;
    private ImageView icon;

    public CenterImageButtonTransparent(Context context) {
        super(context);
        applyAttributes(null, context);
    }

    public CenterImageButtonTransparent(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs, context);
    }

    public CenterImageButtonTransparent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs, context);
    }

    private void applyAttributes(AttributeSet attrs, Context context) {
        if (attrs != null) {
            inflate(getContext(), R.layout.widget_center_image_button_transparent, this);
            label = (TextView) findViewById(R.id.textView1);
            icon = (ImageView) findViewById(R.id.imageView1);
            // getColorRes returns a resolved color value rather than a resource id, which is what
            // setTextColor(int) expects.
            label.setTextColor(getColorRes());
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.colorVariantImage, 0, 0);

            try {
                int labelRes = a.getResourceId(0, R.string.app_name);
                // Index 1 of StyleableAttrs.colorVariantImage is a plain string used as a drawable
                // name prefix. If it is missing, getString yields null and the looked-up name
                // starts with "null".
                String baseRes = a.getString(1);
                // With a prefix "ic_play_" and appState 2, the lookup is "ic_play_green". An
                // unknown name resolves to id 0.
                int resId = getResources().getIdentifier(baseRes + getColorName(), "drawable", context.getPackageName());
                icon.setImageResource(resId);

                label.setText(labelRes);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * Precondition: the view was inflated with attributes; otherwise label is null.
     */
    public void setLabel(String text) {
        label.setText(text);
    }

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

    /**
     * Picks the main_* color for appState 0 to 3 and keeps main_purple for 4 or any other value.
     * It then resolves the id through Resources.getColor.
     */
    public int getColorRes() {
        // Default color
        int color = R.color.main_purple;

        switch (App.appState) {
            case 0:
                color = R.color.main_red;
                break;
            case 1:
                color = R.color.main_blue;
                break;
            case 2:
                color = R.color.main_green;
                break;
            case 3:
                color = R.color.main_orange;
                break;
        }
        return getResources().getColor(color);
    }
}
