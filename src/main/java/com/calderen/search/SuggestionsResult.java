/*
 * Callback through which a suggestion retrieval hands its results back.
 */
package com.calderen.search;

import android.support.annotation.NonNull;

import com.calderen.data.model.SuggestionItem;

import java.util.List;

interface SuggestionsResult
{
    void resultReceived(@NonNull List<SuggestionItem> searchResults);
}
