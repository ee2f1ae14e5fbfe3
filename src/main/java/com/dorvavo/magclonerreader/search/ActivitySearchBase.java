/*
 * Runs a text search and lists the matching pages for the user to pick from. onCreate shows the
 * spinner and passes the intent's query to the subclass's search. The subclass answers through
 * showResults, or through errorListener on failure, and either one hides the spinner. A tapped row
 * reaches onResultSelected by its list position, so each subclass must keep its hits in the same
 * order as the rows it passed to showResults.
 */
package com.dorvavo.magclonerreader.search;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.R;
import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseActivity;

import java.util.List;

import javax.inject.Inject;

/**
 * A text search on the search server: the query is sent on start, the matching pages are listed,
 * and tapping one returns it to the caller with RESULT_PAGE
 */
public abstract class ActivitySearchBase extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Result code the subclasses pass to setResult when a row is picked; callers check it before
     * reading EXTRA_PAGE.
     */
    public static final int RESULT_PAGE = 5001;
    public static final String EXTRA_PAGE = "page";
    protected static final String EXTRA_QUERY = "query";

    @Inject
    protected MagazineRequests magazineRequests;

    private ListView resultsList;
    private ProgressBar progressBar;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_pages);
        setupToolbar();
        String query = getIntent().getStringExtra(EXTRA_QUERY);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(query);
        }

        resultsList = (ListView) findViewById(R.id.pageList);
        progressBar = (ProgressBar) findViewById(R.id.pageListProgress);
        emptyText = (TextView) findViewById(R.id.pageListEmpty);
        resultsList.setOnItemClickListener(this);

        // The spinner stays visible until showResults or errorListener hides it.
        progressBar.setVisibility(View.VISIBLE);
        search(query);
    }

    @Override
    public void injectDependencies() {
        ((ReaderApplication) getApplication()).getAppComponent().inject(this);
    }

    /**
     * Sends the query; the answer is passed to showResults, or the error to errorListener
     */
    protected abstract void search(String query);

    /**
     * Called with the position of the tapped row in the list shown
     */
    protected abstract void onResultSelected(int position);

    /**
     * Row order is the position order that onItemClick later hands to onResultSelected. An empty
     * list leaves the list blank and shows emptyText instead.
     */
    protected void showResults(List<String> rows) {
        progressBar.setVisibility(View.GONE);
        resultsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The list adapter is left as it was, so only the error text is shown; the text goes into the
     * same view that marks an empty result.
     */
    protected final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressBar.setVisibility(View.GONE);
            emptyText.setText(R.string.pm_search_error);
            emptyText.setVisibility(View.VISIBLE);
        }
    };

    /**
     * For example, page 4 with text "in clay" gives the label formatted with 5, then a newline,
     * then "in clay". A null text gives the label alone.
     */
    protected String pageLabel(int page, String text) {
        // Pages are 0-based; the label shows the printed number.
        String label = getString(R.string.search_page_label, page + 1);
        return text == null ? label : label + "\n" + text;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the rows given to showResults, which the subclasses build from
        // their hits one-to-one.
        onResultSelected(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
