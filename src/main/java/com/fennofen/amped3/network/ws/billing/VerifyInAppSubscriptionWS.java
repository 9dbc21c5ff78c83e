/*
 * Asks the billing server to verify one member's subscription receipt. The receipt text is turned
 * into UTF-8 bytes and passed through Base64Encoder. It is then posted uncached with the token
 * header, and a UserLoginResult is expected back.
 */
package com.fennofen.amped3.network.ws.billing;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.util.Base64Encoder;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.UserLoginResult;
import com.fennofen.amped3.network.ws.WSRequestController;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web service for verifying in app subscription.
 */
public class VerifyInAppSubscriptionWS extends WSRequestController<UserLoginResult> {
	/**
	 * Hides the base class CHANNEL, so the body's channelType is GOOGLEPLAY.
	 */
	static final String CHANNEL = "GOOGLEPLAY";

	public VerifyInAppSubscriptionWS(Context context) {
		super(context);
		setEndpoint(AppConfig.Endpoints.BILLING);
		setPath("OTTMembership/webresources/members/{memberID}/transactions/planUpgrade");
	}

	/**
	 * Web service to verify in app subscription.
	 * 
	 * @param receipt Receipt, sent encoded in the request body.
	 */
	public void verifyInAppSubscription(String memberId, String receipt,
			String accessToken, Listener<UserLoginResult> listener, ErrorListener errorListener, String tag) {
		// set the request header
		addHeader("access_token", accessToken);
		
		// set the request param
		replacePathParam("{memberID}", memberId);

        // Stays empty if encoding fails, and that empty string is then sent as receiptID.
        String result = "";
		try {
			// receipt must not be null, since getBytes is called on it directly; every Java
			// platform supports UTF-8, so the catch is not expected to run.
			result = Base64Encoder.encode(receipt.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// set the request body param
		JSONObject o = new JSONObject();
		try {
			// The body becomes {"receiptID": encoded, "channelType": "GOOGLEPLAY"}; a failed put
			// is printed and the body is still sent.
			o.put("receiptID", result);
			o.put("channelType", CHANNEL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		request = new RestfulClient<UserLoginResult>();
		request.addRequest(Request.Method.POST, getUrl(), getExtraHeaders(), o,
				UserLoginResult.class, listener, errorListener, tag, WSRequestController.NOT_CACHED);
	}

	@Override
	public void cancelRequest() {
		
	}
}
