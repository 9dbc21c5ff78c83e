package com.fennofen.amped3.network.model.json.billing;

/**
 * The Class PurchaseHistory.<br>
 * One page of the member's purchase history.
 */
public class PurchaseHistory {

	History[] histories;

	String nextKey;

	public PurchaseHistory() {
		super();
	}

	public History[] getHistories() {
		return histories;
	}

	public void setHistories(History[] histories) {
		this.histories = histories;
	}

	public String getNextKey() {
		return nextKey;
	}

	public void setNextKey(String nextKey) {
		this.nextKey = nextKey;
	}
}
