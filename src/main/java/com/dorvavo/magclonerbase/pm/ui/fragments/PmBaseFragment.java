/*
 * Shared base for the store home fragments. It supplies the menu search box and routes taps on
 * issues, titles and categories to the host ActivityPmHome. Typing rebuilds the suggestion list
 * from search history plus the titles last fetched for the first two typed letters. A new
 * two-letter prefix triggers a server fetch, whose reply is kept only if the prefix has not
 * changed meanwhile. Submitting a query, by keyboard or by picking a suggestion, opens search in
 * the host and adds the query to history. Several navigation callbacks are gated by isBlocked,
 * which shows a connection dialog when offline.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.pm.home.PmHomeCallbacks;
import com.dorvavo.magclonerbase.pm.search.SearchHistory;
import com.dorvavo.magclonerbase.pm.search.SearchSuggestionsAdapter;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.prefs.PrefsProvider;
import com.dorvavo.magclonerreader.animation.ActivityTransitions;
import com.dorvavo.magclonerreader.ui.BaseFragment;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * This base fragment contains methods to handle the search bar (in the menu)
 * and opening issues, magazines and categories.
 */
public abstract class PmBaseFragment extends BaseFragment implements PmHomeCallbacks {

    private final static String TAG = "FragmentPmBase";

    /**
     * History store built from the default prefs in onAttach; it supplies the history rows and
     * records each submitted query.
     */
    private SearchHistory suggestionProvider;
    /**
     * First two letters of the last query whose suggestions were fetched, compared ignoring case;
     * null before any fetch, or after a failed fetch for the current prefix.
     */
    private String lastPrefix;
    protected Context context;
    protected SearchView searchView;
    protected ActivityPmHome hostActivity;
    /**
     * Titles from the last accepted suggestion reply, merged with history into each suggestions
     * cursor; null until such a reply arrives.
     */
    private ArrayList<Magazine> magazines;
    private SearchSuggestionsAdapter suggestionAdapter;

    @Inject protected MagazineApi appRequests;
    @Inject protected AppInfo appInfo;
    @Inject DeviceInfo deviceInfo;

    @Inject IssueOpener startReadMagazineUtil;


    @Override
    public void injectDependencies() {
        BaseApplication app = (BaseApplication) getActivity().getApplication();
        app.getAppComponent2()
                .plus(new ActivityModule(getActivity()))
                .inject(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast needs the host to be an ActivityPmHome; the host is told of the attach before
        // the history store is created.
        this.hostActivity = (ActivityPmHome) activity;

        this.context = activity;

        hostActivity.onFragmentAttached();

        this.suggestionProvider = new SearchHistory(new PrefsProvider(context).getDefaultPrefs());
    }

    private void submitQuery(String query) {

        hostActivity.openSearch(query);
    }

    /**
     * Does nothing without a menu, an activity or a search item. The listener returns true on
     * submit, so the default submit handling does not also run, and false on text change.
     * setupSuggestions must come after searchView is set, because it attaches the adapter to it.
     */
    protected void setupSearchView(final Menu menu) {

        if (menu == null || getActivity() == null) {
            return;
        }

        final MenuItem menuSearch = menu.findItem(R.id.menu_search);

        if (menuSearch == null) {
            return;
        }

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        this.searchView = (SearchView) MenuItemCompat.getActionView(menuSearch);
        this.searchView.setQueryHint(getString(R.string.search));

        this.searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        this.searchView.setIconifiedByDefault(true);
        this.searchView.setFocusable(false);
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                submitSearch(query);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Suggestions are rebuilt on every change from the data already held, before any
                // new fetch for the prefix.
                updateSuggestions(newText);

                if (hasNewPrefix(newText)) {
                    fetchSuggestions();
                }

                return false;
            }
        });

        setupSuggestions();

    }

    /**
     * True only when the query has at least two characters and its first two differ, ignoring
     * case, from lastPrefix, which is then updated. With lastPrefix "ab", "Abc" gives false, "ac"
     * gives true and stores "ac", and "a" gives false.
     */
    private boolean hasNewPrefix(String query) {
        boolean hasNewPrefix = false;
        final int prefixLength = 2;
        if (query.length() >= prefixLength &&
                !query.substring(0, prefixLength).equalsIgnoreCase(lastPrefix)) {
            lastPrefix = query.substring(0, prefixLength);
            hasNewPrefix = true;
        }

        return hasNewPrefix;
    }

    /**
     * Asks the host to search, takes focus from the box, then adds the query to history.
     */
    private void submitSearch(String query) {
        submitQuery(query);
        this.searchView.clearFocus();
        this.suggestionProvider.addToHistory(query);
    }

    /**
     * Starts with the cursor for an empty query and whatever titles are held; the last argument is
     * passed to the adapter as given.
     */
    private void setupSuggestions() {
        suggestionAdapter =
                new SearchSuggestionsAdapter(this.context, suggestionProvider.buildSuggestionsCursor(
                        "", this.magazines), 2);
        this.searchView.setSuggestionsAdapter(suggestionAdapter);

        this.searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Highlighting a row only lets the default handler update the query text;
                // a row is acted on when it is clicked.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Returns false so the default handler still runs after onProgress.
                onProgress(position);
                // leave default handler with url
                return false;
            }
        });
    }

    /**
     * Reads the clicked row's type and title. Type 0 rows, and titles with no exact,
     * case-sensitive name match in magazines, are submitted as searches; a matching title opens
     * its page.
     */
    private void onProgress(int position) {
        Cursor c = suggestionAdapter.getCursor();
        c.moveToPosition(position);
        final int type = suggestionAdapter.getSearchType(c);
        final String query = suggestionAdapter.getTitle(c);


        if (type == 0) {
            submitSearch(query);
            return;
        }

        for (Magazine m : magazines) {
            // if not found search by title
            if (m.getName().equals(query)) {
                loadMagazineCover(m, null, false);
                return;
            }
        }

        submitSearch(query);

    }

    private void updateSuggestions(String query) {

        Cursor suggestionsCursor = this.suggestionProvider.buildSuggestionsCursor(query, this.magazines);
        suggestionAdapter.changeCursor(suggestionsCursor);

        applyDropDownHeight(suggestionsCursor.getCount());
    }

    /**
     * Height of the drop down for the given number of items, at most six rows.
     */
    private int calcDropDownHeight(final int nItems){
        // Height is the row count times the row dimension, capped at six rows. With a 48 px row, 3
        // items give 144, 10 items give min(480, 288) = 288, and 0 items give 0.
        final int calcHeight = nItems *  context.getResources().getDimensionPixelSize(R.dimen.pm_search_suggestion_height);
        final int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.pm_search_suggestion_height) *6;
        return Math.min(calcHeight, maxHeight);
    }

    private void applyDropDownHeight(int nItems){
        // The drop-down belongs to the SearchView's inner text field, found by its id.
        SearchView.SearchAutoComplete searchAutoCompleteTextView = (SearchView.SearchAutoComplete) searchView.findViewById(android.support.design.R.id.search_src_text);
        searchAutoCompleteTextView.setDropDownHeight(calcDropDownHeight(nItems));
    }

    /**
     * Requests titles for lastPrefix as it is now; the reply is used only if lastPrefix still
     * matches, so a slower reply for an older prefix cannot replace newer results.
     */
    private void fetchSuggestions() {

        final String requestPrefix = lastPrefix;
        appRequests.fetchSearchSuggestions(requestPrefix, new Response.Listener<GetMagazines>() {

            @Override
            public void onResponse(GetMagazines response) {

                if (response != null && response.value != null
                        && requestPrefix.equalsIgnoreCase(lastPrefix)) {
                    magazines = response.value;
                    // Suggestions are rebuilt for the box's current text, not for the prefix, so
                    // letters typed while waiting are kept.
                    updateSuggestions(searchView.getQuery().toString());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // allow the same prefix to be fetched again
                if (requestPrefix.equalsIgnoreCase(lastPrefix)) {
                    lastPrefix = null;
                }
            }
        });

    }


    @Override
    public void loadIssueCover(Issue issueMagazine, ImageView imageCover) {
        // Owned issues open straight in the reader with a scale-up transition from the cover, even
        // offline; other issues open the store page only when online.
        if (issueMagazine.isOwned()) {
            startReadMagazineUtil.openIssue(
                    issueMagazine,
                    ActivityTransitions.getScaleUpBundle(imageCover),
                    "HomePageLatestIssue");
        } else {
            if (!isBlocked()) {
                hostActivity.openIssue(issueMagazine);
            }

        }
    }


    @Override
    public void loadMagazineCover(Magazine magazine, ImageView imageCover, boolean showSubs) {
        if (!isBlocked()) {
            hostActivity.openMagazine(magazine, showSubs);
        }
    }

    @Override
    public void onSectionSelected(int sectionId) {

        // Only section 0 is handled, by opening categories; any other id does nothing.
        switch (sectionId) {
            case 0:
                hostActivity.openCategories();
        }
    }


    /**
     * Showing the dialog is a side effect of the check, so each blocked call shows it once.
     */
    protected boolean isBlocked() {
        boolean blocked = false;
        if (!deviceInfo.isOnline()) {
            DialogUtils.showConnectionError(context);
            blocked = true;
        }
        return blocked;
    }

    @Override
    public void onIssuesLoaded(int recyclerViewType, ArrayList<Issue> allIssues, String title) {

        if (!isBlocked()) {

            // Every branch asks the host with view type 5; types 8 and 70 replace the given title
            // with a fixed string, and any other type keeps it.
            switch (recyclerViewType) {
                case 8:
                    //use hardcoded title
                    hostActivity.showIssues(5, allIssues, getString(R.string.pm_feature_issues));
                    break;
                case 70:
                    //use hardcoded title
                    hostActivity.showIssues(5, allIssues, getString(R.string.pm_feature_latest_issues_title));
                    break;
                default:
                    hostActivity.showIssues(5, allIssues, title);
                    break;
            }
        }

    }

    @Override
    public void onMagazinesLoaded(int recyclerViewType, ArrayList<Magazine> magazines, String title) {

        if (!isBlocked()) {
            hostActivity.showMagazines(recyclerViewType, magazines, title);
        }
    }


    @Override
    public void onRecommendedTitlesLoaded(final int recyclerViewType, ArrayList<RecommendedTitle> recommendedTitles) {
        // Not gated by isBlocked, so it runs offline too.
        hostActivity.showRecommendedTitles(recyclerViewType,
                recommendedTitles,
                getString(R.string.pm_feature_recommended_magazines));
    }

    @Override
    public void onCategoryLoaded(int recyclerViewType, StoreCategory category) {

        if (!isBlocked()) {
            hostActivity.openCategory(category);
        }
    }

    @Override
    public void onCategorySelected(StoreCategory cat) {

        // A null category is ignored, but only after the online check has run.
        if (!isBlocked()) {
            if (cat != null) {
                hostActivity.openCategory(cat);
            }

        }


    }

}
