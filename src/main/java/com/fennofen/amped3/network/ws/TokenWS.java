package com.fennofen.amped3.network.ws;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.DeviceInfo;
import com.fennofen.amped3.network.model.json.Token;

/**
 * Web service for getting FRT token from Customs.
 */
public class TokenWS extends WSRequestController<Token> {
	Context context;

	public TokenWS(Context context) {
		super(context);
		this.context = context;
		setEndpoint("https://eservices.customs.gov.hk/");
		setPath("FRT-APP/webresources/@webapp/@method");
	}

	/**
	 * Webservice to get token from FRT server.
	 * 
	 * @param listener Used for success callback.
	 * @param errorListener Used for error callback.
	 */
	public void getToken(String key, DeviceInfo deviceInfo, Listener<Token> listener,
			ErrorListener errorListener, String tag) {
		addHeader("k", key);
		addParamField("userType", "B").addParamField("lang", "EN");
		replacePathParam("@webapp", "frt").replacePathParam("@method",
				"accessToken");

		new RestfulClient<Token>(context)
				.addRequest(getUrl(), getExtraHeaders(), deviceInfo, Token.class, listener,
				errorListener, tag, WSRequestController.NOT_CACHED);
	}

	@Override
	public void cancelRequest() {

	}
}
