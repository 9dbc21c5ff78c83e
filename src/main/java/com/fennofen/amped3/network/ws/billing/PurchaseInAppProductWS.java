/*
 * Submits one purchase. The order JSON is parsed into an Order and wrapped in a Receipt. It is
 * then posted uncached, with the token header, to the billing endpoint, and a TransactionId is
 * expected back.
 */
package com.fennofen.amped3.network.ws.billing;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.billing.Order;
import com.fennofen.amped3.network.model.json.billing.Receipt;
import com.fennofen.amped3.network.model.json.billing.TransactionId;
import com.fennofen.amped3.network.ws.WSRequestController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web service for submitting an in app purchase.
 */
public class PurchaseInAppProductWS extends WSRequestController<TransactionId> {
	/**
	 * Hides the base class CHANNEL of AndroidClient, so CHANNEL in this class means GOOGLEPLAY.
	 */
	static final String CHANNEL = "GOOGLEPLAY";

	public PurchaseInAppProductWS(Context context) {
		super(context);
		setEndpoint(AppConfig.Endpoints.BILLING);
		setPath("purchase_server/resources/purchases");
	}

	/**
	 * Web service to purchase an product.
	 * 
	 * @param orderJson Order JSON, wrapped in a receipt for the request body.
	 */
	public void purchaseInAppProduct(String orderJson, String accessToken,
			Listener<TransactionId> listener, ErrorListener errorListener, String tag) {

		addHeader("access_token", accessToken);

		JSONObject o = new JSONObject();

		try {
			Gson g = new Gson();
			// Gson fills the Order from the string. If it throws JsonSyntaxException, the catch
			// prints it and the body is posted with none of its fields set.
			Order order = g.fromJson(orderJson, Order.class);
			order.setNotificationId("uselessId");
			// A one-element array, which setOrders copies into the receipt.
			Order[] orders = { order };
			Receipt receipt = new Receipt();
			receipt.setOrders(orders);
			receipt.setNonce("13434252345");

			o.put("id", order.getDeveloperPayload());
			o.put("channel", CHANNEL);
			// The receipt goes in as a Gson string, so the body holds escaped JSON text rather
			// than a nested object: {"id": payload, "channel": "GOOGLEPLAY", "receipt": "{...}"}.
			o.put("receipt", g.toJson(receipt));
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		request = new RestfulClient<TransactionId>();
		request.addRequest(Request.Method.POST, getUrl(), getExtraHeaders(),
				o, TransactionId.class, listener, errorListener, tag, WSRequestController.NOT_CACHED);
	}

	@Override
	public void cancelRequest() {

	}
}
