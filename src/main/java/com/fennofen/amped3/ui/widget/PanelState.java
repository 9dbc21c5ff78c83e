/*
 * Settled panel positions that PanelDragCallback records when dragging goes idle.
 */
package com.fennofen.amped3.ui.widget;

enum PanelState {
    EXPANDED,
    COLLAPSED,
    ANCHORED
}
