package com.dorvavo.magclonerbase.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorvavo.magclonerreader.datamodel.Issue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * This is just a way of storing what new special issues have already been seen.
 */
public class SpecialIssuesStore {

    /**
     * The title id is appended to this key, so each title has its own stored set.
     */
    private static final String SPECIAL_ISSUES_KEY = "special_issues";
    private SharedPreferences preferences;

    public SpecialIssuesStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Counts the special issues not seen before for the title, then saves the given issues
     * as seen.
     */
    static public int countNewIssues(Context context, ArrayList<Issue> specialIssues, String titleId) {
        int newItemCount = 0;
        Set<String> previousIssues = getSavedIssueIds(context, titleId);
        // The new ids are saved before the compare, so they replace the old set even when none
        // were stored before.
        saveIssueIds(context, specialIssues, titleId);
        // On the first call for a title nothing is stored, so the count is 0 and no issue counts
        // as new.
        if (previousIssues == null) {
            // We have no issues to compare so presume there are none new.
        } else {
            // Example: if ids 1 and 2 were stored and the list now holds 2, 3 and 4, the count is
            // 2.
            for (Issue i : specialIssues) {
                boolean seen = false;
                for (String fileKey : previousIssues) {
                    if (fileKey.equals(String.valueOf(i.getId()))) {
                        seen = true;
                        break;
                    }
                }
                if (!seen) {
                    newItemCount++;
                }
            }

        }
        return newItemCount;
    }

    static private Set<String> getSavedIssueIds(Context context, String titleId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> issueIds = preferences.getStringSet(SPECIAL_ISSUES_KEY + titleId, null);
        return issueIds;
    }

    /**
     * The whole set is replaced, so ids no longer in the list are forgotten; an empty list stores
     * an empty set, which is not null.
     */
    static private void saveIssueIds(Context context, ArrayList<Issue> specialIssues, String titleId) {
        Set<String> issueIds = new HashSet<>();
        for (Issue i : specialIssues) {
            issueIds.add(String.valueOf(i.getId()));
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(SPECIAL_ISSUES_KEY + titleId, issueIds);
        editor.apply();
    }
}
