/*
 * Routes the login flow by member type from the validate-member response. The type is toasted and
 * stored through MemberHelper. Types "1" and "2" send mode message 3, "3" sends 4 and "4"
 * continues straight into login with the detected MSISDN. Any other value, including null, sends
 * 1, and a null response reports the generic login failure.
 */
package com.fennofen.amped3.login;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.model.json.ValidateMemberResult;
import com.fennofen.amped3.session.MemberHelper;

class ValidateMemberListener implements Response.Listener<ValidateMemberResult> {

    final LoginManager presenter;

    ValidateMemberListener(LoginManager lm) {
        presenter = lm;
    }

    @Override
    public void onResponse(ValidateMemberResult result) {
        handleValidateMemberResult(result);
    }

    public void handleValidateMemberResult(ValidateMemberResult result) {
        if (result == null) {
            if (presenter.callback != null) {
                presenter.callback.onError("No Code", "Login Fail.", 20);
            }
            return;
        }

        DebugToast.showToast(presenter.context, "validated member type : " + result.getType(), Toast.LENGTH_LONG);

        String memberType = result.getType();

        Log.d("TSI", "8. TSI Type: " + memberType);

        // Stored before branching, so the type is saved whichever path is taken.
        MemberHelper.setMemberType(memberType);

        // Types are compared as strings, so a value such as "01" matches none of them and falls to
        // the default branch.
        if ("1".equalsIgnoreCase(memberType) || "2".equalsIgnoreCase(memberType)) {
            // case 1, case 2
            if (presenter.callback != null) {
                presenter.callback.onModeMessage(3, "");
            }
        } else if ("3".equalsIgnoreCase(memberType)) {
            if (presenter.callback != null) {
                presenter.callback.onModeMessage(4, "");
            }

        } else if ("4".equalsIgnoreCase(memberType)) {
            Log.d("TSI", "9. TSI Type 3 Access");
            presenter.loginWithDetectedMsisdn();
        } else {
            if (presenter.callback != null) {
                presenter.callback.onModeMessage(1, "");
            }
        }

    }

}
