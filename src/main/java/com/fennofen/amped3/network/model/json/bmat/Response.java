/*
 * Holds an array of Result entries; both accessors copy the array, so callers never hold the
 * stored one.
 */
package com.fennofen.amped3.network.model.json.bmat;

import java.util.Arrays;

/**
 * Get response from BMAT's WS
 */
public class Response {
    private Result[] results;

    public Result[] getResults() {
        if (results == null) {
            return null;
        } else {
            return Arrays.copyOf(results, results.length);
        }
    }

    /**
     * Null is ignored and leaves the previous results in place.
     */
    public void setResults(Result[] value) {
        if (value == null) {
            return;
        }
        Result[] tmp = Arrays.copyOf(value, value.length);
        this.results = tmp;
    }
}
