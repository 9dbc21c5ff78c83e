/*
 * Receives login progress from LoginManager and its listeners: state changes, errors tagged with a
 * state number, numbered mode messages and the start of a login attempt.
 */
package com.fennofen.amped3.login;

public interface LoginCallback {
    public void onStateChanged(int state);

    public void onError(String code, String message, int state);

    public void onModeMessage(int code, String message);

    public void onLoginStarted();
}
