/*
 * Lists inbox messages from the service endpoint as an InboxMessageArray. Paging is optional:
 * getInboxList adds nextKey and length only when they hold text. It then sends a GET with the
 * access token header through a new RestfulClient.
 */
package com.fennofen.amped3.network.ws.membership;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.Environment;
import com.fennofen.amped3.network.FakeX509TrustManager;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.InboxMessageArray;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetInboxListWS extends WSRequestController<InboxMessageArray> {

  public GetInboxListWS(Context context) {
    super(context);

    setEndpoint(AppConfig.environment.serviceEndpoint);
    setPath("inbox/resources/messages");
    if (AppConfig.environment == Environment.STAGING)
    	FakeX509TrustManager.allowAllSSL();
  }

  public void getInboxList(String nextKey, String length, String token,
      Listener<InboxMessageArray> listener, ErrorListener errorListener, String logTag) {
    addHeader("access_token", token);

	// A null or empty nextKey, as on a first page, is left out of the request instead of being
	// sent blank.
	if (!TextUtils.isEmpty(nextKey))
      addParamField("nextKey", nextKey);

	// length arrives as a String, unlike the int used by the member-list calls. Like nextKey, it
	// is dropped when null or empty.
	if (!TextUtils.isEmpty(length))
      addParamField("length", length);
    
    request = new RestfulClient<InboxMessageArray>();
    request.addRequest(Method.GET, getUrl(), getExtraHeaders(), null,
        InboxMessageArray.class, listener, errorListener, logTag, false);
  }

  @Override
  public void cancelRequest() { }
}
