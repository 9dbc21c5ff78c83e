/*
 * Tells ViewDragHelper how to move the sliding child of SlidingUpPanelLayout: whether it may be
 * captured, how far it may travel and where it settles on release. It reads and writes the panel's
 * fields directly. onViewReleased picks a target for settleCapturedViewAt. Once the helper goes
 * idle, onViewDragStateChanged turns slideFraction into a PanelState and fires the matching panel
 * callback.
 */
package com.fennofen.amped3.ui.widget;

import android.support.v4.widget.ViewDragHelper;
import android.support.v4.widget.ViewDragHelper.Callback;
import android.view.View;

class PanelDragCallback extends Callback {
	
	final SlidingUpPanelLayout panel;
	
	
    PanelDragCallback(SlidingUpPanelLayout panel){
    	this.panel = panel;
    }
	
	@Override
    public boolean tryCaptureView(View child, int pointerId) {
        // A disabled panel refuses every capture; otherwise only children whose layout params are
        // marked slideable can be dragged.
        if(panel.dragDisabled)
            return false;
        else
            return ((SlidingUpPanelLayout.LayoutParams)child.getLayoutParams()).slideable;
    }

    @Override
    public void onViewDragStateChanged(int state) {
        if (panel.dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            // top truncates slideOffset times panelHeight, e.g. 0.35 and 400 give 140, so the
            // anchored case needs slideFraction equal to 140/400; a fraction of 0 means expanded
            // and any other value collapsed, each reported only when the state changes.
            final int top = (int) (panel.slideOffset * panel.panelHeight);
            if(panel.slideFraction == 0){
                if(panel.panelState != PanelState.EXPANDED){
                    panel.onPanelSettledOpen();
                    panel.dispatchOnPanelExpanded(panel.dragView);
                    panel.panelState = PanelState.EXPANDED;
                }
            }else if(panel.slideFraction == ((float)top / (float)panel.panelHeight)){
                    if(panel.panelState != PanelState.ANCHORED){
                        panel.onPanelSettledOpen();
                        panel.dispatchOnPanelAnchored(panel.dragView);
                    	panel.panelState = PanelState.ANCHORED;
                    }
            }else{
                if(panel.panelState != PanelState.COLLAPSED){
                	panel.dispatchOnPanelCollapsed(panel.dragView);
                	panel.panelState = PanelState.COLLAPSED;
                }
            }
        }
    }

    @Override
    public void onViewCaptured(View capturedChild, int activePointerId) {
    	panel.beginDrag();
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
    	panel.onPanelDragged(top);
        panel.invalidate();
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        int target;
        if (panel.isSlidingUp)
        	target = panel.getSlidingTop();
        else
        	target = panel.getSlidingTop() - panel.panelHeight;
        
        // With an anchor, e.g. panelDefaultPos 0.35, a positive yvel or a zero-velocity release at
        // 0.675 or more goes to the bottom, a zero-velocity release from 0.175 up to 0.675 settles
        // at the anchor, and anything else stays at the sliding top.
        if(panel.slideOffset != 0){
            float panelDefaultPos;
            if (panel.isSlidingUp)
            	panelDefaultPos = (float) ((int)(panel.slideOffset*panel.panelHeight)) / panel.panelHeight;
            else {
            	int anchoredTop = panel.layoutHeight - ((int)(panel.slideOffset*panel.panelHeight));
            	panelDefaultPos = (float) (panel.layoutHeight - anchoredTop) / panel.panelHeight;
            }

        	if (yvel > 0 || (yvel == 0 && panel.slideFraction >= (1f + panelDefaultPos) / 2)) {
        		target = target + panel.panelHeight;	//slide from anchor point to bottom
        	}else if (yvel == 0 && panel.slideFraction < (1f + panelDefaultPos) / 2 && panel.slideFraction >= panelDefaultPos / 2)
        		target = (int) (target + panel.panelHeight * panel.slideOffset);	//slide from collapsed state to anchor position
        }else if (yvel > 0 || (yvel == 0 && panel.slideFraction > 0.5f)) {
            // Without an anchor, a positive velocity or a zero-velocity release past half the
            // range adds panelHeight to the target.
            target = target + panel.panelHeight;	//slide from expanded state to bottom
        }

        panel.dragHelper.settleCapturedViewAt(releasedChild.getLeft(), target);
        panel.invalidate();
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return panel.panelHeight;
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        final int collapsedTop;
        final int expandedTop;
        
        if (panel.isSlidingUp) {
        	collapsedTop = panel.getSlidingTop();
        	expandedTop = collapsedTop + panel.panelHeight;
        }else{
        	expandedTop = panel.getPaddingTop();
        	collapsedTop = expandedTop - panel.panelHeight;
        }
                
        // collapsedTop is the lower bound in both directions, e.g. a sliding top of 100 and a
        // panelHeight of 400 clamp top to the range 100 to 500 when sliding up.
        return Math.min(Math.max(top, collapsedTop), expandedTop);
    }
}
