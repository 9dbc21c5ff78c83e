/*
 * Fetches one page of suggested member profiles from OTT_API/getSuggestedMemberProfiles.php and
 * parses it as a GDMemberArray. getSuggestedMember sends the token header and the memberID, length
 * and nextKey param fields as a GET, using a new RestfulClient per call.
 */
package com.fennofen.amped3.network.ws.membership;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.GDMemberArray;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetSuggestedMemberWS extends WSRequestController<GDMemberArray> {

  public GetSuggestedMemberWS(Context context) {
    super(context);

    setEndpoint(AppConfig.environment.gdEndpoint);
    setPath("OTT_API/getSuggestedMemberProfiles.php");
  }

  public void getSuggestedMember(
      String memberID, int length, String nextKey, String token,
      Listener<GDMemberArray> listener, ErrorListener errorListener,
      String logTag) {
    addHeader("access_token", token);
	  
    // length is an int sent as text, so 10 becomes "10". nextKey is added whatever its value, so
    // the caller controls which page comes back.
    addParamField("memberID", memberID)
        .addParamField("length", String.valueOf(length))
        .addParamField("nextKey", nextKey);

    request = new RestfulClient<GDMemberArray>();
    request.addRequest(Method.GET, getUrl(), getExtraHeaders(), null, GDMemberArray.class,
        listener, errorListener, logTag, false);
  }

  @Override
  public void cancelRequest() { }
}
