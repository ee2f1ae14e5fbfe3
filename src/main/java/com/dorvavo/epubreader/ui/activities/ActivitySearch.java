/*
 * Searches the articles of one epub for a typed query and lists the matches, opening the chosen
 * article in the pager with the query. start passes the issue, epub and toolbar colour as extras,
 * and the base class reads the issue and epub in onCreate before setupToolbar finds the list and
 * status views. Submitting in the menu's search view clears old results and runs ArticleSearch on
 * a background task; the results come back on the main thread, where either a new adapter or the
 * no-results message is shown. currentQuery keeps the last submitted text for onArticleClick.
 */
package com.dorvavo.epubreader.ui.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvavo.epubreader.model.EPub;
import com.dorvavo.epubreader.model.EpubArticle;
import com.dorvavo.epubreader.ui.adapters.SearchResultsAdapter;
import com.dorvavo.epubreader.ui.views.ListDividerDecoration;
import com.dorvavo.epubreader.utils.ArticleSearch;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.AppResources.LayoutIds;
import com.dorvavo.magclonerreader.AppResources.StringIds;
import com.dorvavo.magclonerreader.AppResources.ViewIds;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.animation.ActivityTransitions;

import java.util.ArrayList;

public class ActivitySearch extends ActivityBaseEpub
    implements SearchResultsAdapter.ArticleClickListener {

  private ProgressBar progressBar;
  private LinearLayout noResultsView;
  private TextView messageView;
  private RecyclerView resultsList;
  private SearchResultsAdapter resultsAdapter;
  private SearchView searchView;
  /**
   * Set on each submit and read on article clicks, so the pager receives the query that produced
   * the visible list.
   */
  private String currentQuery;
  
  /**
   * Start the Search Activity and pass through selected data
   *
   * @param callingActivity The Activity that will be invoking
   * @param issue The Issue that will be searched
   * @param epub The Epub that will be searched
   * @param toolbarColour The toolbar colour of the Results display
   */
   public static void start(Context callingActivity, Issue issue, EPub epub, int toolbarColour){
    Intent intent = new Intent(callingActivity, ActivitySearch.class);
    intent.putExtra(issueKey, issue);
    intent.putExtra(epubKey, epub);
    intent.putExtra("toolbarcolour", toolbarColour);
    callingActivity.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    setContentView(LayoutIds.search);

    setupToolbar();
  }

  @Override protected void setupToolbar() {
    // Calls the base first so the toolbar colour is applied before the title is set.
    super.setupToolbar();

    resultsList = (RecyclerView) findViewById(ViewIds.searchResultsList);
    // The list is configured only when the layout contains it.
    if (resultsList != null) {
      resultsList.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL));
      resultsList.setHasFixedSize(true);
      resultsList.setItemAnimator(new DefaultItemAnimator());
      LinearLayoutManager llm = new LinearLayoutManager(this);
      llm.setOrientation(LinearLayoutManager.VERTICAL);
      resultsList.setLayoutManager(llm);
    }
    progressBar = (ProgressBar) findViewById(ViewIds.searchProgress);
    noResultsView = (LinearLayout) findViewById(ViewIds.noResultsLayout);
    messageView = (TextView) findViewById(ViewIds.noResultsMessage);

    if(getSupportActionBar() != null){
      // Shows the title name and issue name joined by a bar, e.g. "Weekly | Issue 5".
      getSupportActionBar().setTitle(issue.getTitleName() + " | " + issue.getName());
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(AppResources.MenuIds.search, menu);

    // Get the SearchView and set the searchable configuration
    MenuItem searchMenuItem = menu.findItem(ViewIds.searchItem);
    // Configure the search info and add any event listeners
    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    searchView =
        (SearchView) MenuItemCompat.getActionView(searchMenuItem);
    searchView.setQueryHint(getString(StringIds.searchHint));
    // The searchable info comes from this activity's own component.
    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
    searchView.setIconifiedByDefault(true);
    searchView.setFocusable(false);
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override public boolean onQueryTextSubmit(String query) {

        performSearch(query);
        searchView.clearFocus();

        return true;
      }

      @Override public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the default behaviour; a search runs only on submit.
        return false;
      }
    });
    // Expands the search view once the menu is built, so the field is open on arrival.
    searchView.setIconified(false);

    return super.onCreateOptionsMenu(menu);
  }

  private void performSearch(String initialSearch){
    currentQuery = initialSearch;
    noResultsView.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
    // Empties any earlier result list so old matches are not shown while the new search runs.
    if (resultsAdapter != null) resultsAdapter.setArticles(new ArrayList<EpubArticle>());
    // Use an AsyncTask to search all articles
    new SearchTask().execute(new String[]{initialSearch});
  }

  /**
   * Uses the raw AsyncTask types, so parameters and results pass through casts in the methods
   * below.
   */
  private class SearchTask extends AsyncTask {
    
    @Override protected Object doInBackground(Object[] params) {
      // The cast holds because execute receives a String[] as its whole varargs array.
      return runSearch((String[])params);
    }

    @Override
    protected void onPostExecute(Object objects) {
      // onPostExecute runs on the main thread, so the views can be updated from here.
      deliverResults((ArrayList<EpubArticle>) objects);
    }

    protected ArrayList<EpubArticle> runSearch(String... params) {
      // Runs on the background thread; only the first parameter is used as the query.
      return ArticleSearch.searchArticles(epub, params[0], epub.getBasePath());
    }

    protected void deliverResults(ArrayList<EpubArticle> results) {
      showResults(results);
    }
  };

  private void showResults(ArrayList<EpubArticle> results) {
    progressBar.setVisibility(View.GONE);
    // A fresh adapter is built for each non-empty result; an empty result, or no epub, shows the
    // no-results message instead.
    if (results.size() > 0 && epub != null) {
      int headerColour;
      if(currentNightModeFlags() == Configuration.UI_MODE_NIGHT_YES){
        // In night mode the headers use a fixed night colour; otherwise they match the toolbar
        // colour.
        headerColour = ContextCompat.getColor(context, AppResources.ColorIds.nightHeaderTextColour);
      } else {
        headerColour = toolbarColour;
      }
      resultsAdapter =  new SearchResultsAdapter(this, epub, results,
          this, toolbarColour, headerColour);
      resultsAdapter.setArticles(results);
      resultsList.setAdapter(resultsAdapter);
    } else {
      noResultsView.setVisibility(View.VISIBLE);
      messageView.setText(StringIds.noResults);
    }
  }

  @Override
  public void onArticleClick(EpubArticle article) {
    // Passes the query and the toolbar colour on with a custom transition bundle, so the article
    // pager can show the search term.
    ActivityArticlePager.startWithSearch(this, issue, epub, article, currentQuery,
        ActivityTransitions.getCustomTransitionBundle(this), toolbarColour);
  }
}
