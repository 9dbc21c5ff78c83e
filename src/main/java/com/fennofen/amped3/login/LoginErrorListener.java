/*
 * Forwards login request failures to the LoginManager callback without any toast. A parsed
 * RestfulAPIException's code and message go through onError with 18. A missing network response or
 * unparseable body gives the generic "No Code" / "Login Fail." error with 20, and a null error is
 * ignored.
 */
package com.fennofen.amped3.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennofen.amped3.network.RestfulUtils;
import com.fennofen.amped3.network.model.json.RestfulAPIException;

class LoginErrorListener implements Response.ErrorListener {

    final LoginManager presenter;

    LoginErrorListener(LoginManager lm) {
        presenter = lm;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            // The stack trace is printed before any branch, so every non-null error is logged even
            // when no callback is set.
            error.printStackTrace();
            if (error.networkResponse != null) {
                RestfulAPIException restError = RestfulUtils.parseJson(error.networkResponse.data, RestfulAPIException.class);
                if (restError != null) {
                    if (presenter.callback != null) {
                        presenter.callback.onError(restError.getCode(), restError.getMessage(), 18);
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
