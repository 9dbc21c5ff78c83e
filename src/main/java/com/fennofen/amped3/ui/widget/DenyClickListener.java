/*
 * Deny button handler for AskFollowDialogFragment: it only dismisses the dialog and sends no
 * request.
 */
package com.fennofen.amped3.ui.widget;

import android.view.View;

class DenyClickListener implements View.OnClickListener{

	final AskFollowDialogFragment fragment;
	
	DenyClickListener(AskFollowDialogFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.dismiss();
	}
}
