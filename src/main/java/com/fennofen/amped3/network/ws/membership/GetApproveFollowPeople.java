/*
 * Sends the follow-approval call to OTT_API/approveFollow.php on the gd endpoint and parses the
 * reply as a GDMemberArray. The approval is a GET: the two member IDs travel as param fields and
 * the access token as a header. A new RestfulClient is created for each call.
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

public class GetApproveFollowPeople extends WSRequestController<GDMemberArray> {

	public GetApproveFollowPeople(Context context) {
		super(context);

		setEndpoint(AppConfig.environment.gdEndpoint);
		setPath("OTT_API/approveFollow.php");
	}

	public void getApproveFollowPeople(String memberID, String followerMemberID, String token,
	    Listener<GDMemberArray> listener, ErrorListener errorListener, String logTag) {
		addHeader("access_token", token);
		// memberID is the approving member and followerMemberID is the one being approved; the
		// order of the two fields does not change their names.
		addParamField("memberID", memberID)
      .addParamField("followerMemberID", followerMemberID);
	
		request = new RestfulClient<GDMemberArray>();
		request.addRequest(Method.GET, getUrl(), getExtraHeaders(), null, GDMemberArray.class, 
				listener, errorListener, logTag, false);
	}

	@Override
	public void cancelRequest() {		
	}
}
