/*
 * Reads the inbox summary from the service endpoint with a GET that carries only the access token
 * header. The reply is not mapped to a model class: it is parsed as a plain Object, so listeners
 * receive whatever structure RestfulClient produces for that type.
 */
package com.fennofen.amped3.network.ws.membership;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.Environment;
import com.fennofen.amped3.network.FakeX509TrustManager;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetInboxSummaryWS extends WSRequestController<Object> {

  public GetInboxSummaryWS(Context context) {
    super(context);

    setEndpoint(AppConfig.environment.serviceEndpoint);
    setPath("inbox/resources/messages/summary");
    if (AppConfig.environment == Environment.STAGING)
    	FakeX509TrustManager.allowAllSSL();
  }

  public void getInboxSummary(String token, Listener<Object> listener, ErrorListener errorListener,
      String logTag) {
    addHeader("access_token", token);
    
    request = new RestfulClient<Object>();
    // Object.class matches the Object type parameter of the class and its Listener.
    request.addRequest(Method.GET, getUrl(), getExtraHeaders(), null, Object.class, listener,
        errorListener, logTag, false);
  }

  @Override
  public void cancelRequest() { }
}
