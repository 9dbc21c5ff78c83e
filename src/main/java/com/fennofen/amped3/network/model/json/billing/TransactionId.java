/*
 * Holds the single transaction id string that PurchaseInAppProductWS has its client parse the
 * purchase response into.
 */
package com.fennofen.amped3.network.model.json.billing;

/**
 * Transaction ID from purchase results
 */
public class TransactionId {
    String transactionId;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
