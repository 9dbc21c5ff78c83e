/*
 * A Checkable icon that swaps between an "added" and an "add" share drawable, both colored by
 * App.appState. The constructor resolves the two drawable ids, refreshIcons recomputes them after
 * the state changes, and setChecked picks the one to show. The image therefore updates only on the
 * next setChecked or toggle, and until setChecked is first called the view shows whatever image
 * the layout gave it.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.fennofen.amped3.app.App;

/**
 * Controls stateful appearance of an icon/button depending on the state (pressed/or not) during user interaction
 */
public class ImageViewForAddShareCheckable extends ImageView implements Checkable {

    private boolean checked;
    /**
     * Drawable ids found by name, or 0 if no drawable matches.
     */
    private int checkedIconRes;
    private int uncheckedIconRes;

    private Context context;
    private Resources resources;

    public ImageViewForAddShareCheckable(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
        // With appState 1 the names are "ic_added_share_blue" and "ic_add_share_blue".
        checkedIconRes = resources.getIdentifier("ic_added_share_" + getColorName(), "drawable", context.getPackageName());
        uncheckedIconRes = resources.getIdentifier("ic_add_share_" + getColorName(), "drawable", context.getPackageName());
        this.context = context;
    }

    public void refreshIcons() {
        // Only recomputes the ids; the shown image changes on the next setChecked or toggle.
        checkedIconRes = resources.getIdentifier("ic_added_share_" + getColorName(), "drawable", context.getPackageName());
        uncheckedIconRes = resources.getIdentifier("ic_add_share_" + getColorName(), "drawable", context.getPackageName());
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        checked = isChecked;
        int icon = checked ? checkedIconRes : uncheckedIconRes;
        setImageResource(icon);
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the icon follows the new state.
        setChecked(!checked);
    }

    /**
     * appState 0 to 4 map to red, blue, green, orange and purple. Other values default to purple.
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
