/*
 * Stores recent search queries for the system search suggestions, saving each query with a second
 * line of text.
 */
package com.telneno.thaitvplusonline.manager;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    /**
     * Must match the provider authority declared in the manifest and the one given to
     * SearchRecentSuggestions.
     */
    public final static String AUTHORITY = "com.telneno.thaitvplus";
    public final static int MODE = DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES;

    public SearchSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
