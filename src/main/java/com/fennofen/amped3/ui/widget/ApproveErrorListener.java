/*
 * Handles a failed approval request by dismissing the progress dialog that ApproveClickListener
 * opened; the error itself is neither shown nor retried.
 */
package com.fennofen.amped3.ui.widget;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class ApproveErrorListener implements ErrorListener{

	final ApproveClickListener fragment;
	
	ApproveErrorListener(ApproveClickListener fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		fragment.fragment.progressDialog.dismiss();
	}

}
