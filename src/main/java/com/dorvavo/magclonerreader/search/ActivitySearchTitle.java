/*
 * Searches the text of all issues of a title passed in the intent and returns the picked issue and
 * page to the calling fragment. search builds one row per hit, headed by the issue name when
 * present; onResultSelected returns the hit at the tapped position.
 */
package com.dorvavo.magclonerreader.search;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.volley.Response;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.SearchTitleResults;

import java.util.ArrayList;

/**
 * Searches the text of a title's issues; the issue and page picked go back to the calling
 * fragment in the "issue" and "page" extras
 */
public class ActivitySearchTitle extends ActivitySearchBase {

    private static final String EXTRA_MAGAZINE = "magazine";
    public static final String EXTRA_ISSUE = "issue";
    public static final int REQUEST_SEARCH = 5002;

    private ArrayList<SearchTitleResults.IssueHit> hits = new ArrayList<>();

    /**
     * The activity is started through the fragment, so the result arrives in that fragment's
     * onActivityResult.
     */
    public static void start(Fragment fragment, String query, Magazine magazine) {
        Intent intent = new Intent(fragment.getContext(), ActivitySearchTitle.class);
        intent.putExtra(EXTRA_QUERY, query);
        intent.putExtra(EXTRA_MAGAZINE, magazine);
        fragment.startActivityForResult(intent, REQUEST_SEARCH);
    }

    @Override
    protected void search(String query) {
        Magazine magazine = getIntent().getParcelableExtra(EXTRA_MAGAZINE);
        magazineRequests.searchTitles(query, magazine, new Response.Listener<SearchTitleResults>() {
            @Override
            public void onResponse(SearchTitleResults response) {
                ArrayList<String> rows = new ArrayList<>();
                if (response != null && response.value != null) {
                    // Kept so that a row position later indexes the same hit.
                    hits = response.value;
                    for (SearchTitleResults.IssueHit hit : hits) {
                        // A hit without an issue gets no name line; its row starts with the page
                        // label.
                        String issueName = hit.Issue != null ? hit.Issue.getName() + "\n" : "";
                        rows.add(issueName + pageLabel(hit.PageNumber, hit.Text));
                    }
                }
                showResults(rows);
            }
        }, errorListener);
    }

    @Override
    protected void onResultSelected(int position) {
        Intent data = new Intent();
        // The Issue may be null for hits shown without a name; it is put in the extra as it is.
        data.putExtra(EXTRA_ISSUE, hits.get(position).Issue);
        data.putExtra(EXTRA_PAGE, hits.get(position).PageNumber);
        setResult(RESULT_PAGE, data);
        finish();
    }
}
