/*
 * Holds search-history entries plus a nextKey string. The histories array is cloned on get and
 * set, with null passed through.
 */
package com.fennofen.amped3.network.model.json;

public class SearchHistory {
    String nextKey;
    Histories[] histories;

    public Histories[] getHistories() {
        return histories != null ? histories.clone() : null;
    }

    public void setHistories(Histories[] histories) {
        this.histories = histories != null ? histories.clone() : null;
    }

    public String getNextKey() {
        return nextKey;
    }

    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }


}
