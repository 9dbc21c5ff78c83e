/*
 * Removes a follower from a member through removeFollower.php on OTT_API. unfollowPeople attaches
 * the token header, sets memberID and followerMemberID as fields, and sends a POST with a null
 * body through a new RestfulClient, with Void as the response type.
 */
package com.fennofen.amped3.network.ws.relationship;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.ws.WSRequestController;

public class UnfollowPeopleWS extends WSRequestController<Void> {

    public UnfollowPeopleWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_API);
        setPath("OTT_API/removeFollower.php");
    }

    public void unfollowPeople(String memberId, String followerMemberId, String accessToken,
                         Response.Listener<Void> listener,
                         Response.ErrorListener errorListener, String tag) {

        addHeader("access_token", accessToken);
        // Both IDs go through addParamField rather than a request body, since the body argument
        // passed to addRequest below is null.
        addParamField("memberID", memberId).addParamField("followerMemberID", followerMemberId);

        request = new RestfulClient<Void>();
        request.addRequest(Request.Method.POST, getUrl(), getExtraHeaders(), null,
                Void.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {

    }
}
