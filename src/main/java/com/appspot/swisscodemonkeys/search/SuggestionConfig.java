/*
 * Plain holder of the two values SuggestionsProvider passes to setupSuggestions; the one-argument
 * constructor sets mode 1.
 */
package com.appspot.swisscodemonkeys.search;

public final class SuggestionConfig {
    public String query;
    public int mode;

    public SuggestionConfig() {}

    public SuggestionConfig(String str) {
        super();
        this.query = str;
        this.mode = 1; // DATABASE_MODE_QUERIES
    }
}
