/*
 * Fetches a page of the members that a member follows with a GET to the OTT_API endpoint, and
 * parses the reply as a GDMemberArray. getFollowingMember adds the token header and three fields,
 * then builds the request from getUrl().
 */
package com.fennofen.amped3.network.ws.relationship;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.GDMemberArray;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetFollowingMemberWS extends WSRequestController<GDMemberArray>{
    public GetFollowingMemberWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_API);
        setPath("OTT_API/getFollowingMembers.php");
    }

    @Override
    public void cancelRequest() {

    }

    public void getFollowingMember(String memberID, int length, String nextKey, String accessToken,
                                       Response.Listener<GDMemberArray> listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // The int length is turned into text, so 15 becomes "15". memberID and nextKey are passed
        // unchanged, with no check for null or empty values.
        addParamField("memberID", memberID)
                .addParamField("length", String.valueOf(length))
                .addParamField("nextKey", nextKey);

        // A new RestfulClient replaces the inherited request field each time this method runs.
        request = new RestfulClient<>();
        request.addRequest(Request.Method.GET,
                getUrl(),
                getExtraHeaders(),
                null,
                GDMemberArray.class,
                listener,
                errorListener,
                tag,
                false);
    }
}
