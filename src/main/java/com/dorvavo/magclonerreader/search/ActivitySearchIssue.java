/*
 * Searches the text of a single issue passed in the intent and returns the picked page to the
 * launching activity. launch starts it for a result; search maps each page hit to a label row, and
 * onResultSelected reads the hit at the tapped position.
 */
package com.dorvavo.magclonerreader.search;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SearchIssueResults;

import java.util.ArrayList;

/**
 * Searches the text of one issue; the page picked goes back to the reader in the "page" extra
 */
public class ActivitySearchIssue extends ActivitySearchBase {

    private static final String EXTRA_ISSUE = "issue";
    /**
     * Request code the launching activity receives in onActivityResult with RESULT_PAGE.
     */
    public static final int REQUEST_SEARCH = 5001;

    /**
     * Starts empty and is replaced only by a non-null response, so it always matches the rows last
     * shown.
     */
    private ArrayList<SearchIssueResults.PageHit> hits = new ArrayList<>();

    public static void launch(Activity activity, String query, Issue issue) {
        Intent intent = new Intent(activity, ActivitySearchIssue.class);
        intent.putExtra(EXTRA_QUERY, query);
        intent.putExtra(EXTRA_ISSUE, issue);
        activity.startActivityForResult(intent, REQUEST_SEARCH);
    }

    @Override
    protected void search(String query) {
        Issue issue = getIntent().getParcelableExtra(EXTRA_ISSUE);
        magazineRequests.searchIssues(query, issue, new Response.Listener<SearchIssueResults>() {
            @Override
            public void onResponse(SearchIssueResults response) {
                ArrayList<String> rows = new ArrayList<>();
                // A null response or value shows an empty list, which turns on the empty text.
                if (response != null && response.value != null) {
                    hits = response.value;
                    for (SearchIssueResults.PageHit hit : hits) {
                        rows.add(pageLabel(hit.PageNumber, hit.Text));
                    }
                }
                showResults(rows);
            }
        }, errorListener);
    }

    @Override
    protected void onResultSelected(int position) {
        Intent data = new Intent();
        // Returns the hit's page number as stored; the +1 in pageLabel is applied only for
        // display.
        data.putExtra(EXTRA_PAGE, hits.get(position).PageNumber);
        setResult(RESULT_PAGE, data);
        finish();
    }
}
