/*
 * Contract for supplying a SuggestionConfig on request.
 */
package com.appspot.swisscodemonkeys.search;

public interface ConfigProvider {
    SuggestionConfig getConfig();
}
