/*
 * Holds referral data as three raw strings: parameters, cookies and an anonymous ID. The fields
 * are capitalised while the getters and setters use lower-case bean names, and nothing here parses
 * the strings.
 */
package com.fennofen.amped3.network.model.json;

public class ReferralPreference {
    private String Parameters;
    private String Cookies;
    private String AnonymousID;

    public String getParameters() {
        return Parameters;
    }

    public void setParameters(String parameters) {
        Parameters = parameters;
    }

    public String getCookies() {
        return Cookies;
    }

    public void setCookies(String cookies) {
        Cookies = cookies;
    }

    public String getAnonymousID() {
        return AnonymousID;
    }

    public void setAnonymousID(String anonymousID) {
        AnonymousID = anonymousID;
    }
}
