/*
 * Request for the search method that always carries type=typing and text_match_type=optimal from
 * the constructor. It also holds an optional search term, text type, page size and page number,
 * each under its own key in params.
 */
package com.miderio.android.sdk.v1;

public class TextSearchRequest extends Request {
    public static final String METHOD = "search";

    public enum TextType {
        ALL("all"), TRACK("track"), ARTIST("artist"), ALBUM("album"), LYRICS("lyrics");

        private final String value;

        private TextType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public TextSearchRequest() {
        super(METHOD);
        params.put("type", "typing");
        params.put("text_match_type", "optimal");
    }

    public String getSearchTerm() {
        return (String) params.get("search_term");
    }

    public void setSearchTerm(String searchTerm) {
        params.put("search_term", searchTerm);
    }

    /**
     * The enum object itself is stored, not its string; each getter casts back and returns null
     * for a key that was never set.
     */
    public TextType getTextType() {
        return (TextType) params.get("text_type");
    }

    public void setTextType(TextType textType) {
        params.put("text_type", textType);
    }

    public Integer getRecordsPerPage() {
        return (Integer) params.get("recordsPerPage");
    }

    public void setRecordsPerPage(Integer recordsPerPage) {
        params.put("recordsPerPage", recordsPerPage);
    }

    public Integer getPageNumber() {
        return (Integer) params.get("pageNumber");
    }

    public void setPageNumber(Integer pageNumber) {
        params.put("pageNumber", pageNumber);
    }
}
