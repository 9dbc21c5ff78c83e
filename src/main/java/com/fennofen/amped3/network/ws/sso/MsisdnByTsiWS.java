/*
 * Looks up the MSISDN linked to a TSI session. The session is cleaned and substituted into the
 * path template. A body-less request is then queued, and its DetectMSISDNResult reaches the
 * listener.
 */
package com.fennofen.amped3.network.ws.sso;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.DetectMSISDNResult;
import com.fennofen.amped3.network.ws.WSRequestController;

public class MsisdnByTsiWS extends WSRequestController<DetectMSISDNResult> {


    public MsisdnByTsiWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.SSO);
        setPath("fennofen_sso/webresources/members/tsi/{tsi_session}");
    }

    public void getMsisdnByTsi(String tsiSession, Listener<DetectMSISDNResult> listener, ErrorListener errorListener, String tag) {

        // A null or empty session sends nothing and calls no listener.
        if (!TextUtils.isEmpty(tsiSession)) {
            // Trims the value, then strips any inner CR/LF so it can sit in the path; for example,
            // " ab\r\ncd " becomes "abcd".
            tsiSession = tsiSession.trim().replaceAll("[\n\r]", "");
            replacePathParam("{tsi_session}", tsiSession);

            request = new RestfulClient<>(getContext());
            request.addRequest(getUrl(), getExtraHeaders(), null, DetectMSISDNResult.class, listener, errorListener, tag, false);
        }


    }

    @Override
    public void cancelRequest() {

    }
}
