/*
 * Completes sign-up from a create-member response. A null body sends state 0 to the callback. A
 * real result advances the tour screen counter by one and stores the token, unique id, streaming
 * domain and detected MSISDN through MemberHelper. It then enables auto login, marks the app as
 * logged on and sends mode message 13.
 */
package com.fennofen.amped3.login;

import com.android.volley.Response;
import com.fennofen.amped3.network.model.json.CreateMemberResult;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.util.AppPrefs;

class CreateMemberListener implements Response.Listener<CreateMemberResult> {

    final LoginManager presenter;

    CreateMemberListener(LoginManager lm) {
        presenter = lm;
    }

    @Override
    public void onResponse(CreateMemberResult result) {
        handleCreateMemberResult(result);
    }

    public void handleCreateMemberResult(CreateMemberResult result) {
        if (result == null) {
            if (presenter.callback != null) {
                presenter.callback.onStateChanged(0);
            }
        } else {
            // Incremented from the stored value, e.g. 2 becomes 3, so each successful creation
            // moves the tour one screen forward.
            int currentScreenNumber = AppPrefs.getTourScreenNumber();
            AppPrefs.setTourScreenNumber(currentScreenNumber + 1);

            MemberHelper.saveLoginResult(result);
            MemberHelper.setStreamingDomain(result.getStreamingDomain());
            MemberHelper.setUniqueId(result.getUniqueIdentifier());
            MemberHelper.setToken(result.getLoginToken());
            MemberHelper.setAutoLogin(true);
            MemberHelper.setOfflineMode(false);
            // The MSISDN is read back from the keyDetectedMsisdn preference, which
            // TsiLoginListener writes after detection.
            MemberHelper.setMsisdn(presenter.getPref(LoginManager.keyDetectedMsisdn));
            MemberHelper.setNewbies(true);
            AppPrefs.setHasLoggedOn(true);

            // The callback is notified only after every field above is stored.
            if (presenter.callback != null) {
                presenter.callback.onModeMessage(13, "");
            }
        }
    }

}
