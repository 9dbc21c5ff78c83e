/*
 * Acknowledges a finished change-password request by sending mode message 17 with an empty text to
 * the LoginManager callback.
 */
package com.fennofen.amped3.login;

import com.android.volley.Response;
import com.fennofen.amped3.network.model.json.RequestChangePasswordResult;

class ChangePasswordListener implements Response.Listener<RequestChangePasswordResult> {

    final LoginManager presenter;

    ChangePasswordListener(LoginManager lm) {
        presenter = lm;
    }

    @Override
    public void onResponse(RequestChangePasswordResult result) {
        handleChangePasswordResult(result);
    }

    public void handleChangePasswordResult(RequestChangePasswordResult result) {
        // Both branches send the same message, so a null body is treated like a real one and the
        // result's fields are never read.
        if (result == null) {
            if (presenter.callback != null) {
                presenter.callback.onModeMessage(17, "");
            }
        } else {
            if (presenter.callback != null) {
                presenter.callback.onModeMessage(17, "");
            }
        }
    }

}
