/*
 * Shows a grid of store magazines, issues or recommended titles, picked by a type code that one of
 * the static factory methods stores in the argument Bundle. onCreateView binds the views, sets the
 * action bar title and attaches an endless scroll listener. It then calls fetchSuggestions, which
 * either reads a ready list from the arguments or requests one through appRequests. Top sellers
 * and new issues are paged: each page is appended to the shared issues list, capped at 500, while
 * loadingMore and the grid's bottom padding drive a footer progress bar. Item clicks are sent to
 * hostActivity according to viewType, indexing whichever list that type filled.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.dorvavo.magclonerbase.adapters.EndlessScrollListener;
import com.dorvavo.magclonerbase.adapters.TitleAdapter;
import com.dorvavo.magclonerbase.analytics.Analytics;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerbase.purchasing.IapPriceStore;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerbase.views.ListErrorView;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetIssueMagazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreSubCategory;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The fragment stores no list in its arguments itself; factory methods supply the inputs, and the
 * fields below hold what the current view type loaded.
 */
public class TitleListFragment extends PmBaseFragment {

    /**
     * Type codes stored under EXTRA_TYPE. They choose both the loading path in fetchSuggestions
     * and the click handling. TYPE_MY_MAGAZINES, TYPE_OWNED_ISSUES and TYPE_CATEGORY have no case
     * of their own in fetchSuggestions, so they fall to its default and read a Magazine list from
     * EXTRA_MAGAZINES.
     */
    public static final int TYPE_SUBCATEGORY = 0;
    public static final int TYPE_TOP_SELLERS = 1;
    public static final int TYPE_NEW_ISSUES = 2;
    public static final int TYPE_SEARCH = 3;
    public static final int TYPE_MY_MAGAZINES = 4;
    public static final int TYPE_FEATURED_ISSUES = 5;
    public static final int TYPE_FEATURED_TITLES = 6;
    public static final int TYPE_RECOMMENDED = 7;
    public static final int TYPE_SPECIAL_OFFERS = 8;
    public static final int TYPE_OWNED_ISSUES = 9;
    public static final int TYPE_CATEGORY = 10;

    //Argument keys
    public static final String EXTRA_TYPE = "type";
    /**
     * Read back for the subcategory, top sellers and new issues types.
     */
    public static final String EXTRA_CATEGORY_ID = "categoryid";
    public static final String EXTRA_ISSUES = "issues";
    /**
     * Holds either Magazine or RecommendedTitle lists; the view type decides which element type is
     * read back out of it.
     */
    public static final String EXTRA_MAGAZINES = "magazines";
    public static final String EXTRA_ACTIVITY_TITLE = "activitytitle";
    /**
     * Private, so only the factory methods set it. When it is absent, onCreateView treats it as
     * true, so magazine and recommended instances always get an options menu.
     */
    private static final String EXTRA_SHOW_OPTIONS = "showoptions";

    /**
     * Copied from EXTRA_TYPE in onCreateView. A missing EXTRA_TYPE reads as 0, which is
     * TYPE_SUBCATEGORY.
     */
    private int viewType;
    /**
     * Only the list that matches viewType is filled. The click listener indexes it by grid
     * position, so it must be the same list the adapter shows.
     */
    private ArrayList<Magazine> magazines;
    private ArrayList<RecommendedTitle> recommendedTitles;
    private ArrayList<Issue> issues;
    /**
     * Set only for top sellers and new issues, then reused by the scroll listener to request later
     * pages for the same category.
     */
    private int categoryId;
    /**
     * Read from the "query" argument key, which no factory method in this class sets. It refills
     * the search box in onCreateOptionsMenu.
     */
    private String searchQuery;


    /** List variables */
    private GridView gridView;
    private View emptyView;
    private ListErrorView errorView;
    private TitleAdapter<Issue> issueAdapter;
    /**
     * Grid padding captured at bind time, before any loading padding is added, so
     * resetLoadingState can restore it.
     */
    private int basePaddingBottom;
    /**
     * Base padding plus the footer height. It leaves room under the last row for the progress bar
     * while a page loads.
     */
    private int loadingPadding;
    private ProgressBar loadingProgressBar;
    /**
     * True from calcDropDownHeight until resetLoadingState. onScroll reads it to decide whether
     * the footer shows once the end of the grid is visible.
     */
    private boolean loadingMore;
    /**
     * Caps the accumulated issue list and stops further page requests once the grid holds this
     * many items.
     */
    private static final int PAGING_OFFSET = 500;

    /**
     * Removes custom-only issues from each page and sorts unranked magazine lists.
     */
    @Inject
    IssueListFilter filter;

    @Inject
    DeviceInfo deviceInfo2;

    public TitleListFragment() {

    }

    /**
     * viewName is one of the TYPE_ codes. The issue list is read back only by the featured issues
     * type.
     */
    public static Fragment newIssueListInstance(int viewName, ArrayList<Issue> titles, String activityTitle, boolean showOptions) {
        TitleListFragment fragment = new TitleListFragment();
        Bundle args = new Bundle();
        args.putInt(TitleListFragment.EXTRA_TYPE, viewName);
        args.putParcelableArrayList(TitleListFragment.EXTRA_ISSUES, titles);
        args.putString(TitleListFragment.EXTRA_ACTIVITY_TITLE, activityTitle);
        args.putBoolean(TitleListFragment.EXTRA_SHOW_OPTIONS, showOptions);
        fragment.setArguments(args);

        return fragment;
    }

    public static Fragment newMagazineListInstance(int viewName, ArrayList<Magazine> titles, String activityTitle) {
        TitleListFragment fragment = new TitleListFragment();
        Bundle args = new Bundle();
        args.putInt(TitleListFragment.EXTRA_TYPE, viewName);
        args.putParcelableArrayList(TitleListFragment.EXTRA_MAGAZINES, titles);
        args.putString(TitleListFragment.EXTRA_ACTIVITY_TITLE, activityTitle);
        fragment.setArguments(args);

        return fragment;
    }

    public static Fragment newRecommendedListInstance(int viewName, ArrayList<RecommendedTitle> titles, String activityTitle) {
        TitleListFragment fragment = new TitleListFragment();
        Bundle args = new Bundle();
        args.putInt(TitleListFragment.EXTRA_TYPE, viewName);
        args.putParcelableArrayList(TitleListFragment.EXTRA_MAGAZINES, titles);
        args.putString(TitleListFragment.EXTRA_ACTIVITY_TITLE, activityTitle);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The subcategory's Id becomes the category argument and its Name becomes the action bar
     * title.
     */
    public static TitleListFragment newSubCategoryInstance(int viewName, StoreSubCategory subCategory, boolean showOptions) {

        TitleListFragment fragment = new TitleListFragment();
        Bundle args = new Bundle();
        args.putInt(TitleListFragment.EXTRA_TYPE, viewName);
        args.putInt(TitleListFragment.EXTRA_CATEGORY_ID, subCategory.Id);
        args.putString(TitleListFragment.EXTRA_ACTIVITY_TITLE, subCategory.Name);
        args.putBoolean(TitleListFragment.EXTRA_SHOW_OPTIONS, showOptions);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No title is stored, so the action bar title is left as it was.
     */
    public static TitleListFragment newCategoryInstance(int viewName, int categoryId, boolean showOptions) {

        TitleListFragment fragment = new TitleListFragment();
        Bundle args = new Bundle();
        args.putInt(TitleListFragment.EXTRA_TYPE, viewName);
        args.putInt(TitleListFragment.EXTRA_CATEGORY_ID, categoryId);
        args.putBoolean(TitleListFragment.EXTRA_SHOW_OPTIONS, showOptions);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newIssueListInstance without a title, so the action bar title is left unchanged.
     */
    public static TitleListFragment newIssueListInstanceNoTitle(int viewName, ArrayList<Issue> titles, boolean showOptions) {

        TitleListFragment fragment = new TitleListFragment();
        Bundle args = new Bundle();
        args.putInt(TitleListFragment.EXTRA_TYPE, viewName);
        args.putParcelableArrayList(TitleListFragment.EXTRA_ISSUES, titles);
        fragment.setArguments(args);
        args.putBoolean(TitleListFragment.EXTRA_SHOW_OPTIONS, showOptions);

        return fragment;
    }

    /**
     * Needs the fragment attached, since getActivity() supplies both the application component and
     * the ActivityModule.
     */
    @Override
    public void injectDependencies() {
        ((BaseApplication) getActivity().getApplication()).getAppComponent2()
                .plus(new ActivityModule(getActivity()))
                .inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before fetchSuggestions, because analytics, adapters, price lookups and
        // calculateColumnCount all use context.
        context = getActivity();
        if (getArguments().getBoolean(EXTRA_SHOW_OPTIONS, true)) {
            setHasOptionsMenu(true);
        }

        View view = inflater.inflate(R.layout.fragment_pm_titlelist, container, false);
        // Must run before setupSuggestions and fetchSuggestions, which both use gridView.
        bindViews(view);

        viewType = getArguments().getInt(EXTRA_TYPE);
        String title = getArguments().getString(EXTRA_ACTIVITY_TITLE);
        // The search type ignores any passed title and shows the search string resource instead.
        if (getArguments().getInt(EXTRA_TYPE, -1) == TYPE_SEARCH) {
            title = getString(R.string.search);
        }

        // A null or empty title leaves the current action bar title in place.
        if (title != null && title.length() > 0) {
            ((BaseActivity) getActivity()).getSupportActionBar().setTitle(title);
        }

        // The scroll listener is attached before the first load, so paging is ready when the first
        // page arrives.
        setupSuggestions();
        fetchSuggestions();

        return view;
    }


    private void setupSuggestions() {
        // onLoadMore receives a page number and the current item count from the
        // EndlessScrollListener base.
        gridView.setOnScrollListener(new EndlessScrollListener() {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // Only the two server-paged types request more pages, and only below the cap. For
                // example, at 500 items nothing further is requested.
                if ((viewType == TYPE_NEW_ISSUES || viewType == TYPE_TOP_SELLERS) && totalItemsCount < PAGING_OFFSET) {
                    switch (viewType) {
                        case TYPE_TOP_SELLERS:
                            loadTopSellers(categoryId, page);
                            break;
                        case TYPE_NEW_ISSUES:
                            loadNewIssues(categoryId, page);
                            break;
                    }
                }


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Keeps the base listener's own scroll handling before the footer logic runs.
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Reached when the last item is on screen. The footer shows only while a page
                // request is still outstanding.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {

                    if (loadingMore) {
                        showLoadingIndicator();
                    } else {
                        hideLoadingIndicator();
                    }
                }

            }
        });
    }

    private void bindViews(View view) {

        // GridView shows emptyView while the adapter is missing or empty, which covers the time
        // before any list loads.
        gridView = (GridView) view.findViewById(R.id.pm_titles_list_gridview);
        emptyView = view.findViewById(R.id.empty);
        gridView.setEmptyView(emptyView);

        errorView = (ListErrorView) view.findViewById(R.id.pmTitleListErrorView);

        gridView.setOnItemClickListener(onItemClickListener);
        basePaddingBottom = gridView.getPaddingBottom();
        loadingPadding = basePaddingBottom + getResources().getDimensionPixelSize(R.dimen.gridview_endless_loading_height);

        loadingProgressBar = (ProgressBar) view.findViewById(R.id.pm_titles_list_endless_progressbar);

    }

    /**
     * Dispatches on viewType. Types with a ready list read it from the arguments and bind it at
     * once; the others start a network request and bind in its callback.
     */
    private void fetchSuggestions() {

        switch (viewType) {
            // The id is kept local and not stored in categoryId, because subcategory lists are not
            // paged.
            case TYPE_SUBCATEGORY:
                final int subCatId = getArguments().getInt(EXTRA_CATEGORY_ID);
                onProgress(subCatId);
                Analytics.getInstance(context).trackScreen("Store Titles List - Subcategory");
                break;

            case TYPE_TOP_SELLERS:
                categoryId = getArguments().getInt(EXTRA_CATEGORY_ID);
                // The fragment's fields outlive its view, so a recreated view would otherwise
                // append page 0 onto the old list. Clearing also makes calcDropDownHeight(0) see
                // an empty list, so the first page shows no footer.
                if (issues != null) {
                    issues.clear();
                }
                loadTopSellers(categoryId, 0);
                Analytics.getInstance(context).trackScreen("Store Titles List - Top Sellers");
                break;

            case TYPE_NEW_ISSUES:
                categoryId = getArguments().getInt(EXTRA_CATEGORY_ID);
                if (issues != null) {
                    issues.clear();
                }
                loadNewIssues(categoryId, 0);
                Analytics.getInstance(context).trackScreen("Store Titles List - New Issues");
                break;

            case TYPE_SEARCH:
                searchQuery = getArguments().getString("query");
                submitQuery(searchQuery);
                Analytics.getInstance(context).trackScreen("Store Titles List - Search");
                break;

            // Featured issues are shown without ranking. Featured titles and special offers pass
            // showRanking true, which also skips sorting in showMagazineGrid.
            case TYPE_FEATURED_ISSUES:
                issues = getArguments().getParcelableArrayList(EXTRA_ISSUES);
                showIssueGrid(false);
                Analytics.getInstance(context).trackScreen("Store Titles List - Featured Issues");
                break;

            case TYPE_FEATURED_TITLES:
                magazines = getArguments().getParcelableArrayList(EXTRA_MAGAZINES);
                showMagazineGrid(true);
                Analytics.getInstance(context).trackScreen("Store Titles List - Featured Titles");
                break;

            case TYPE_RECOMMENDED:
                recommendedTitles = getArguments().getParcelableArrayList(EXTRA_MAGAZINES);
                showRecommendedGrid();
                Analytics.getInstance(context).trackScreen("Store Titles List - Recommended Titles");
                break;

            case TYPE_SPECIAL_OFFERS:
                magazines = getArguments().getParcelableArrayList(EXTRA_MAGAZINES);
                showMagazineGrid(true);
                Analytics.getInstance(context).trackScreen("Store Titles List - Featured Titles");
                break;

            // Covers every type without its own case, reading a Magazine list from EXTRA_MAGAZINES
            // and sorting it.
            default:

                magazines = getArguments().getParcelableArrayList(EXTRA_MAGAZINES);
                showMagazineGrid(false);
                break;

        }

    }

    /**
     * An empty or null result shows the no-results message with the query and a closing quote
     * appended. Timing is tracked only for non-empty results.
     */
    private void submitQuery(final String searchQuery) {
        final long startTime = System.currentTimeMillis();

        appRequests.searchTitles(searchQuery, new Response.Listener<GetMagazines>() {
            @Override
            public void onResponse(GetMagazines response) {
                if (response == null || response.value == null || response.value.size() <= 0) {
                    // getString throws IllegalStateException once the fragment is detached, which
                    // can happen before this callback runs.
                    try {
                        showError(getString(R.string.pm_search_no_results) + searchQuery + "'", R.drawable.error_vector_search);
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                    }
                    return;
                }

                long endTime = System.currentTimeMillis() - startTime;
                Analytics.getInstance(context).trackTiming(endTime, "SearchTitles", searchQuery);

                magazines = response.value;
                showMagazineGrid(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    showError(getString(R.string.pm_search_error), R.drawable.error_vector_search);
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Does nothing when the fragment is not added. It hides the empty view so that only the error
     * view shows.
     */
    private void showError(String message, int drawable) {
        try {
            if (isAdded()) {
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorView.setMessage(message);
                errorView.setImage(drawable);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Fetches the titles of one subcategory. An empty response or an error leaves the grid without
     * an adapter, so the empty view stays visible.
     */
    private void onProgress(final int subCatId) {

        final long startTime = System.currentTimeMillis();
        appRequests.fetchTitlesForSubcategory(subCatId, new Response.Listener<GetMagazines>() {
            @Override
            public void onResponse(GetMagazines response) {
                if (response == null || response.value == null || response.value.size() <= 0) {
                    return;
                }

                long endTime = System.currentTimeMillis() - startTime;
                Analytics.getInstance(context).trackTiming(endTime, "GetTitlesForSubCategory", String.valueOf(subCatId));

                magazines = response.value;
                showMagazineGrid(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, true);
    }

    /**
     * Requests calculateColumnCount() × 5 issues per page. For example, 3 columns asks for 15
     * issues.
     */
    private void loadTopSellers(final int categoryId, final int page) {

        calcDropDownHeight(page);
        final int amount = calculateColumnCount() * 5;

        final long startTime = System.currentTimeMillis();

        appRequests.fetchTopCategoryIssues(categoryId, page, 11, amount, new Response.Listener<GetIssueMagazine>() {
            @Override
            public void onResponse(GetIssueMagazine response) {

                if (response == null || response.value == null || response.value.size() <= 0) {
                    // The page after the last one comes back empty: the loading footer goes.
                    resetLoadingState();
                    return;
                }
                long endTime = System.currentTimeMillis() - startTime;
                Analytics.getInstance(context).trackTiming(endTime, "GetTopCategoryIssues", String.valueOf(categoryId));

                // Custom-only issues are removed before appending, so a page can add fewer issues
                // than were requested.
                filter.removeCustomOnly(response.value);
                // showRanking only takes effect when appendIssues builds a new adapter. Top
                // sellers pass true and new issues pass false.
                appendIssues(true, response.value);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resetLoadingState();
            }
        }, false);
    }

    /**
     * Same paging as loadTopSellers, using the latest issues request and no ranking.
     */
    private void loadNewIssues(final int categoryId, final int page) {

        calcDropDownHeight(page);
        final int amount = calculateColumnCount() * 5;
        final long startTime = System.currentTimeMillis();
        appRequests.fetchLatestCategoryIssues(categoryId, page, amount, new Response.Listener<GetIssueMagazine>() {
            @Override
            public void onResponse(GetIssueMagazine response) {

                if (response == null || response.value == null || response.value.size() <= 0) {
                    // The page after the last one comes back empty: the loading footer goes.
                    resetLoadingState();
                    return;
                }
                long endTime = System.currentTimeMillis() - startTime;
                Analytics.getInstance(context).trackTiming(endTime, "GetNewIssuesForCategory", String.valueOf(categoryId));
                filter.removeCustomOnly(response.value);
                appendIssues(false, response.value);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resetLoadingState();
            }
        }, false);
    }

    /**
     * Marks a load as in progress and adds footer padding only for later pages or when issues are
     * already shown. Page 0 with a null or empty list changes nothing.
     */
    private void calcDropDownHeight(int page) {

        if (page > 0 || (issues != null && issues.size() > 0)) {
            loadingMore = true;
            //Show the loading padding under gridview
            gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingRight(), loadingPadding);
        }
    }

    private void showLoadingIndicator() {
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoadingIndicator() {
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Called after every page outcome, whether success through appendIssues, an empty page or an
     * error, so the footer and its padding never stay after a request ends.
     */
    private void resetLoadingState() {
        loadingMore = false;
        hideLoadingIndicator();
        //Revert to the basePadding
        gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingRight(), basePaddingBottom);
    }

    /**
     * Unranked lists are sorted in place, so magazines keeps the same order as the adapter and
     * click positions still match. Ranked lists keep the order they were given in.
     */
    private void showMagazineGrid(boolean showRanking) {

        if (!showRanking) {
            filter.sortMagazines(magazines);
        }
        if (gridView != null) {
            gridView.setAdapter(new TitleAdapter<>(context, magazines, TitleAdapter.Type.TITLE, showRanking));
        }

    }

    private void showRecommendedGrid() {

        if (gridView != null) {
            gridView.setAdapter(new TitleAdapter<>(context, recommendedTitles, TitleAdapter.Type.RECOMMENDED_TITLE, false));
        }
    }

    /**
     * Each issue gets its displayed price from IapPriceStore, keyed by its in-app purchase string,
     * before the adapter is built. EXTRA_ISSUES must be present, since the loop dereferences
     * issues.
     */
    private void showIssueGrid(boolean showRanking) {

        for (Issue issue : issues) {
            issue.setHumanPrice(IapPriceStore.getHumanPrice(context, issue.getAndroidInAppPurchaseString()));
        }
        if (gridView != null) {
            TitleAdapter<Issue> mIssueMagazinesAdapter = new TitleAdapter<>(context, issues, TitleAdapter.Type.ISSUES, showRanking);
            gridView.setAdapter(mIssueMagazinesAdapter);
        }
    }

    /**
     * The new page is appended to the shared list and the whole list is capped. For example, 495
     * held plus 15 new gives 510, and clearing the sublist from 500 to 510 leaves exactly 500.
     * Prices are then recomputed for every accumulated issue, not only the new ones.
     */
    private void appendIssues(boolean showRanking, ArrayList<Issue> newIssues) {

        resetLoadingState();

        if (issues == null) {
            issues = new ArrayList<>();
        }
        issues.addAll(newIssues);

        //Limit full client list to 500 elements
        if (issues.size() > PAGING_OFFSET) {
            issues.subList(PAGING_OFFSET, issues.size()).clear();
        }
        for (Issue issue : issues) {
            issue.setHumanPrice(IapPriceStore.getHumanPrice(context, issue.getAndroidInAppPurchaseString()));
        }
        if (gridView != null) {
            // After the view is recreated, the new gridView has no adapter, so a fresh adapter is
            // built even if issueAdapter still holds the old one.
            if (issueAdapter != null && gridView.getAdapter() != null) {
                issueAdapter.setItems(issues);
            } else {
                issueAdapter = new TitleAdapter<>(context, issues, TitleAdapter.Type.ISSUES, showRanking);
                gridView.setAdapter(issueAdapter);
            }

        }
    }

    /**
     * Reads from the list filled for the current viewType. The default case also catches types
     * without a label here, such as TYPE_MY_MAGAZINES, and treats them as magazine lists.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            switch (viewType) {
                case TYPE_SUBCATEGORY:
                case TYPE_SEARCH:
                case TYPE_CATEGORY:
                case TYPE_FEATURED_TITLES:
                default:
                    Magazine magazine = magazines.get(position);
                    hostActivity.openTitle(magazine, false);
                    break;
                case TYPE_TOP_SELLERS:
                case TYPE_NEW_ISSUES:
                case TYPE_FEATURED_ISSUES:
                    Issue issue = issues.get(position);
                    // Owned issues go to openMagazine through a Magazine built from the issue; all
                    // other issues go to openIssue.
                    if (issue.isOwned() == true) {
                        hostActivity.openMagazine(new Magazine(issue));
                    } else {
                        hostActivity.openIssue(issue);
                    }

                    break;
                // Special offers pass true as openTitle's second argument, where the other
                // magazine types pass false.
                case TYPE_SPECIAL_OFFERS:
                    magazine = magazines.get(position);
                    hostActivity.openTitle(magazine, true);
                    break;
                case TYPE_RECOMMENDED:
                    RecommendedTitle recommendedTitle = recommendedTitles.get(position);
                    hostActivity.openRecommendedTitle(recommendedTitle, false);
                    break;
            }
        }
    };



    /**
     * Called only when setHasOptionsMenu(true) ran in onCreateView. For search, the box is
     * prefilled with the query and expanded, then its focus is cleared.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.pm_titlelist, menu);
        setupSearchView(menu);

        if (viewType == TYPE_SEARCH && searchView != null) {
            searchView.setQuery(searchQuery, false);
            searchView.setIconifiedByDefault(false);
            searchView.setIconified(false);
            searchView.clearFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the drawer selection is reset each time the fragment comes back
        // into view.
        hostActivity.selectSection(BaseNavigationDrawer.Section2.OTHER);
    }

    /**
     * Returns how many whole card columns fit across the display. For example, a width of 1080 px
     * with 320 px columns gives 3.375, floored to 3. A display narrower than one column gives 0,
     * so page requests then ask for 0 items.
     */
    private int calculateColumnCount() {

        int columnWidth = context.getResources().getDimensionPixelSize(R.dimen.card_column_width);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        //Calculate screen width
        display.getSize(size);
        int screenWidth = size.x;

        double cardPerColumn = (double) screenWidth / (double) columnWidth;

        int floor = (int) Math.floor(cardPerColumn);

        return floor;
    }
}
