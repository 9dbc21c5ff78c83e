package com.fennofen.amped3.login;

import com.android.volley.Response;

class VoidResponseListener implements Response.Listener<Void> {

    final LoginManager presenter;

    VoidResponseListener(LoginManager lm) {
        presenter = lm;
    }

    @Override
    public void onResponse(Void result) {
        handleVoidResponse(result);
    }

    public void handleVoidResponse(Void result) {
        // the activation answers no content: on success the login goes on
        presenter.loginWithDetectedMsisdn();
    }
}
