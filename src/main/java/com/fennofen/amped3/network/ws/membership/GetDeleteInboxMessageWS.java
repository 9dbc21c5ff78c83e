/*
 * Deletes one inbox message on the service endpoint with an HTTP DELETE and parses any reply as an
 * InboxMessageArray. The constructor sets a path with a {message_id} placeholder.
 * getDeleteInboxMessageWS fills that placeholder, adds the access token header and hands the
 * request to a new RestfulClient.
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
import com.fennofen.amped3.network.model.json.InboxMessageArray;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetDeleteInboxMessageWS extends WSRequestController<InboxMessageArray> {

  public GetDeleteInboxMessageWS(Context context) {
    super(context);

    setEndpoint(AppConfig.environment.serviceEndpoint);
    setPath("inbox/resources/messages/{message_id}");
    if (AppConfig.environment == Environment.STAGING)
    	FakeX509TrustManager.allowAllSSL();
  }

  public void getDeleteInboxMessageWS(String messageID, String token,
      Listener<InboxMessageArray> listener, ErrorListener errorListener, String logTag) {
    addHeader("access_token", token);
    // A messageID of "42" gives inbox/resources/messages/42. The placeholder is replaced before
    // getUrl() is read, so the URL carries the real ID.
    replacePathParam("{message_id}", messageID);
    
    request = new RestfulClient<InboxMessageArray>();
    request.addRequest(Method.DELETE, getUrl(), getExtraHeaders(), null,
    		InboxMessageArray.class, listener, errorListener, logTag, false);
  }

  @Override
  public void cancelRequest() { }
}
