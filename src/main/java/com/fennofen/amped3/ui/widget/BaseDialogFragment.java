package com.fennofen.amped3.ui.widget;

import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;

import roboguice.fragment.RoboDialogFragment;

/**
 * Base of the app's dialogs: an injected dialog fragment with the theme colour helpers
 * (the same colours as the fragments' base class).
 */
public abstract class BaseDialogFragment extends RoboDialogFragment {

    /**
     * @return the main colour of the current theme (App.appState)
     */
    public int ColorInt() {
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

    /**
     * @return the background colour of the current theme (App.appState)
     */
    public int ColorBackground() {
        int color = R.color.background_purple;
        switch (App.appState) {
            case 0:
                color = R.color.background_red;
                break;
            case 1:
                color = R.color.background_blue;
                break;
            case 2:
                color = R.color.background_green;
                break;
            case 3:
                color = R.color.background_orange;
                break;
        }
        return getResources().getColor(color);
    }
}
