/*
 * Holds what an MSISDN detection call returns: the detected number, a login token and an error
 * object, each left null when not set.
 */
package com.fennofen.amped3.network.model.json;

/**
 * the result for detect msisdn
 */
public class DetectMSISDNResult {

    private String msisdn;
    private RestfulAPIException error;
    /**
     * Stored and returned as is, with no check that it was set.
     */
    private String loginToken;

    public RestfulAPIException getError() {
        return error;
    }

    public void setError(RestfulAPIException error) {
        this.error = error;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

}
