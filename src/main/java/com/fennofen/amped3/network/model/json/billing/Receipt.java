/*
 * Pairs a nonce with an order array; PurchaseInAppProductWS serializes it with Gson.
 */
package com.fennofen.amped3.network.model.json.billing;

import java.util.Arrays;

/**
 * Receipt from purchase results
 */
public class Receipt {
    private String nonce;
    private Order[] orders;

    public final String getNonce() {
        return this.nonce;
    }

    public final void setNonce(String value) {
        this.nonce = value;
    }

    /**
     * Hands back a fresh array; its Order elements are the same instances.
     */
    public final Order[] getOrders() {
        if (orders == null) {
            return null;
        } else {
            return Arrays.copyOf(orders, orders.length);
        }
    }

    /**
     * Null is ignored and earlier orders are kept; otherwise the array is copied.
     */
    public final void setOrders(Order[] value) {
        if (value == null) {
            return;
        }
        Order[] tmp = Arrays.copyOf(value, value.length);
        this.orders = tmp;
    }
}
