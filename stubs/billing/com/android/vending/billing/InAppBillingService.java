// Stand-in for the Play Store's in-app billing service (bound with the action
// com.android.vending.billing.InAppBillingService.BIND): it answers as the store does for a user who has not paid.
// It lists its two products (SKU details), owns no purchases, hands out a buy intent for the store's purchase screen,
// which never completes on this host, and consumes nothing. Nothing in it can be switched to paid.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingService extends Service {

	static final int RESULT_OK = 0;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_ITEM_UNAVAILABLE = 4;
	static final int RESULT_DEVELOPER_ERROR = 5;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	/** The store listing: product id, type, price, title. */
	static final String[][] PRODUCTS = {
			{"amped.track.single", "inapp", "$0.99", "Single track"},
			{"com.fennofen.amped3.1mth998", "subs", "$9.98", "Premium, one month"},
	};

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			Bundle result = new Bundle();
			ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
			if (apiVersion < 3) {
				result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
				return result;
			}
			if (skus == null) {
				result.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
				return result;
			}
			ArrayList<String> details = new ArrayList<String>();
			for (String sku : skus) {
				String[] product = product(sku, type);
				if (product != null) {
					try {
						details.add(new JSONObject().put("productId", product[0]).put("type", product[1])
								.put("price", product[2]).put("title", product[3]).toString());
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				}
			}
			result.putInt("RESPONSE_CODE", RESULT_OK);
			result.putStringArrayList("DETAILS_LIST", details);
			return result;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle result = new Bundle();
			if (apiVersion < 3) {
				result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
			} else if (product(sku, type) == null) {
				result.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
			} else {
				// The store's purchase screen: no one on this host answers it, so the purchase never completes.
				Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
						.putExtra("packageName", packageName).putExtra("sku", sku).putExtra("type", type)
						.putExtra("developerPayload", developerPayload).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				result.putInt("RESPONSE_CODE", RESULT_OK);
				result.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, purchase,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			}
			return result;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle result = new Bundle();
			if (apiVersion < 3) {
				result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
				return result;
			}
			result.putInt("RESPONSE_CODE", RESULT_OK);
			result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			result.putStringArrayList("INAPP_DATA_SIGNATURE", new ArrayList<String>());
			return result;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return apiVersion < 3 ? RESULT_BILLING_UNAVAILABLE : RESULT_ITEM_NOT_OWNED;
		}
	};

	static String[] product(String sku, String type) {
		for (String[] product : PRODUCTS) {
			if (product[0].equals(sku) && product[1].equals(type)) {
				return product;
			}
		}
		return null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
