/*
 * Fetches one member's search history with a GET whose path embeds the member id, paging with the
 * startKey and length query parameters. The constructor sets a path template with a {member_id}
 * token. getSearchHistory fills that token, the header and the parameters before getUrl() and
 * getExtraHeaders() are read, so this order matters.
 */
package com.fennofen.amped3.network.ws.search;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.SearchHistory;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetSearchHistoryWS extends WSRequestController<SearchHistory> {


    public GetSearchHistoryWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.DEFAULT);
        setPath("OTTMembership/webresources/members/{member_id}/searches/");

    }

    public void getSearchHistory(String member_id, String startKey, int length, String token,
                                     Response.Listener<SearchHistory> listener, Response.ErrorListener errorListener, String tag) {
        // When isCompulsoryFieldsFilled rejects member_id, nothing is built or sent, and this
        // method calls neither listener.
        if (isCompulsoryFieldsFilled(member_id)) {
            addHeader("access_token", token);
            // The placeholder text must match the token in the setPath template exactly, or the id
            // stays unsubstituted.
            replacePathParam("{member_id}", member_id);
            // length is an int and is sent as text, so 20 becomes "20".
            addParamField("startKey", startKey).addParamField("length",String.valueOf(length));

            request = new RestfulClient();
            request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null, SearchHistory.class, listener, errorListener, tag, false);

        }
    }



    @Override
    public void cancelRequest() {

    }
}
