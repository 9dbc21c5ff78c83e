/*
 * Runs the TSI lookup. It fetches a TSI string from the configured base endpoint and stores it
 * under keyTsi. If the string is non-empty and does not contain "Error", MsisdnByTsiWS looks up
 * the matching MSISDN and replies through the given listeners. Otherwise error state 25 goes to
 * the manager's callback.
 */
package com.fennofen.amped3.login;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.ws.sso.MsisdnByTsiWS;

class TsiRunnable implements Runnable {

    final LoginManager owner;
    final Response.Listener listener;
    final Response.ErrorListener errorListener;

    TsiRunnable(LoginManager loginManager, Response.Listener l, Response.ErrorListener et) {
        owner = loginManager;
        listener = l;
        errorListener = et;
    }

    @Override
    public void run() {

        TsiFetcher tsiFetcher = new TsiFetcher(new LoginTsiListener(owner));

        String uri = AppConfig.Endpoints.BASE + "script/query.jsp?dest=app";
        String tsi = tsiFetcher.fetch(uri);

        // Stored even on failure: an empty string later makes getAccessMode choose 0, while a
        // non-empty error text still makes it choose 3.
        owner.putPref(LoginManager.keyTsi, tsi);

        if ((!TextUtils.isEmpty(tsi)) && (tsi.indexOf("Error") < 0)) {
            Log.d("TSI", "3. Access MsisdnByTsiWS");
            new MsisdnByTsiWS(owner.context).getMsisdnByTsi(tsi, listener, errorListener, owner.tag);

        } else {
            DebugLog.debug("TSI", "TSI is empty or error :(");
            if (owner.callback != null) {
                owner.callback.onError("No Code",
                        "Login Fail.", 25);
            }
        }
    }
}
