/*
 * Base recent-suggestions provider that configures itself during construction from the config a
 * subclass returns.
 */
package com.appspot.swisscodemonkeys.search;

import android.content.SearchRecentSuggestionsProvider;

public abstract class SuggestionsProvider extends SearchRecentSuggestionsProvider {
    public SuggestionsProvider() {
        SuggestionConfig config = createConfig();
        // query is passed as the provider authority; createConfig runs before any subclass field
        // initializers, so it must not rely on them.
        this.setupSuggestions(config.query, config.mode);
    }

    public abstract SuggestionConfig createConfig();
}
