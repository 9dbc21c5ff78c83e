/*
 * Sends an authenticated GET for a service menu and parses the reply as a Discover. The
 * constructor sets the service endpoint and a path template ending in a {menu_code} placeholder.
 * getServiceMenu adds the token, If-Modified-Since and Accept-Language headers, fills the
 * placeholder, and passes the resulting URL and headers to a new RestfulClient.
 */
package com.fennofen.amped3.network.ws.content;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.Discover;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetServiceMenuWS extends WSRequestController<Discover> {
 	/**
 	 * Standard HTTP conditional-request header; the caller's date string is sent exactly as given.
 	 */
 	private static final String MODIFIED_SINCE = "If-Modified-Since";
  private static final String ACCEPT_LANG    = "Accept-Language";

 	public GetServiceMenuWS(Context context) {
 		super(context);

    setEndpoint(AppConfig.environment.serviceEndpoint);
 		setPath("base/menu/resources/services/OTT/{menu_code}");
 	}

	@Override
	public void cancelRequest() {
		
	}
	
  public void getServiceMenu(String ifModifiedSince, String acceptLang,
                             String menuCode, String token,
                             Listener<Discover> listener,
                             ErrorListener errorListener,
                             String logTag) {
    addHeader("access_token" , token)
    .addHeader(MODIFIED_SINCE , ifModifiedSince)
    .addHeader(ACCEPT_LANG    , acceptLang);

    // an empty or null menu code leaves the menu segment out of the path
    replacePathParam("{menu_code}", TextUtils.isEmpty(menuCode) ? "" : "menus/" + menuCode);
    // With menuCode "M1" the path becomes base/menu/resources/services/OTT/menus/M1. With null or
    // "" it ends at OTT/, keeping the trailing slash.
    request = new RestfulClient<Discover>();
    request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null,
                       Discover.class, listener, errorListener, logTag, false);
  }
}
