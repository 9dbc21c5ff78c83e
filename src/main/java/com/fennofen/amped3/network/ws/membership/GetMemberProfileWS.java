/*
 * Loads a member profile from OTT_API/getMemberProfile.php on the gd endpoint and parses it as a
 * single GDMember. getMemberProfile sends the token header plus the memberID, userID and
 * includeRelationship param fields as a GET through a new RestfulClient.
 */
package com.fennofen.amped3.network.ws.membership;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetMemberProfileWS extends WSRequestController<GDMember> {

  public GetMemberProfileWS(Context context) {
    super(context);

    setEndpoint(AppConfig.environment.gdEndpoint);
    setPath("OTT_API/getMemberProfile.php");
  }

  /**
   * @param includeRelationship sent as "true" or "false"
   */
  public void getMemberProfile(String memberID, String userID, boolean includeRelationship,
      String token, Listener<GDMember> listener, ErrorListener errorListener, String logTag) {
    addHeader("access_token", token);
	  
    // memberID and userID are separate fields. The boolean becomes literal text, so true adds
    // includeRelationship=true and false adds includeRelationship=false; the field is never
    // omitted.
    addParamField("memberID", memberID)
        .addParamField("userID", userID)
        .addParamField("includeRelationship", includeRelationship ? "true" : "false");

    request = new RestfulClient<GDMember>();
    request.addRequest(Method.GET, getUrl(), getExtraHeaders(), null, GDMember.class, listener,
        errorListener, logTag, false);
  }

  @Override
  public void cancelRequest() { }
}
