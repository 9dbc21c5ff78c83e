/*
 * Applies a login result received during an upgrade and then broadcasts upgrade success for the
 * playlist id it was built with. A null reply does nothing, so neither success nor failure is
 * broadcast from here.
 */
package com.fennofen.amped3.service;

import android.text.TextUtils;

import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.UserLoginResult;
import com.fennofen.amped3.session.MemberHelper;

class LoginResponseListener extends MyResponseListener {

    final String playlistId;
    final UpgradeService service;

    LoginResponseListener(UpgradeService service, final String playlistId) {
        this.service = service;
        this.playlistId = playlistId;
    }

    @Override
    public void duplicatedResponse(Object response, int errorCode) {
        onDuplicatedLoginResult((UserLoginResult) response, errorCode);
    }

    @Override
    public void firstResponse(Object response) {
        onLoginResult((UserLoginResult) response);
    }

    public void onDuplicatedLoginResult(UserLoginResult response, int errorCode){

    }

    public void onLoginResult(UserLoginResult response) {
        if(response!= null){
            // The stored token is replaced only when the reply carries a non-empty one; the
            // streaming domain and login result are saved whenever the reply is non-null.
            if (!TextUtils.isEmpty(response.getLoginToken())){
                MemberHelper.setToken(response.getLoginToken());
            }
            MemberHelper.setStreamingDomain(response.getStreamingDomain());
            MemberHelper.saveLoginResult(response);
            // Offline mode is cleared before the success broadcast, so anything reacting to it
            // sees the online state.
            MemberHelper.setOfflineMode(false);

            service.broadcastUpgradeSuccess(this.playlistId);
        }
    }
}
