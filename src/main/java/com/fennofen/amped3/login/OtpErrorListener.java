/*
 * Handles failed OTP sends. It parses the error response body into RestfulAPIException and shows
 * its message in a debug toast and as mode message 6. When there is no body or it does not parse,
 * mode message 6 carries error.toString() instead. A null error is ignored.
 */
package com.fennofen.amped3.login;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.RestfulUtils;
import com.fennofen.amped3.network.model.json.RestfulAPIException;

class OtpErrorListener implements Response.ErrorListener {

    final LoginManager owner;

    OtpErrorListener(LoginManager loginManager) {
        owner = loginManager;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            error.printStackTrace();
            // Ensures at most one mode-6 message per error: the fallback below runs only when the
            // parsed message was not delivered.
            boolean reported = false;
            if (error.networkResponse != null) {
                RestfulAPIException result = RestfulUtils.parseJson(error.networkResponse.data, RestfulAPIException.class);
                if (result != null) {
                    reported = true;
                    DebugToast.showToast(owner.context, result.getMessage(), Toast.LENGTH_LONG);
                    if (owner.callback != null) {
                        owner.callback.onModeMessage(
                                6, result.getMessage());
                    }
                }
            }
            if (!reported && owner.callback != null) {
                owner.callback.onModeMessage(6, error.toString());
            }
        }
    }
}
