/*
 * Handles the approve button of AskFollowDialogFragment by closing the dialog, opening its
 * progress dialog and sending the stored request id and data with the member token, with the
 * outcome routed to ApproveResponseListener or ApproveErrorListener.
 */
package com.fennofen.amped3.ui.widget;

import android.view.View;

import com.fennofen.amped3.network.ws.membership.GetApproveFollowPeople;
import com.fennofen.amped3.session.MemberHelper;

class ApproveClickListener implements View.OnClickListener{

	final AskFollowDialogFragment fragment;
	
	ApproveClickListener(AskFollowDialogFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.dismiss();
        fragment.showProgressDialog();
        new GetApproveFollowPeople(fragment.getActivity()).getApproveFollowPeople(fragment.requestId, fragment.requestData, MemberHelper.getToken(), new ApproveResponseListener(this), new ApproveErrorListener(this), fragment.logTag);
	}

}
