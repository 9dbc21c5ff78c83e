/*
 * Surfaces only the server's message for a failed request. A parsed RestfulAPIException has its
 * message toasted and passed to onModeMessage with 8 rather than to onError. An unparseable body
 * or a missing network response yields the generic "No Code" / "Login Fail." onError with 20.
 */
package com.fennofen.amped3.login;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.RestfulUtils;
import com.fennofen.amped3.network.model.json.RestfulAPIException;

/**
 * Handle error message caught from API level
 *
 */
class ApiErrorMessageListener implements Response.ErrorListener {
    final LoginManager presenter;

    ApiErrorMessageListener(LoginManager lm) {
        presenter = lm;
    }

    /**
     * Callback method that an error has been occurred with the provided error code and optional user-readable message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Nothing is reported for a null error.
        if (error != null) {
            error.printStackTrace();
            if (error.networkResponse != null) {
                // A null parse result means the body was not error JSON, which selects the generic
                // failure below.
                RestfulAPIException restError = RestfulUtils.parseJson(error.networkResponse.data, RestfulAPIException.class);
                if (restError != null) {
                    DebugToast.showToast(presenter.context, restError.getMessage(), Toast.LENGTH_LONG);

                    if (presenter.callback != null) {
                        presenter.callback.onModeMessage(8, restError.getMessage());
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
