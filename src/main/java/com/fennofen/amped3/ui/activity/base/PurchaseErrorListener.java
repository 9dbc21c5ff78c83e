/*
 * Error listener for the purchase API call. After the base error handling it logs the failure and
 * shows a toast with the server's error code and message; for code 5001 it also consumes the SKU,
 * closes the progress dialog and shows a message.
 */
package com.fennofen.amped3.ui.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.model.json.RestfulAPIException;

class PurchaseErrorListener extends MyErrorListener {

	final InAppBillingBaseFragmentActivity activity;
	final String sku;
	final ProgressDialog dialog;

	PurchaseErrorListener(final InAppBillingBaseFragmentActivity activity,
			final Context context, final String sku, final ProgressDialog dialog) {
		super(context);
		this.activity = activity;
		this.sku = sku;
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.fennofen.amped3.network.MyErrorListener#onErrorResponse(com.android
	 * .volley.VolleyError)
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		DebugLog.debugWithTag(TAG, "in app",
				"callPurchaseInAppProductApi fail");

		RestfulAPIException apiException = super.getRestfulAPIException(error);
		// An error that cannot be turned into a RestfulAPIException gets only the base handling
		// and the log line.
		if (apiException != null) {
			Toast.makeText(
					activity,
					"Fail. E" + apiException.getCode() + " - "
							+ apiException.getMessage(), Toast.LENGTH_LONG)
					.show();
			// Code 5001 is the only code handled further; for example, "Fail. E5001 - ..." is
			// shown as a toast, then the SKU is consumed and the dialog is dismissed.
			if (apiException.getCode().equals("5001")) {
				// The result of consumePurchase is ignored on this path.
				activity.consumePurchase(sku);
				dialog.dismiss();
				activity.showDialog("", "",
						"The song alreay purchased", -1, true);
				DebugLog.debugWithTag(TAG, "in app",
						"after purchased, consume sku failure - FAIL");
			}

		}
	}

}
