/*
 * Sliding-menu canvas transformer that tilts the main content view about its vertical axis in step
 * with how far the menu is open.
 */
package com.fennofen.amped3.ui.activity;

import android.graphics.Canvas;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class MainCanvasTransformer implements SlidingMenu.CanvasTransformer {
    final MainActivity mainActivity;

    MainCanvasTransformer(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void transformCanvas(Canvas canvas, float percentOpen) {
        mainActivity.rootView = mainActivity.getSlidingMenu().getContent();
        if (mainActivity.rootView != null) {
            // The angle is -15 degrees times percentOpen, e.g. 0.5 gives -7.5 degrees.
            mainActivity.rootView.setRotationY(-15 * percentOpen);
        }
    }
}
