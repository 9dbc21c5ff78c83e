/*
 * Wraps a SearchResult and gives null-safe shortcuts to its count, start and documents, with the
 * counts reading 0 when no response is set.
 */
package com.fennofen.amped3.network.model.json;

import java.util.Arrays;
import java.util.List;

public class SearchResponse<T> {

    SearchResult<T> response;

    public SearchResult<T> getResponse() {
        return response;
    }

    public void setResponse(SearchResult<T> response) {
        this.response = response;
    }

    public int getSearchNumFound() {
        return (response == null) ? (0) : (response.getNumFound());
    }

    public int getSearchStart() {
        return (response == null) ? (0) : (response.getStart());
    }

    public List<T> getSearchResultList() {
        // Returns null, not an empty list, when the response or its docs are missing. Otherwise it
        // returns a fixed-size list over the copy that getDocs makes.
        return (response == null || response.getDocs() == null) ? (null) : (Arrays.asList(response.getDocs()));
    }

}
