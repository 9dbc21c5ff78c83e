/*
 * Logs TSI fetch results and errors under the manager's tag without passing them on; TsiRunnable
 * acts on the string that fetch returns instead.
 */
package com.fennofen.amped3.login;

import com.fennofen.amped3.logging.DebugLog;

final class LoginTsiListener implements TsiListener {

    final LoginManager owner;

    LoginTsiListener(LoginManager loginManager) {
        owner = loginManager;
    }

    @Override
    public void onTsiReceived(String result) {
        DebugLog.debugWithTag(owner.tag, "login", "onTSIReceived: " + result);
    }

    @Override
    public void onTsiError(String msg) {
        DebugLog.debugWithTag(owner.tag, "login", "onError: " + msg);
    }
}
