/*
 * Holds one page of search documents with numFound and start values. The docs array is cloned on
 * get and set, so getDocs never hands out the stored array itself.
 */
package com.fennofen.amped3.network.model.json;

public class SearchResult<T> {
    /**
     * Both ints default to 0 when they are never set.
     */
    int numFound, start;

    T[] docs;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public T[] getDocs() {
        return docs != null ? docs.clone() : null;
    }

    public void setDocs(T[] docs) {
        this.docs = docs != null ? docs.clone() : null;
    }

    public int getNumFound() {
        return numFound;
    }

    public void setNumFound(int numFound) {
        this.numFound = numFound;
    }
}
