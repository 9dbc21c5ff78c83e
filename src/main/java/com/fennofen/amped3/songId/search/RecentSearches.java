package com.fennofen.amped3.songId.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Maintains a list of the three most recent searches.
 * State is persisted immediately.
 *
 */
public class RecentSearches {

    /**
     * The Constant PREFS_NAME.
     */
    public static String PREFS_NAME = "SearchStack";

    /**
     * The Constant PREF_SEARCH_TEXT_1.
     */
    private static final String PREF_SEARCH_TEXT_1 = "PREF_SEARCH_TEXT_1";

    /**
     * The Constant PREF_SEARCH_TEXT_2.
     */
    private static final String PREF_SEARCH_TEXT_2 = "PREF_SEARCH_TEXT_2";

    /**
     * The Constant PREF_SEARCH_TEXT_3.
     */
    private static final String PREF_SEARCH_TEXT_3 = "PREF_SEARCH_TEXT_3";

    /**
     * The instance.
     */
    private static RecentSearches instance;

    /**
     * The prefs.
     */
    private SharedPreferences prefs;

    /**
     * The app context.
     */
    private static Context appContext;

    public RecentSearches(Context context) {

        if (context != null) {
            appContext = context;
            prefs = openPrefs(appContext);
        }

    }

    /**
     * Stores the context and creates the single instance.
     *
     * @param context the context
     */
    public static void init(Context context) {
        appContext = context;
        instance = getInstance();
    }

    /**
     * Gets the single instance of RecentSearches.
     *
     * @return single instance of RecentSearches
     */
    public static RecentSearches getInstance() {
        if (instance == null) {
            instance = new RecentSearches(appContext);
        }

        return instance;
    }

    /**
     * Open SharedPreferences
     *
     * @param context the context
     * @return SharedPreferences object
     */
    private SharedPreferences openPrefs(Context context) {

        if (context == null) {
            return null;
        }

        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    }

    /**
     * Get first stored search text.
     *
     * @return search text
     */
    private String getSearchText1() {
        String searchText = "";

        if (prefs != null) {
            searchText = prefs.getString(PREF_SEARCH_TEXT_1, "");
        }

        return searchText;
    }

    /**
     * Update first search text .
     *
     * @param searchText the search text
     */
    private void setSearchText1(String searchText) {

        if (prefs != null) {
            if (searchText == null) {
                searchText = "";
            }

            prefs.edit().putString(PREF_SEARCH_TEXT_1, searchText).commit();
        }
    }

    /**
     * Get second stored search.
     *
     * @return search text
     */
    private String getSearchText2() {

        String searchText = "";

        if (prefs != null) {
            searchText = prefs.getString(PREF_SEARCH_TEXT_2, "");
        }

        return searchText;
    }

    /**
     * Update second stored search
     *
     * @param searchText the search text
     */
    private void setSearchText2(String searchText) {

        if (prefs != null) {
            if (searchText == null) {
                searchText = "";
            }

            prefs.edit().putString(PREF_SEARCH_TEXT_2, searchText).commit();
        }

    }

    /**
     * Get third stored search
     *
     * @return the search text
     */
    private String getSearchText3() {

        String searchText = "";

        if (prefs != null) {
            searchText = prefs.getString(PREF_SEARCH_TEXT_3, "");
        }

        return searchText;
    }

    /**
     * Update third stored search.
     *
     * @param searchText the search text
     */
    private void setSearchText3(String searchText) {

        if (prefs != null) {
            if (searchText == null) {
                searchText = "";
            }

            prefs.edit().putString(PREF_SEARCH_TEXT_3, searchText).commit();
        }

    }

    /**
     * Push a search onto the stack.
     *
     * @param searchText text to search for
     */
    public void addSearch(String searchText) {

        if (!TextUtils.isEmpty(searchText)) {

            String searchText1 = getSearchText1();
            String searchText2 = getSearchText2();
            String searchText3 = getSearchText3();

            if (TextUtils.isEmpty(searchText1)) {
                setSearchText1(searchText);
            } else if (TextUtils.isEmpty(searchText2)) {
                setSearchText2(searchText);
            } else if (TextUtils.isEmpty(searchText3)) {
                setSearchText3(searchText);
            } else {
                // All three are set and the queue is full, so do a FIFO
                setSearchText1(searchText2);
                setSearchText2(searchText3);
                setSearchText3(searchText);
            }

        }
    }

    /**
     * Get a list of all recent searches. List will contain at most three elements.
     *
     * @return the recent searches, oldest first
     */
    public List<String> getRecentSearches() {
        String searchText1 = getSearchText1();
        String searchText2 = getSearchText2();
        String searchText3 = getSearchText3();

        List<String> recentSearches = new ArrayList<String>();

        if (!TextUtils.isEmpty(searchText1)) {
            recentSearches.add(searchText1);
        }

        if (!TextUtils.isEmpty(searchText2)) {
            recentSearches.add(searchText2);
        }

        if (!TextUtils.isEmpty(searchText3)) {
            recentSearches.add(searchText3);
        }

        return recentSearches;
    }

}
