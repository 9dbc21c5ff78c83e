/*
 * Records that one member follows another by sending a POST with the token header and two member
 * ids to the OTT_API follow script. The reply is typed as Void, so the listener only marks
 * completion.
 */
package com.fennofen.amped3.network.ws.relationship;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.ws.WSRequestController;

public class FollowPeopleWS extends WSRequestController<Void>{
    public FollowPeopleWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_API);
        setPath("OTT_API/follow.php");
    }

    @Override
    public void cancelRequest() {

    }

    public void followPeople(String memberID, String followerMemberID, String accessToken,
                               Response.Listener<Void> listener, Response.ErrorListener errorListener, String tag) {

        addHeader("access_token", accessToken);
        // memberID and followerMemberID are sent under separate keys, so swapping the two
        // arguments would reverse the direction of the follow.
        addParamField("memberID", memberID).addParamField("followerMemberID", followerMemberID);

        request = new RestfulClient<>();
        // Void as the response type means the success listener receives only null.
        request.addRequest(Request.Method.POST,
                getUrl(),
                getExtraHeaders(),
                null,
                Void.class,
                listener,
                errorListener,
                tag,
                false);
    }
}
