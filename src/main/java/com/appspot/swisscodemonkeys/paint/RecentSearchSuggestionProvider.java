/*
 * Serves search suggestions from one static config with query "scm.paint.SuggestionProvider" and
 * mode 1. PaintApplication.getConfig returns the same object, so both share these settings.
 */
package com.appspot.swisscodemonkeys.paint;

import com.appspot.swisscodemonkeys.search.SuggestionConfig;
import com.appspot.swisscodemonkeys.search.SuggestionsProvider;

public class RecentSearchSuggestionProvider extends SuggestionsProvider {
    public static final SuggestionConfig suggestionConfig;

    static {
        SuggestionConfig config = new SuggestionConfig();
        config.query = "scm.paint.SuggestionProvider";
        config.mode = 1;
        suggestionConfig = config;
    }

    public RecentSearchSuggestionProvider() {
        super();
    }

    @Override
    public SuggestionConfig createConfig() {
        return suggestionConfig;
    }
}
