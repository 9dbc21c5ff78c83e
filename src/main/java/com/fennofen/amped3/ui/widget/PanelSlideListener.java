package com.fennofen.amped3.ui.widget;

import android.view.View;

public interface PanelSlideListener {
    /**
     * Called when the sliding panel's position changes.
     * @param panel The child view that was moved
     * @param slideOffset The new offset of the sliding panel
     */
    public void onPanelSlide(View panel, float slideOffset);

    /**
     * Called when the sliding panel is collapsed.
     * @param panel The sliding child view
     */
    public void onPanelCollapsed(View panel);

    /**
     * Called when the sliding panel has moved to the anchor position.
     * @param panel The sliding child view
     */
    public void onPanelAnchored(View panel);

    /**
     * Called when the sliding panel is expanded.
     * @param panel The sliding child view
     */
    public void onPanelExpanded(View panel);
}
