/*
 * Handles failures of a token request. After printing the stack trace it parses the error body,
 * toasts the whole RestfulAPIException and passes its code and message to onError with 14. When
 * the body does not parse or no network response exists, the generic "No Code" / "Login Fail."
 * error with 20 is sent. A null error triggers nothing.
 */
package com.fennofen.amped3.login;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.RestfulUtils;
import com.fennofen.amped3.network.model.json.RestfulAPIException;

class TokenErrorListener implements Response.ErrorListener {

    final LoginManager presenter;

    TokenErrorListener(LoginManager lm) {
        presenter = lm;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            error.printStackTrace();

            if (error.networkResponse != null) {
                // parseJson reads the raw body bytes; a null return steers to the generic branch.
                RestfulAPIException restError = RestfulUtils.parseJson(error.networkResponse.data, RestfulAPIException.class);

                if (restError != null) {
                    DebugToast.showToast(presenter.context, restError.toString(), Toast.LENGTH_LONG);

                    if (presenter.callback != null) {
                        presenter.callback.onError(restError.getCode(), restError.getMessage(), 14);
                    }


                } else if (presenter.callback != null) {
                    presenter.callback.onError("No Code", "Login Fail.", 20);
                }
            } else if (presenter.callback != null) {
                presenter.callback.onError("No Code", "Login Fail.", 20);
            }

        }
    }

}
