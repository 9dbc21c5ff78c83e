/*
 * Asks OTT_API/getRelationship.php on the gd endpoint how two members relate and parses the answer
 * as a Relationship. getRelationship sends the token header and the memberID and targetMemberID
 * param fields as a GET through a new RestfulClient.
 */
package com.fennofen.amped3.network.ws.membership;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.Relationship;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetMemberRelationshipWS extends WSRequestController<Relationship> {

  public GetMemberRelationshipWS(Context context) {
    super(context);

    setEndpoint(AppConfig.environment.gdEndpoint);
    setPath("OTT_API/getRelationship.php");
  }

  public void getRelationship(String memberID, String targetMemberID, String token,
      Listener<Relationship> listener, ErrorListener errorListener, String logTag) {
    addHeader("access_token", token);

    // memberID is the viewing member and targetMemberID the other one; swapping the arguments
    // swaps which ID fills each field.
    addParamField("memberID", memberID)
        .addParamField("targetMemberID", targetMemberID);

    request = new RestfulClient<Relationship>();
    request.addRequest(Method.GET, getUrl(), getExtraHeaders(), null, Relationship.class, listener,
        errorListener, logTag, false);
  }

  @Override
  public void cancelRequest() { }
}
