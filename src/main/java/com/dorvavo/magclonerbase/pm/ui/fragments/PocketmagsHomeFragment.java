/*
 * Builds a scrollable home feed of sections, each wrapped in a HomeViewItem, from several
 * independent requests sent through appRequests. Each response handler checks that the fragment is
 * still added and that the data is non-empty, then passes a row to addItem. addItem drops rows
 * equal to one already present, appends the rest and counts them; once the count reaches
 * setupSuggestions(), updateAdapter sorts the shared homeItems list and creates or refreshes the
 * adapter. loadAll clears the list, counter and adapter before sending the requests, and the
 * refresh menu and a successful login reach it through fetchSuggestions. Two requests lead to
 * more: latest issues lead to recommended titles, and store categories lead to up to six category
 * requests. onResume moves the last-read issue to the front of the my-issues row and forwards
 * download progress to a LatestIssuesView shown at the top.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.dorvavo.magclonerbase.adapters.HomeItemsAdapter;
import com.dorvavo.magclonerbase.adapters.HomeViewItem;
import com.dorvavo.magclonerbase.analytics.Analytics;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.login.LoginPrompt;
import com.dorvavo.magclonerbase.pm.util.AccountManager2;
import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityWelcomeTourPm;
import com.dorvavo.magclonerbase.pm.views.HomePromptView;
import com.dorvavo.magclonerbase.pm.views.LatestIssuesView;
import com.dorvavo.magclonerbase.push.amazon.AmazonPushRegistrar;
import com.dorvavo.magclonerbase.push.google.GcmPushRegistrar;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerbase.views.PreCachingLayoutManager;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetIssueMagazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetPromotions;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetRecommendedTitles;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetStoreCategories;
import com.dorvavo.magclonerreader.datamodel.pocketmags.PmPromotion;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.downloaders.callbacks.ProgressCallback;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.config.FeatureFlags;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.constants.RequestCodes;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import javax.inject.Inject;

/**
 * Implements ProgressCallback so download progress for an issue reaches onProgress, which passes
 * it on to the latest-issues row.
 */
public class PocketmagsHomeFragment extends PmBaseFragment implements ProgressCallback {
    private static final String TAG = "PocketmagsHome";

    /**
     * Row types for the six randomly drawn category rows. calcDropDownHeight maps draw index 0 to
     * 5 onto these in order.
     */
    private static final int CATEGORY_SLOT_0_TYPE = 20;
    private static final int CATEGORY_SLOT_1_TYPE = 40;
    private static final int CATEGORY_SLOT_2_TYPE = 50;
    private static final int CATEGORY_SLOT_3_TYPE = 60;
    private static final int CATEGORY_SLOT_4_TYPE = 80;
    private static final int CATEGORY_SLOT_5_TYPE = 90;

    public static final int MY_ISSUES_TYPE = 3;
    private static final int WELCOME_TYPE = 5;
    public static final int FEATURED_ISSUES_TYPE = 8;
    public static final int FEATURED_MAGAZINE_TYPE = 10;
    public static final int TOP_SUBS_TYPE = 30;
    public static final int OTHER_ITEM_TYPE = 70;
    protected static final int MAX_ITEMS = 1000;
    /**
     * Argument key for the force-refresh flag. onCreateView reads it once and then clears the
     * arguments.
     */
    protected static final String REFRESH_KEY = "refresh";

    private static final String HOME_ITEMS_KEY = "homeitems";

    @Inject
    LastReadIssueStore lastReadIssueStore;

    @Inject
    IssueListFilter issueListFilter;

    /**
     * Only isDualPane() is read here; it chooses between the custom-issues request and the epub
     * request.
     */
    @Inject
    DeviceInfo userSettings;

    private RecyclerView recyclerView;

    /**
     * Shared by every response handler, the prompt dismiss listeners, updateAdapter and
     * applyLastReadIssue. Because the instance is retained, the list survives view recreation and
     * can be shown again without reloading.
     */
    private ArrayList<HomeViewItem> homeItems = new ArrayList<>();
    /**
     * Set only by the latest-issues response. addLatestPromptItem reads it to size its check, and
     * onProgress reads it to find the issue being downloaded.
     */
    private ArrayList<Issue> latestIssues;
    private HomeItemsAdapter adapter;
    /**
     * Decides whether the two prompt rows are added: isAnonymousRestricted for the welcome row and
     * isIssueLimitReached for the latest-issues prompt.
     */
    @Inject AccountManager2 promptPolicy;

    @Inject
    ArchiveStore libraryManager;

    private static final int DEFAULT_STYLE = 0;
    private static final int SINGLE_TITLE_STYLE = 4;
    private static final int RECOMMENDED_TYPE = 5;
    private static final int EPUBS_TYPE = 6;
    private static final int CUSTOM_TYPE = 7;
    private ActivityPmHome homeActivity;
    /**
     * Number of rows accepted by addItem since the last loadAll. It gates the first adapter build
     * against setupSuggestions().
     */
    private int loadedCount;
    /**
     * Visible from loadAll until updateAdapter first runs, so it covers the list while the early
     * responses arrive.
     */
    private View emptyView;

    @Inject
    AccountData accountData;

    /**
     * The refresh flag goes into the arguments rather than a field, so it is still present when
     * onCreateView runs after the fragment is attached.
     */
    public static PocketmagsHomeFragment newInstance(boolean refresh) {
        PocketmagsHomeFragment fragment = new PocketmagsHomeFragment();
        Bundle args = new Bundle();
        args.putBoolean(REFRESH_KEY, refresh);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void injectDependencies() {
        ((BaseApplication) getActivity().getApplication()).getAppComponent2().plus(new ActivityModule(getActivity())).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        setHasOptionsMenu(true);
        // The retained instance keeps homeItems, latestIssues and adapter across configuration
        // changes. This lets the branch below reuse a cached list and only reattach the adapter to
        // the new RecyclerView.
        setRetainInstance(true);

        View view = inflater.inflate(R.layout.fragment_pm_home, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_pm_home_recyclerview);
        PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        emptyView = view.findViewById(R.id.empty);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        Analytics.getInstance(context).trackScreen("Pocketmags Home");

        showWelcomeTourIfNeeded();

        boolean forceRefresh = getArguments().getBoolean(REFRESH_KEY, false);
        // Trace: a forced refresh always reloads with force true. A first creation with no saved
        // state and an empty list reloads with force false. A recreation with saved state and,
        // say, eight cached rows calls updateAdapter, which reuses the adapter and attaches it to
        // the new view. A recreation with an empty list still reloads with force false.
        if (forceRefresh || (savedInstanceState == null && (homeItems == null || homeItems.size() == 0))) {
            loadAll(forceRefresh);
        } else {
            //we already have the data cached
            if (homeItems == null || homeItems.size() == 0) {
                loadAll(false);
            } else {
                updateAdapter();
            }

        }

        // Clearing the arguments stops a later view recreation from forcing another network
        // refresh with the old flag.
        getArguments().clear();

        // Runs on every view creation, not only on the first.
        registerPushNotifications();

        return view;
    }

    /**
     * Public entry point for a full reload that bypasses caches. It is used by the refresh menu
     * item and after a successful login.
     */
    public void fetchSuggestions() {
        loadAll(true);
    }

    /**
     * Resetting the counter and the list before any request is sent ensures the threshold in
     * addItem counts only rows from this round. Dropping the adapter makes updateAdapter build a
     * new one rather than refresh the old one.
     */
    private void loadAll(boolean force) {
        loadedCount = 0;
        if (homeItems != null) {
            homeItems.clear();
        }
        recyclerView.setAdapter(null);
        adapter = null;
        emptyView.setVisibility(View.VISIBLE);
        loadLatestIssues(force);

        loadSections(force);
        // The welcome row is added while loadAll runs, so when it applies it counts toward
        // loadedCount alongside the network rows.
        addWelcomeTourItem();
    }

    /**
     * Protected so a variant can change which sections load. As shown, it sends one of two issue
     * requests depending on the pane layout, then four more. Each successful, non-empty response
     * adds at least one row.
     */
    protected void loadSections(boolean force) {
        if (!userSettings.isDualPane()) {
            loadEpubs(force);
        } else {
            loadCustomIssues(force);
        }

        loadTopSubscriptions(force);
        loadFeaturedIssues(force);
        loadStoreCategories(force);
        loadPromotions(force);
    }

    /**
     * Produces the my-issues row. When that row is built, it also triggers the recommended-titles
     * request, so recommended titles load only after the user's latest issues arrive.
     */
    private void loadLatestIssues(final boolean force) {
        appRequests.fetchUserLatestIssues(new Response.Listener<GetIssueMagazine>() {
                                        @Override
                                        public void onResponse(GetIssueMagazine response) {
                                            if (isAdded() && response != null && response.value != null && response.value.size() > 0) {
                                                latestIssues = response.value;
                                                // Duplicate titles are removed before the last-read
                                                // issue goes in, so the last-read issue is not
                                                // dropped by the title filter.
                                                issueListFilter.removeDuplicateTitles(latestIssues);

                                                Issue lastRead = lastReadIssueStore.getLastRead();
                                                // Archived issues are not brought back to the front.
                                                // If the last-read issue was already in the server
                                                // list, removeDuplicateIssues removes the extra copy
                                                // after the insert at index 0.
                                                if (lastRead != null && !libraryManager.isIssueArchived(lastRead)) {
                                                    latestIssues.add(0, lastRead);
                                                    issueListFilter.removeDuplicateIssues(latestIssues);
                                                }

                                                HomeViewItem hvi = new HomeViewItem(latestIssues, MY_ISSUES_TYPE, getString(R.string.pm_feature_my_latest_issues), 7);
                                                addItem(hvi);
                                                // Must follow the assignment to latestIssues above,
                                                // because the prompt's limit check uses the size of
                                                // that list.
                                                addLatestPromptItem();

                                                if (latestIssues != null && latestIssues.size() > 0) {
                                                    loadRecommended(force);
                                                }
                                            }

                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // A failed request only logs. No row is added, so it
                                            // does not count toward the adapter threshold, and no
                                            // recommended request is sent.
                                            error.printStackTrace();
                                        }
                                    }, force
        );

    }

    /**
     * Shuffles the returned titles in place before sortRecommendedTitles, so any order the sort
     * leaves unfixed is random on each load.
     */
    protected void loadRecommended(boolean force) {
        appRequests.fetchRecommendedTitles(new Response.Listener<GetRecommendedTitles>() {
                                             @Override
                                             public void onResponse(GetRecommendedTitles response) {
                                                 if (isAdded() && response != null && response.value != null && response.value.size() > 0) {
                                                     Collections.shuffle(response.value);
                                                     issueListFilter.sortRecommendedTitles(response.value);
                                                     HomeViewItem hvi = new HomeViewItem(response.value, RECOMMENDED_TYPE, getString(R.string.pm_feature_recommended_magazines), 6);
                                                     addItem(hvi);
                                                 }

                                             }
                                         }, new Response.ErrorListener() {
                                             @Override
                                             public void onErrorResponse(VolleyError error) {
                                                 error.printStackTrace();
                                             }
                                         }, force
        );

    }

    /**
     * loads the custom title issues.
     */
    private void loadCustomIssues(boolean force) {
        // Start time captured here so the response handler can report how long the request took to
        // analytics under its own label.
        final long startTime = System.currentTimeMillis();
        appRequests.fetchLatestCustomIssues(28,
                30,
                new Response.Listener<GetIssueMagazine>() {
                    @Override
                    public void onResponse(GetIssueMagazine response) {
                        if (isAdded() && response != null && response.value != null && response.value.size() > 0) {
                            long duration = System.currentTimeMillis() - startTime;
                            Analytics.getInstance(context).trackTiming(duration, "GetLatestCustom");
                            HomeViewItem hvi = new HomeViewItem(prepareIssues(response.value), CUSTOM_TYPE, getString(R.string.pm_feature_custom_title), DEFAULT_STYLE);
                            addItem(hvi);
                        }

                    }
                }, new Response.ErrorListener() {
            // Errors are ignored, so a failed request simply produces no row and does not move
            // loadedCount.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, force
        );

    }

    /**
     * Same flow as loadCustomIssues, but for the epub request and row type. It is chosen by
     * loadSections when the layout is not dual pane.
     */
    private void loadEpubs(boolean forceRefresh) {
        final long startTime = System.currentTimeMillis();
        appRequests.fetchLatestEpubIssues(28,
                30,
                new Response.Listener<GetIssueMagazine>() {
                    @Override
                    public void onResponse(GetIssueMagazine response) {
                        if (isAdded() && response != null && response.value != null && response.value.size() > 0) {
                            long duration = System.currentTimeMillis() - startTime;
                            Analytics.getInstance(context).trackTiming(duration, "GetLatestEpubs");
                            HomeViewItem hvi = new HomeViewItem(prepareIssues(response.value), EPUBS_TYPE, getString(R.string.pm_feature_epubs_title), DEFAULT_STYLE);
                            addItem(hvi);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, forceRefresh
        );
    }

    /**
     * Produces the top-subscriptions row from magazines rather than issues. The list is sorted by
     * sortMagazines without the shuffle that prepareMagazines would add, and a subtitle is
     * attached before the row is added.
     */
    private void loadTopSubscriptions(boolean forceRefresh) {
        final long startTime = System.currentTimeMillis();
        appRequests.fetchTopSubscriptions(new Response.Listener<GetMagazines>() {
                                            @Override
                                            public void onResponse(GetMagazines response) {
                                                if (isAdded() && response != null && response.value != null && response.value.size() > 0) {
                                                    long duration = System.currentTimeMillis() - startTime;
                                                    Analytics.getInstance(context).trackTiming(duration, "GetTopSubscriptions");
                                                    issueListFilter.sortMagazines(response.value);
                                                    HomeViewItem hvi = new HomeViewItem(response.value, TOP_SUBS_TYPE, getString(R.string.pm_feature_top_subs_title), MY_ISSUES_TYPE);
                                                    hvi.setSubtitle(getString(R.string.pm_feature_top_subs_subtitle));
                                                    addItem(hvi);
                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                            }
                                        }, forceRefresh
        );
    }

    /**
     * Adds two rows from one response: the featured-issues list, then a single featured issue
     * picked from the same issues.
     */
    private void loadFeaturedIssues(boolean forceRefresh) {
        final long startTime = System.currentTimeMillis();
        appRequests.fetchFeaturedIssues(new Response.Listener<GetIssueMagazine>() {
                                          @Override
                                          public void onResponse(GetIssueMagazine response) {
                                              if (isAdded() && response != null && response.value != null && response.value.size() > 0) {
                                                  long duration = System.currentTimeMillis() - startTime;
                                                  Analytics.getInstance(context).trackTiming(duration, "GetFeaturedIssues");
                                                  // prepareIssues returns the list it was given, so
                                                  // tempIssues and the list of the first row are the
                                                  // same object, prepared twice. The search below sees
                                                  // the order left by the second pass.
                                                  ArrayList<Issue> tempIssues = prepareIssues(response.value);
                                                  HomeViewItem hvi = new HomeViewItem(prepareIssues(response.value), FEATURED_ISSUES_TYPE, getString(R.string.pm_feature_issues), DEFAULT_STYLE);
                                                  addItem(hvi);

                                                  Issue featuredIssue = null;
                                                  // Scans from the last issue toward the first and
                                                  // picks the first one whose country code matches the
                                                  // device locale's country, ignoring case. Example:
                                                  // countries [US, GB, US] with a GB locale select
                                                  // index 1. With an FR locale nothing matches, and
                                                  // the fallback below takes index 2.
                                                  for (int i = tempIssues.size() - 1; i > -1; i--) {
                                                      if (tempIssues.get(i).getCountryCode().equalsIgnoreCase(Locale.getDefault().getCountry())) {
                                                          featuredIssue = tempIssues.get(i);
                                                          break;
                                                      }
                                                  }
                                                  // When no issue matches the device country, the last
                                                  // issue in the list is used. The response was
                                                  // already checked to be non-empty.
                                                  if (featuredIssue == null) {
                                                      featuredIssue = tempIssues.get(tempIssues.size() - 1);
                                                  }


                                                  HomeViewItem hvi1 = new HomeViewItem(featuredIssue, FEATURED_MAGAZINE_TYPE, getString(R.string.pm_feature_magazine), 2);
                                                  addItem(hvi1);
                                              }

                                          }
                                      }, new Response.ErrorListener() {
                                          @Override
                                          public void onErrorResponse(VolleyError error) {
                                          }
                                      }, forceRefresh
        );
    }

    /**
     * Fetches the store's category list and starts one category-issues request per drawn category,
     * passing the draw index so each row gets its slot type.
     */
    private void loadStoreCategories(final boolean forceRefresh) {
        final long startTime = System.currentTimeMillis();
        appRequests.fetchStoreCategories(new Response.Listener<GetStoreCategories>() {
                                           @Override
                                           public void onResponse(GetStoreCategories response) {
                                               if (isAdded() && response != null && response.value != null && response.value.Categories != null) {
                                                   long duration = System.currentTimeMillis() - startTime;
                                                   Analytics.getInstance(context).trackTiming(duration, "GetStoreCategories");
                                                   Random rand = new Random();
                                                   ArrayList<StoreCategory> tempCategories = response.value.Categories;
                                                   int index = -1;
                                                   // The loop keeps the index of the last category with
                                                   // that Id. Only that one entry is removed before the
                                                   // random draw.
                                                   for (StoreCategory category : tempCategories) {
                                                       if (category.Id == 1036) {
                                                           index = tempCategories.indexOf(category);
                                                       }
                                                   }
                                                   if (index > -1) {
                                                       tempCategories.remove(index);
                                                   }

                                                   // Draws up to six distinct categories at random,
                                                   // removing each after use so none repeats.
                                                   for (int i = 0; i < 6 && tempCategories.size() > 0; i++) {
                                                       StoreCategory cat = tempCategories.get(rand.nextInt(tempCategories.size()));
                                                       // Requests start in draw order, but their rows
                                                       // arrive in any order. Their placement depends on
                                                       // the slot type given to each row, not on arrival
                                                       // time.
                                                       loadCategoryIssues(cat, i, forceRefresh);
                                                       tempCategories.remove(cat);
                                                   }
                                               }

                                           }
                                       }, new Response.ErrorListener() {
                                           @Override
                                           public void onErrorResponse(VolleyError error) {
                                           }
                                       }, forceRefresh
        );
    }

    /**
     * Builds one category row. Its type comes from the draw index, and the category is attached to
     * the row whichever branch is taken.
     */
    private void loadCategoryIssues(final StoreCategory cat, final int i, final boolean forceRefresh) {
        final long startTime = System.currentTimeMillis();
        appRequests.fetchTopCategoryIssues(cat.Id,
                0,
                11,
                30,
                new Response.Listener<GetIssueMagazine>() {
                    @Override
                    public void onResponse(GetIssueMagazine response) {
                        if (isAdded()) {
                            // Mapped from the draw index: index 1 gives CATEGORY_SLOT_1_TYPE (40),
                            // index 2 gives CATEGORY_SLOT_2_TYPE (50).
                            int item = calcDropDownHeight(i);
                            if (response != null && response.value != null && response.value.size() > 0) {
                                long duration = System.currentTimeMillis() - startTime;
                                Analytics.getInstance(context).trackTiming(duration, "GetTopCategoryIssues");
                                ArrayList<Issue> tempIssues = prepareIssues(response.value);
                                HomeViewItem hvi;
                                // Slots 1 and 4 use the shared magazine heading and style 1. The
                                // other slots use the category's own name with the default style.
                                // Example: a category drawn third (index 2) is shown under its own
                                // name.
                                if (item == CATEGORY_SLOT_1_TYPE || item == CATEGORY_SLOT_4_TYPE) {
                                    hvi = new HomeViewItem(tempIssues, item, getString(R.string.pm_feature_magazine), 1);
                                    hvi.setCategory(cat);
                                } else {
                                    hvi = new HomeViewItem(tempIssues, item, cat.Name, DEFAULT_STYLE);
                                    hvi.setCategory(cat);
                                }

                                addItem(hvi);
                            }
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, forceRefresh
        );
    }


    /**
     * Turns each promotion into one row. An issue promotion uses its Issues list and a title
     * promotion uses its Titles list, and promotions with nothing to show are skipped.
     */
    private void loadPromotions(boolean forceRefresh) {
        final long startTime = System.currentTimeMillis();
        appRequests.fetchPmPromotions(new Response.Listener<GetPromotions>() {
                                      @Override
                                      public void onResponse(GetPromotions response) {
                                          if (isAdded() && response != null && response.value != null) {
                                              long duration = System.currentTimeMillis() - startTime;
                                              Analytics.getInstance(context).trackTiming(duration, "GetPmPromotions");
                                              // Row types start at 11 and advance only when a row
                                              // is actually built. Example: promotions [empty,
                                              // three issues, one title] give type 11 with the
                                              // default style to the second and type 12 with
                                              // SINGLE_TITLE_STYLE to the third.
                                              int type = 11;
                                              HomeViewItem hvi;
                                              for (PmPromotion promo : response.value.Promotions) {
                                                  if (promo.IsIssues) {
                                                      if (promo.Issues == null || promo.Issues.size() == 0) {
                                                          //nothing to show
                                                          continue;
                                                      } else if (promo.Issues.size() == 1) {
                                                          // A single issue is passed on its own rather than as
                                                          // a list, with style 2. This is the same form the
                                                          // featured-magazine row uses.
                                                          hvi = new HomeViewItem(promo.Issues.get(0), type, promo.Heading, 2);
                                                      } else {
                                                          hvi = new HomeViewItem(promo.Issues, type, promo.Heading, DEFAULT_STYLE);
                                                      }
                                                  } else {
                                                      if (promo.Titles == null || promo.Titles.size() == 0) {
                                                          //nothing to show
                                                          continue;
                                                      } else if (promo.Titles.size() == 1) {
                                                          hvi = new HomeViewItem(promo.Titles.get(0), type, promo.Heading, SINGLE_TITLE_STYLE);
                                                      } else {
                                                          hvi = new HomeViewItem(promo.Titles, type, promo.Heading, MY_ISSUES_TYPE);
                                                      }
                                                  }

                                                  type++;

                                                  // Each promotion row goes through addItem
                                                  // separately, so several promotions can together
                                                  // reach the adapter threshold.
                                                  hvi.setSubtitle(promo.SubHeading);
                                                  addItem(hvi);
                                              }
                                          }

                                      }
                                  }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, forceRefresh
        );

    }

    /**
     * Mutates and returns the same list. The shuffle comes first so the filters and the sort
     * receive a fresh random order on each load.
     */
    private ArrayList<Issue> prepareIssues(ArrayList<Issue> issues) {
        Collections.shuffle(issues);
        issueListFilter.removeCustomOnly(issues);
        issueListFilter.removeDuplicateTitles(issues);
        issueListFilter.sortIssues(issues);
        return issues;
    }

    /**
     * Shuffles the magazines in place, then applies sortMagazines, and returns the same list
     * object.
     */
    private ArrayList<Magazine> prepareMagazines(ArrayList<Magazine> magazines) {
        Collections.shuffle(magazines);
        issueListFilter.sortMagazines(magazines);
        return magazines;
    }


    /**
     * Adds a sign-in prompt row only when the policy restricts anonymous use. Its action opens the
     * login popup; dismissing it removes that exact row and redraws the list.
     */
    public void addWelcomeTourItem() {
        if (promptPolicy.isAnonymousRestricted()) {

            final HomeViewItem item = new HomeViewItem(0, 5);
            item.setActionListener(new HomePromptView.HomeItemAction() {
                @Override
                public void onAction() {
                    LoginPrompt.openLoginPopup(getActivity());

                }

                @Override
                public void onDismiss() {
                    // Removal matches this captured item. After removal, updateAdapter runs even
                    // if the load threshold was not reached, which hides the empty view.
                    homeItems.remove(item);
                    updateAdapter();
                }
            });

            addItem(item);
        }
    }

    /**
     * Adds a prompt row when the number of latest issues reaches the policy's limit. Its action
     * does nothing, so dismissing it is the only effect.
     */
    private void addLatestPromptItem() {
        if (latestIssues != null && promptPolicy.isIssueLimitReached(latestIssues.size())) {
            final HomeViewItem item = new HomeViewItem(4, 8);
            item.setActionListener(new HomePromptView.HomeItemAction() {
                @Override
                public void onAction() {

                }

                @Override
                public void onDismiss() {
                    homeItems.remove(item);
                    updateAdapter();
                }
            });

            addItem(item);
        }
    }

    /**
     * Synchronized because many response handlers feed the same list. A row equal to one already
     * present returns before the counter moves, so duplicates never help reach the threshold.
     */
    protected synchronized void addItem(HomeViewItem hvi) {
        if (homeItems != null) {
            for (HomeViewItem item : homeItems) {
                if (item.equals(hvi)) {
                    return;
                }
            }
        } else {
            // Recreates the list if it is null, so the first row after that still has a list to go
            // into.
            homeItems = new ArrayList<>();
        }

        homeItems.add(hvi);

        loadedCount += 1;
        // The adapter is only built once setupSuggestions() rows (five here) have arrived, which
        // keeps the list from redrawing for each early response. After that, every further row
        // refreshes it. If fewer rows ever load, the empty view stays up until a dismiss, a resume
        // or a refresh calls updateAdapter.
        if (loadedCount >= setupSuggestions()) {
            updateAdapter();
        }
    }

    /**
     * The number of accepted rows needed before the adapter is first built. It is protected so a
     * variant can change the threshold.
     */
    protected int setupSuggestions() {
        return 5;
    }

    /**
     * The home screen variant: 0 for the store home, other values for the variants built on it.
     */
    protected int getHomeType() {
        return 0;
    }

    /**
     * Hides the empty view and sorts homeItems in place by HomeViewItem's natural order. It then
     * builds the adapter once or hands it the list again on later calls.
     */
    private synchronized void updateAdapter() {
        emptyView.setVisibility(View.GONE);
        Collections.sort(homeItems);

        if (adapter == null) {
            // The download-service provider asks the host activity's downloader each time it is
            // called, rather than holding a service instance.
            adapter = new HomeItemsAdapter(context, homeItems, this, new LatestIssuesView.DownloadServiceProvider() {
                @Override
                public IssueDownloadService2 getDownloadService() {
                    return hostActivity.getDownloader().getService(context, false);
                }
            });
        } else {
            adapter.setItems(homeItems);
        }
        // Attaches the adapter only when the RecyclerView has none. That happens on the first
        // build after loadAll and on a new view after recreation. Otherwise the existing adapter
        // was refreshed through setItems.
        if (recyclerView.getAdapter() == null){
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Maps a category draw index 0 to 5 onto the slot row types in order, and returns -1 for any
     * other index. Example: index 3 gives CATEGORY_SLOT_3_TYPE (60).
     */
    private int calcDropDownHeight(int i) {
        int item = -1;
        switch (i) {
            case 0:
                item = PocketmagsHomeFragment.CATEGORY_SLOT_0_TYPE;
                break;
            case 1:
                item = PocketmagsHomeFragment.CATEGORY_SLOT_1_TYPE;
                break;
            case 2:
                item = PocketmagsHomeFragment.CATEGORY_SLOT_2_TYPE;
                break;
            case 3:
                item = PocketmagsHomeFragment.CATEGORY_SLOT_3_TYPE;
                break;
            case 4:
                item = PocketmagsHomeFragment.CATEGORY_SLOT_4_TYPE;
                break;
            case 5:
                item = PocketmagsHomeFragment.CATEGORY_SLOT_5_TYPE;
                break;
        }
        return item;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.pm_home, menu);
        // Inflates the home menu, then lets the base fragment wire the search view into it.
        setupSearchView(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The refresh item performs a full reload with the cache bypassed.
        if (item.getItemId() == R.id.menu_refresh) {
            fetchSuggestions();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards progress only when the issue is among the latest issues and the adapter exists. It
     * also needs the first attached child of the list to be a LatestIssuesView; if that row is
     * scrolled off and another row is first, nothing is forwarded.
     */
    @Override
    public void onProgress(int issueId) {
        if (latestIssues != null) {
            Issue issue = null;
            for (Issue i : latestIssues) {
                if (i.getId() == issueId) {
                    issue = i;
                    break;
                }
            }

            if (issue != null && adapter != null) {
                //check top of list is the latest issues view
                View v = recyclerView.getLayoutManager().getChildAt(0);
                if (v!= null && v instanceof LatestIssuesView) {
                    LatestIssuesView latestIssuesView = (LatestIssuesView) v;
                    latestIssuesView.onProgress(issueId);
                }

            }
        }
    }

    private void showWelcomeTourIfNeeded() {
        boolean seenWelcomeTour = AppPrefs.getFlag(context, "prefsseenwelcomescreen");
        // With FeatureFlags.isAnalyticsEnabled() returning true, the tour starts on every view
        // creation because the seen flag is not checked in that branch. Otherwise it starts once,
        // and only where anonymous use is allowed.
        if (FeatureFlags.isAnalyticsEnabled() || (accountData.isAnonymousAllowed() && !seenWelcomeTour)){
            ActivityWelcomeTourPm.startWelcomeTour(this);
            AppPrefs.setFlag(context, "prefsseenwelcomescreen", true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A welcome tour that ends with the login result opens the login popup. That popup's
        // result then comes back through the next branch.
        if(requestCode == ActivityWelcomeTourPm.REQUEST_WELCOME_TOUR && resultCode == ActivityWelcomeTourPm.RESULT_LOGIN){
            LoginPrompt.openLoginPopup(getActivity());
        } else if (requestCode == RequestCodes.REQUEST_POPUP && resultCode == RequestCodes.RESULT_LOGGED_IN) {
            // Signed in through the login popup (the home passes its result on): the feed reloads
            // as that user.
            fetchSuggestions();
        } else {
            // Any other request or result code is left to the base fragment.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // homeActivity is set in onAttach, which runs before onResume, so it is non-null here.
        homeActivity.selectSection(BaseNavigationDrawer.Section2.HOME);
        applyLastReadIssue();
    }

    /**
     * Finds the last-read issue in each my-issues row and moves it to index 0, inserting the
     * store's instance in place of the one matched by equals. If that issue is not in a row, the
     * row is left unchanged; unlike loadLatestIssues, this method does not add it.
     */
    private void applyLastReadIssue(){
        final Issue lastReadIssue = lastReadIssueStore.getLastRead();
        if(lastReadIssue != null && homeItems != null){
            for (HomeViewItem homeViewItem : homeItems) {
                if(homeViewItem.getType() == MY_ISSUES_TYPE){
                    Issue toRemove = null;
                    // The cast assumes every MY_ISSUES_TYPE row holds a list of issues, as built
                    // in loadLatestIssues.
                    for (Issue issue : (ArrayList<Issue>) homeViewItem.getItems()) {
                        if(issue.equals(lastReadIssue)){
                            toRemove = issue;
                            break;
                        }
                    }
                    if(toRemove != null){
                        homeViewItem.getItems().remove(toRemove);
                        homeViewItem.getItems().add(0, lastReadIssue);
                    }
                }
            }
            // Runs whenever there is a last-read issue, even with no change. It then calls
            // onProgress so a LatestIssuesView at the top shows that issue's current download
            // state.
            updateAdapter();
            onProgress(lastReadIssue.getId());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with a ClassCastException if the fragment is attached to any activity
        // other than ActivityPmHome.
        homeActivity = (ActivityPmHome) activity;
    }

    private void registerPushNotifications(){
        // appInfo decides which of the two push registrars is used, and exactly one of them
        // registers on each call.
        if(appInfo.isAmazonDevice()){
            new AmazonPushRegistrar(getActivity()).register();
        } else {
            new GcmPushRegistrar(getActivity()).register();
        }


    }
}
