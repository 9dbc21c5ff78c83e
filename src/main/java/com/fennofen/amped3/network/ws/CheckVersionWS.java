package com.fennofen.amped3.network.ws;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.Version;

/**
 * Web service for checking with server latest version information.
 */
public class CheckVersionWS extends WSRequestController<Version> {
	public static final String VERSION_TYPE = "OTT_AndroidClient";

	public CheckVersionWS(Context context) {
		super(context);
		setEndpoint(AppConfig.Endpoints.CORE);
		setPath("OTTREST/resources/generic/getClientVersionInfo");
	}

	/**
	 * Web service to check latest version information.
	 * 
	 * @param currentAppVersion Current version name of the application running on this device.
	 * @param listener Used for success callback.
	 * @param errorListener Used for error callback.
	 */
	public void checkVersion(String currentAppVersion, String accessToken,
			Listener<Version> listener, ErrorListener errorListener, String tag) {
		addHeader("access_token", accessToken);
		addParamField("version", currentAppVersion)
				.addParamField("type", VERSION_TYPE);

		request = new RestfulClient<Version>();
		request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null,
				Version.class, listener, errorListener, tag, WSRequestController.NOT_CACHED);
	}

	@Override
	public void cancelRequest() {

	}
}
