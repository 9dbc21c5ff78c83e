package com.fennofen.amped3.login;

public interface LoginCallback {
    public void onStateChanged(int state);

    public void onFailure(String code, String message, int state);

    public void onStateMessage(int code, String message);

    public void onLoginStarted();
}
