/*
 * A CustomTextView that also tints its text with the color for App.appState. The superclass
 * constructor applies the font first, and then applyColor sets the color. Unlike CustomAlphabet,
 * the color is applied by every constructor, including the one without attributes.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;

public class CustomColorTextView extends CustomTextView {

    public CustomColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyColor(attrs, context);
    }

    public CustomColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyColor(attrs, context);
    }

    public CustomColorTextView(Context context) {
        super(context);
        applyColor(null, context);
    }

    private void applyColor(AttributeSet attrs, Context context) {
        // Runs whether or not attrs is null. The color is fixed at construction and does not
        // follow later appState changes.
        setTextColor(getColorRes());
    }

    /**
     * Decides color resource according to current application state
     *
     * @return the resolved text color
     */
    public int getColorRes() {
        // Default color
        int color = R.color.main_purple;

        // States 0 to 3 pick main_red, main_blue, main_green and main_orange; 4 and anything else
        // stay main_purple. The method returns a resolved color value, not a resource id.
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
