/*
 * Keeps the user's past title searches as a string set in SharedPreferences and merges them with
 * magazine suggestions into a MatrixCursor for a suggestions list. addToHistory saves a trimmed
 * query unless the same text, ignoring case, is already stored, and clearHistory drops the whole
 * set. buildSuggestionsCursor reads the stored set again each time it runs. Because a set is
 * stored, the order of entry is not kept, and history rows come out in whatever order the set
 * yields.
 */
package com.dorvavo.magclonerbase.pm.search;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.support.annotation.Nullable;

import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SearchHistory {
    private static final String PREF_SEARCH_HISTORY = "pm_title_search_history";

    public static final String COLUMN_TITLE_NAME = "titlename";
    public static final String COLUMN_ICON_ID = "iconid";
    public static final String COLUMN_SEARCH_TYPE = "searchtype";
    public static final String COLUMN_IMAGE_URL = "imageurl";

    /**
     * These values go in COLUMN_SEARCH_TYPE. SearchSuggestionsAdapter shows a drawable for
     * TYPE_HISTORY and loads the image URL for any other type.
     */
    public static final int TYPE_HISTORY = 0;
    public static final int TYPE_SUGGESTION = 1;

    private final SharedPreferences preferences;

    public SearchHistory(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public Cursor buildSuggestionsCursor(String query, @Nullable ArrayList<Magazine> suggestions){
        String[] columns = { BaseColumns._ID, SearchHistory.COLUMN_TITLE_NAME, SearchHistory.COLUMN_ICON_ID,
        SearchHistory.COLUMN_SEARCH_TYPE, SearchHistory.COLUMN_IMAGE_URL };

        MatrixCursor matrixCursor = new MatrixCursor(columns);
        // Each getHistory call rebuilds its list from preferences; a history match needs a
        // case-insensitive prefix match, or an empty query.
        for (int i = 0; i < getHistory().size(); i++) {
            // An empty query matches every saved search
            if (getHistory().get(i).toLowerCase().startsWith(query.toLowerCase()) || query.equals("")) {
                // _ID is the row's position within its own list, so a history row and a suggestion
                // row can both have _ID 0.
                Object[] o = {i, getHistory().get(i), R.drawable.ic_action_history, TYPE_HISTORY, ""};
                matrixCursor.addRow(o);
            }
        }

        if (suggestions != null) {
            // Sorts the caller's list in place by Magazine's natural ordering, so suggestion rows
            // come out in that order.
            Collections.sort(suggestions);
            for (int i = 0; i < suggestions.size(); i++) {
                if (suggestions.get(i).getName().toLowerCase().startsWith(query.toLowerCase())) {
                    // Suggestion rows carry the history icon id too, but the adapter ignores it
                    // for TYPE_SUGGESTION and loads the extra-low cover URL instead.
                    Object[] o = {i, suggestions.get(i).getName(), R.drawable.ic_action_history, TYPE_SUGGESTION, suggestions.get(i).getExtraLowCoverUrl()};
                    matrixCursor.addRow(o);
                }
            }
        }

        return matrixCursor;
    }

    public void clearHistory(){
        SharedPreferences.Editor editor = preferences.edit();
        // Putting a null set removes the key, so getHistory then returns an empty list.
        editor.putStringSet(PREF_SEARCH_HISTORY, null);
        editor.apply();
    }

    private ArrayList<String> getHistory(){
        // The entries are copied into a new list, so callers can add to it without touching the
        // set SharedPreferences returned.
        Set<String> searches = preferences.getStringSet(PREF_SEARCH_HISTORY, null);
        ArrayList<String> searchesArray = new ArrayList<>();
        if(searches != null){
            searchesArray.addAll(searches);
        }

        return searchesArray;
    }

    public void addToHistory(String searchQuery){
        // Trimming plus the case-insensitive check means that with "vogue" stored, an entry of "
        // Vogue " is not added again.
        searchQuery = searchQuery.trim();

        ArrayList<String> existingSearches = getHistory();

        for(String existing : existingSearches){
            if(existing.equalsIgnoreCase(searchQuery)) {
                // don't bother adding it again
                return;
            }
        }

        existingSearches.add(searchQuery);

        // Add existing
        Set<String> searchSet = new HashSet<>();
        // A fresh HashSet is written instead of the instance from getStringSet, which Android says
        // must not be modified.
        searchSet.addAll(existingSearches);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(PREF_SEARCH_HISTORY, searchSet);
        editor.apply();
    }
}
