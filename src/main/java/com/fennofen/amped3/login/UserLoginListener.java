/*
 * Completes a username login. The response's token, streaming domain, unique id and full result
 * are stored through MemberHelper, the username becomes the session MSISDN and the app is marked
 * logged on. The audio ad service and log upload are then told about the login. A toast follows
 * when the plan code differs from the one held before. Finally it sends mode message 23 when the
 * username is not an email address, or continues with LoginManager.checkAppVersion; a null result
 * reports the generic failure with 20.
 */
package com.fennofen.amped3.login;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.android.volley.Response;
import com.fennofen.amped3.ads.audio.AudioAdService;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.model.json.UserLoginResult;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.util.AppPrefs;

class UserLoginListener implements Response.Listener<UserLoginResult> {

    final LoginManager presenter;

    /**
     * Value the user logged in with; it is saved as the MSISDN once login succeeds.
     */
    final String username;

    UserLoginListener(LoginManager lm, final String value) {
        presenter = lm;
        username = value;
    }

    @Override
    public void onResponse(UserLoginResult result) {
        handleUserLoginResult(result);
    }

    public void handleUserLoginResult(UserLoginResult result) {
        if (result == null) {
            if (presenter.callback != null) {
                presenter.callback.onError("No Code", "Login Fail.", 20);
            }

            return;
        }

        // Read before saveLoginResult, so the plan code of the previous session can be compared
        // with the new one below.
        final String oldPlanCode = MemberHelper.getPlanCode();

        // store the new value in MemberHelper
        MemberHelper.setToken(result.getLoginToken());
        MemberHelper.setStreamingDomain(result.getStreamingDomain());
        MemberHelper.setStreamingDomain(result.getStreamingDomain());
        MemberHelper.setUniqueId(result.getUniqueIdentifier());

        MemberHelper.saveLoginResult(result);
        MemberHelper.setOfflineMode(false);
        MemberHelper.setAutoLogin(true);
        MemberHelper.setMsisdn(username);

        AppPrefs.setHasLoggedOn(true);

        DebugLog.debugWithTag(presenter.tag, "@login", "memberId: " + MemberHelper.getPlanType());

        AudioAdService.onUserLoggedIn();

        App.submitLogsAfterLogin();

        // Only a non-empty previous plan code that differs, ignoring case, triggers the notice;
        // e.g. a first login with no stored plan shows nothing, and "BASIC" to "basic" shows
        // nothing either.
        if (!TextUtils.isEmpty(oldPlanCode) && !oldPlanCode.equalsIgnoreCase(MemberHelper.getPlanCode())) {
            // notify the plan is changed
            String newPlanCode = MemberHelper.getPlanCode();
            DebugToast.showToast(presenter.context, "You have switched account from " + oldPlanCode + " to " + newPlanCode, Toast.LENGTH_LONG);
        }

        // The username tested here is read back from MemberHelper after saveLoginResult, not taken
        // from the username field.
        boolean isEmail = Patterns.EMAIL_ADDRESS.matcher(MemberHelper.getUsername()).matches();
        // Only the email path reaches checkAppVersion; a non-email username stops at mode message
        // 23 with the reminder flag set.
        if (!isEmail) {
            DebugLog.debugWithTag(presenter.tag, "login", "username (=" + MemberHelper.getUsername() + ") is not binded with Email");
            MemberHelper.setNeedRemindMe(true);

            if (presenter.callback != null) {
                if (presenter.callback != null) {

                    presenter.callback.onModeMessage(23, "");
                }
            }
        } else {
            presenter.checkAppVersion();
        }


    }

}
