package com.fennofen.amped3.ui.adapter;

/**
 * Callback for a click on empty content.
 */
public interface EmptyClickListener {
    /**
     * Called when the empty content is clicked.
     */
    void onClickEmpty();
}
