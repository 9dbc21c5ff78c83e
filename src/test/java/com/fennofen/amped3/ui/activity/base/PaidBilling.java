/*
 * Fakes the Play in-app billing service by registering a binder for the billing bind intent, so
 * the app's bindService reaches it. getBuyIntent records the sku and payload that paid() later
 * turns into purchase data. The owned lists hold what getPurchases reports and consumePurchase
 * removes, and deliver passes a result into an activity as the purchase screen's answer would.
 */
package com.fennofen.amped3.ui.activity.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * For tests only: a Play billing service for a user who pays. Every buy intent can be answered as paid
 * ({@link #paid()}); the purchases it made are owned until consumed. {@link #bindUnpaid()} binds the app's unpaid
 * stand-in instead.
 */
public class PaidBilling extends IInAppBillingService.Stub {

	/**
	 * The action and package must match the intent the app binds with, or bindService would not
	 * reach the binder.
	 */
	static final Intent BIND = new Intent("com.android.vending.billing.InAppBillingService.BIND")
			.setPackage("com.android.vending");

	/**
	 * ownedSkus and ownedData are parallel: index i in both is the same purchase, and every add
	 * and remove keeps them in step.
	 */
	final ArrayList<String> ownedSkus = new ArrayList<String>();
	final ArrayList<String> ownedData = new ArrayList<String>();
	/**
	 * Set by getBuyIntent and read by paid(), so paid() must follow a buy intent or the purchase
	 * carries a null sku.
	 */
	public String lastSku;
	public String lastPayload;
	/**
	 * Counts the purchases made through paid().
	 */
	int orders;

	public static PaidBilling bind() {
		PaidBilling billing = new PaidBilling();
		bindBinder(billing);
		return billing;
	}

	public static void bindUnpaid() {
		// The app's own billing service is set up and its binder bound in place of this one.
		bindBinder(Robolectric.setupService(InAppBillingService.class).onBind(BIND));
	}

	static void bindBinder(IBinder binder) {
		// Any bindService with BIND connects to this binder under the given component name.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(BIND,
				new ComponentName("com.android.vending", "InAppBillingService"), binder);
	}

	/** The store's result for the last buy intent: paid. */
	public Intent paid() throws JSONException {
		orders++;
		// nanoTime keeps the order id and purchase token different for each purchase, so
		// consumePurchase can find one purchase by its token.
		String data = new JSONObject().put("orderId", "GPA.test." + System.nanoTime())
				.put("packageName", RuntimeEnvironment.getApplication().getPackageName()).put("productId", lastSku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", lastPayload).put("purchaseToken", "token." + System.nanoTime()).toString();
		ownedSkus.add(lastSku);
		ownedData.add(data);
		// The signature is empty; the result carries the response code 0 with the purchase data.
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", "");
	}

	/** Hands the store's result to the activity, as the system does after the purchase screen. */
	public static void deliver(Activity activity, int resultCode, Intent data) throws Exception {
		// onActivityResult is protected, so it is called through reflection with request code
		// 10001.
		Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		onResult.setAccessible(true);
		onResult.invoke(activity, 10001, resultCode, data);
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle result = new Bundle();
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			// Each detail is a JSON string with the sku, the requested type and a fixed price of
			// "$0.99".
			details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\"$0.99\"}");
		}
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		lastSku = sku;
		lastPayload = developerPayload;
		Bundle result = new Bundle();
		// Answers 7 when the sku is already owned and unconsumed, otherwise 0, while still
		// returning a buy intent.
		result.putInt("RESPONSE_CODE", ownedSkus.contains(sku) ? 7 : 0);
		// The pending intent only has to exist; the result comes from paid() through deliver, not
		// from a real purchase screen.
		result.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
				new Intent("test.PURCHASE").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE));
		return result;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle result = new Bundle();
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		for (int i = 0; i < ownedSkus.size(); i++) {
			// Subscriptions are the skus containing ".1mth": "x.1mth" with type "subs" is true ==
			// true and kept, with "inapp" it is true == false and skipped.
			if (ownedSkus.get(i).contains(".1mth") == "subs".equals(type)) {
				skus.add(ownedSkus.get(i));
				data.add(ownedData.get(i));
			}
		}
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		// No signatures are returned, only an empty list under the key.
		result.putStringArrayList("INAPP_DATA_SIGNATURE", new ArrayList<String>());
		return result;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (int i = 0; i < ownedData.size(); i++) {
			// The token is matched with its quotes, as it appears in the stored JSON, and only the
			// first match is removed from both lists.
			if (ownedData.get(i).contains("\"" + purchaseToken + "\"")) {
				ownedSkus.remove(i);
				ownedData.remove(i);
				return 0;
			}
		}
		// A token that is not owned gets 8, and nothing is removed.
		return 8;
	}
}
