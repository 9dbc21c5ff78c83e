/*
 * Handles a successful approval request by broadcasting the follow update through the fragment and
 * then dismissing its progress dialog; the member array in the response is not read.
 */
package com.fennofen.amped3.ui.widget;

import com.android.volley.Response.Listener;
import com.fennofen.amped3.network.model.json.GDMemberArray;

class ApproveResponseListener implements Listener<GDMemberArray>{

	final ApproveClickListener fragment;
	
	ApproveResponseListener(ApproveClickListener fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onResponse(GDMemberArray response) {
		onApproveSuccess(response);
	}
	
    public void onApproveSuccess(GDMemberArray responses) {
    	fragment.fragment.sendFollowBroadcast();
    	fragment.fragment.progressDialog.dismiss();
    }
}
