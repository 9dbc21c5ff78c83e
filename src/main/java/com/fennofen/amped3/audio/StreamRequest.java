/*
 * Mutable bean filled through setters; it has no getters, and unset fields keep their defaults:
 * itemID 0 and the strings null.
 */
package com.fennofen.amped3.audio;

/**
 * The request StreamHelper encrypts into a stream URL (sent as JSON).
 */
public class StreamRequest {

    private int itemID;

    private String service;

    private String dateTime;

    private String deviceType;

    private String handsetCode;

    private String userAgent;

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setHandsetCode(String handsetCode) {
        this.handsetCode = handsetCode;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
