/*
 * Holds two strings from a password change request, a verification channel and a key, with plain
 * accessors.
 */
package com.fennofen.amped3.network.model.json;

public class RequestChangePasswordResult {

    String verifyChannel;
    String key;

    public String getVerifyChannel() {
        return verifyChannel;
    }

    public void setVerifyChannel(String verifyChannel) {
        this.verifyChannel = verifyChannel;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
