/*
 * Requests audio ads for one member with an uncached GET to the ads endpoint, sending the access
 * token as a header.
 */
package com.fennofen.amped3.network.ws.ads;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.AudioAds;
import com.fennofen.amped3.network.ws.WSRequestController;

/**
 * Web service for getting audio ads.
 */
public class GetAudioAdWS extends WSRequestController<AudioAds> {

	public GetAudioAdWS(Context context) {
		super(context);
		setEndpoint(AppConfig.Endpoints.ADS);
		setPath("ads/resources/audio/services/{service_code}/channels/{channel}/members/{member_id}");
	}

	public void getAudioAds(String memberId, String accessToken,
			Listener<AudioAds> listener, ErrorListener errorListener, String tag) {
		// With memberId "m 1" the URL becomes the ads endpoint plus
		// ads/resources/audio/services/OTT/channels/MobileClient/members/m%201?type=AudioAds&os=Android,
		// and an empty token adds no header. The wildcards are replaced in place, so a second call
		// on the same instance keeps the first member id.
		addHeader(WSRequestController.TOKEN, accessToken)
		.replacePathParam("{service_code}", SERVICE_CODE)
        .replacePathParam("{channel}", "MobileClient")
        .replacePathParam("{member_id}", memberId)
        .addParamField("type", "AudioAds")
        .addParamField("os", "Android");

        request = new RestfulClient<AudioAds>();
		request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(),
				null, AudioAds.class, listener, errorListener, tag, WSRequestController.NOT_CACHED);
	}

	/**
	 * Nothing is cancelled here.
	 */
	@Override
	public void cancelRequest() {
		// do nothing
	}
}
