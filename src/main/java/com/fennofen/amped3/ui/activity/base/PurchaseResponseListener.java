/*
 * Response listener for the purchase API call. firstResponse and duplicatedResponse both cast the
 * payload to TransactionId, but only the first path acts on it. When the transaction id is
 * non-empty it consumes the SKU; on success it closes the dialog and broadcasts the current SKU,
 * and on failure it closes the dialog and shows an error dialog.
 */
package com.fennofen.amped3.ui.activity.base;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.billing.TransactionId;

class PurchaseResponseListener extends MyResponseListener {

	final InAppBillingBaseFragmentActivity activity;
	final String sku;
	final ProgressDialog dialog;

	PurchaseResponseListener(final InAppBillingBaseFragmentActivity activity,
			final String sku, final ProgressDialog dialog) {
		this.activity = activity;
		this.sku = sku;
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see com.fennofen.amped3.network.MyResponseListener#duplicatedResponse(
	 * java.lang.Object, int)
	 */
	@Override
	public void duplicatedResponse(Object response, int checksum) {
		// The cast throws ClassCastException if the response is not a TransactionId.
		TransactionId tranId = (TransactionId) response;
		onPurchaseDuplicate(tranId, checksum);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.fennofen.amped3.network.MyResponseListener#firstResponse(java.lang
	 * .Object)
	 */
	@Override
	public void firstResponse(Object response) {
		TransactionId tranId = (TransactionId) response;
		handlePurchaseResult(tranId);
	}

	/**
	 * Duplicate responses stop here with no effect.
	 */
	public void onPurchaseDuplicate(TransactionId response, int checksum) {

	}

	public void handlePurchaseResult(TransactionId response) {
		// A null response or an empty transaction id only leaves the progress dialog open.
		if (response != null) {
			String transactionId = response.getTransactionId();
			DebugLog.debugWithTag(TAG, "in app",
					"PurchaseApi return transactionId:" + transactionId);
			if (!TextUtils.isEmpty(transactionId)) {
				int responseCode = activity.consumePurchase(sku);
				// A result of 0 from consumePurchase counts as success; any other value takes the
				// error branch.
				if (responseCode == 0) {
					DebugLog.debugWithTag(TAG, "in app",
							"after purchased, consume sku success - SUCCESS");
					// If currentSku is empty after a successful consume, the dialog stays open and
					// nothing is broadcast.
					if (!TextUtils.isEmpty(activity.currentSku)) {
						dialog.dismiss();
						activity.broadcastCurrentSku();
					}
				} else {
					dialog.dismiss();
					activity.showDialog("", "",
							"Error, please try later", -1, true);
					DebugLog.debugWithTag(TAG, "in app",
							"after purchased, consume sku failure - FAIL");
				}
			}

		}
	}
}
