/*
 * Holds one purchase order as eight string fields, purchase time and state among them, with a
 * getter and setter for each. PurchaseInAppProductWS builds it from the order JSON with Gson,
 * which matches JSON keys to these field names. It then overwrites the notification id and reads
 * the developer payload.
 */
package com.fennofen.amped3.network.model.json.billing;

/**
 * Order from purchase results
 */
public class Order {
    /**
     * PurchaseInAppProductWS replaces this with a fixed value before sending, whatever the parsed
     * JSON held.
     */
    private String notificationId;
    private String orderId;
    private String packageName;
    private String productId;
    /**
     * Becomes the top-level id of the purchase request body in PurchaseInAppProductWS.
     */
    private String developerPayload;
    private String purchaseTime;
    private String purchaseState;
    private String purchaseToken;

    public final String getNotificationId() {
        return this.notificationId;
    }

    public final void setNotificationId(String value) {
        this.notificationId = value;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final void setOrderId(String value) {
        this.orderId = value;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setPackageName(String value) {
        this.packageName = value;
    }

    public final String getProductId() {
        return this.productId;
    }

    public final void setProductId(String value) {
        this.productId = value;
    }

    public final String getDeveloperPayload() {
        return this.developerPayload;
    }

    public final void setDeveloperPayload(String value) {
        this.developerPayload = value;
    }

    public final String getPurchaseTime() {
        return this.purchaseTime;
    }

    public final void setPurchaseTime(String value) {
        this.purchaseTime = value;
    }

    public final String getPurchaseState() {
        return this.purchaseState;
    }

    public final void setPurchaseState(String value) {
        this.purchaseState = value;
    }

    public final String getPurchaseToken() {
        return this.purchaseToken;
    }

    public final void setPurchaseToken(String value) {
        this.purchaseToken = value;
    }
}
