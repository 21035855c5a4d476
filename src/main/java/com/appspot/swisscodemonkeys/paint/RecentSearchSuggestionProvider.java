package com.appspot.swisscodemonkeys.paint;

import content.SuggestionProvider;

import app.info.ValueHolder;

public class RecentSearchSuggestionProvider extends SuggestionProvider {
    /**
     * Built once when the class loads, naming the suggestion authority with mode 1.
     */
    public static final ValueHolder suggestionConfig;

    static {
        ValueHolder config = new ValueHolder();
        config.authority = "scm.paint.SuggestionProvider";
        config.mode = 1;
        suggestionConfig = config;
    }

    public RecentSearchSuggestionProvider() {
        super(0);
    }
}
