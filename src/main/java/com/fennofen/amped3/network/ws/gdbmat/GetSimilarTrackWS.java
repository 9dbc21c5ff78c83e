/*
 * Asks the gd endpoint for tracks similar to one item and parses the reply as a BmatResponse. The
 * path holds an [ItemID] token that getSimilarTrack replaces. The same call adds the token header
 * and the offset and limit fields before a new RestfulClient sends a GET.
 */
package com.fennofen.amped3.network.ws.gdbmat;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.BmatResponse;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetSimilarTrackWS extends WSRequestController<BmatResponse>{

	public GetSimilarTrackWS(Context context) {
		super(context);
		
		setEndpoint(AppConfig.environment.gdEndpoint);
		setPath("gdbmat/tracks/[ItemID]/similar");
	}

	public void getSimilarTrack(String itemId, String offset, int limit, String token,
			Listener<BmatResponse> listener, ErrorListener errorListener, String logTag ){
		addHeader("access_token", token);
		// For itemId "T9" the path becomes gdbmat/tracks/T9/similar.
		replacePathParam("[ItemID]", itemId);
		addParamField("offset", offset).addParamField("limit", String.valueOf(limit));
		request = new RestfulClient<BmatResponse>();
		request.addRequest(Method.GET, getUrl(), getExtraHeaders(), null, BmatResponse.class, 
				listener, errorListener, logTag, false);
	}
	
	@Override
	public void cancelRequest() {
			
	}
}
