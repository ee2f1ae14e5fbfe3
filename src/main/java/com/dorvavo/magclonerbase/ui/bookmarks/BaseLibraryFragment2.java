/*
 * Shows a reader's owned issues of one magazine, or their latest issues across titles, in a grid
 * with action-bar filters, a get-started panel for an empty library, and live download progress.
 * refresh fetches the list and drops unowned issues. It then hands the list to CustomIssuesLoader
 * on a thread pool, whose result ends in loadLibrary, which stores the day of the update.
 * bindItems copies items into extraItems, strips archived issues when they are hidden, and
 * rebuilds the adapter and the filter list that setupFilters, filterIssues and onProgress all
 * share. reloadOnResume forces a refresh when the day stored for the title is older than today.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.adapters.IssueAdapter;
import com.dorvavo.magclonerbase.analytics.Analytics;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerbase.ui.library.IssueMenuController;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerbase.ui.navigation.DrawerListener;
import com.dorvavo.magclonerbase.views.IssuePinProgress;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.config.FeatureFlags;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.datamodel.FilterObject;
import com.dorvavo.magclonerreader.datamodel.GetSubscriptions;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetIssueMagazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.datamodel.v5.GetPrintSubs;
import com.dorvavo.magclonerreader.downloaders.callbacks.ProgressCallback;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.animation.ActivityTransitions;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.Logger;
import com.dorvavo.magclonerreader.util.ParamPreferences;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;
import com.ultimamedia.interiormotives.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

/**
 * Subclasses supply the adapter through createAdapter; the grid state used here (items,
 * extraItems, adapter, gridView, viewState, selectedItems, menuItem) is inherited from
 * LibraryGridFragment and its ancestors.
 */
public abstract class BaseLibraryFragment2 extends LibraryGridFragment<Issue> implements ProgressCallback {

    /**
     * Read by onPrepareOptionsMenu to show or hide the store menu item; it starts false, so the
     * item stays hidden unless a subclass sets it.
     */
    protected Boolean storeVisible = false;

    private static final String TAG = "FagmentBaseLibraryIssues";
    /**
     * Negative ids mark the fixed filter entries in filters, which sit alongside entries whose
     * order is an issue's content subcategory order; filterIssues branches on these values.
     */
    public static final int FILTER_SPECIALS = -1;
    public static final int FILTER_ON_DEVICE = -2;
    public static final int FILTER_ALL = -3;

    /**
     * Only written to the saved state bundle under "view_type" in this class.
     */
    protected int viewType;
    @Inject
    protected ParamPreferences storeOptions;
    @Inject
    IssueOpener issueNavigator;
    @Inject
    protected IssueMenuController issueMenu;
    @Inject
    CustomIssueLoader customIssueBuilder;

    @Inject
    ArchiveStore issueFilter;

    public static final String KEY_IS_LATEST_ISSUES = "keyislatestissues";
    /**
     * When true, refresh loads the user's latest issues instead of one magazine's issues, and
     * setupFilters shows a title instead of filters; the flag is saved under KEY_IS_LATEST_ISSUES.
     */
    protected boolean showLatestIssues;

    @Override
    public void injectDependencies() {
        ((BaseApplication) getActivity().getApplication()).getAppComponent2()
                .plus(new ActivityModule(getActivity()))
                .inject(this);
    }

    private View getStartedRoot;
    /**
     * Stays null when the host is not an ActivityBrandedHome; every get-started button except home
     * routes its click through it.
     */
    private ActivityBrandedHome brandedHome;

    protected Magazine magazine;
    /**
     * Set from CustomIssuesLoader with one entry per issue in items, in the same order, and null
     * for non-custom issues; it keeps the previous value when a new result is null or empty.
     */
    private ArrayList<CustomIssue> customIssues;


    /**
     * Rebuilt by setupFilters; an entry's index is the position that filterIssues receives from
     * the action-bar selector.
     */
    private ArrayList<FilterObject> filters;

    private ImageView titleImage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast leaves brandedHome null instead of failing the attach, so the fragment can
        // be hosted by other activities.
        try {
            ActivityBrandedHome temp = (ActivityBrandedHome) activity;
            brandedHome = temp;
        } catch (ClassCastException ex) {
            //do nothing;
        }
    }


    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        BaseActivity activity = (BaseActivity) getActivity();
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            // The up arrow is shown only when ads are off.
            ab.setDisplayHomeAsUpEnabled(!FeatureFlags.isAdsEnabled());
        }

        setupGetStartedView(view);
    }

    /**
     * Called on every bind that has issues; the returned adapter is set on the grid and later
     * receives filter results and progress updates.
     */
    protected abstract IssueAdapter createAdapter();

    @Override
    protected void handleDelete(final ActionMode mode) {

        // Both answers end the action mode, so the selection is cleared whether or not the issues
        // were deleted.
        DialogUtils.showSwitchDialog(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    deleteAllIssues();


                } else { // User clicked cancel
                    dialog.dismiss();
                }
                mode.finish();
            }
        });

    }

    private void setupGetStartedView(View view) {
        getStartedRoot = view.findViewById(R.id.library_get_started_root);
        // Hidden until bindItems finds the library empty; the buttons are only wired when trials
        // are off, which is the same case in which bindItems can show this panel.
        getStartedRoot.setVisibility(View.GONE);
        if (!FeatureFlags.isTrialEnabled()) {
            titleImage = (ImageView) view.findViewById(R.id.library_get_started_title_imageview);
            final TextView description = (TextView) view.findViewById(R.id.library_get_started_description);
            Button homepageButton = (Button) view.findViewById(R.id.library_get_started_button_home);
            homepageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DrawerListener) getActivity()).onItemAction(BaseNavigationDrawer.Section2.HOME);
                }
            });
            Button loginButton = (Button) view.findViewById(R.id.library_get_started_button_login);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    brandedHome.onItemAction(BaseNavigationDrawer.Section2.LOGIN);
                }
            });
            // Login, voucher and restore buttons are hidden when the account or store settings do
            // not offer them.
            if (!AccountData.isAnonymousAllowed(context)){
                loginButton.setVisibility(View.GONE);
            }
            Button voucherButton = (Button) view.findViewById(R.id.library_get_started_button_gift_code);
            voucherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    brandedHome.onItemAction(BaseNavigationDrawer.Section2.VOUCHER);
                }
            });
            if (!storeOptions.isVoucherShown()){
                voucherButton.setVisibility(View.GONE);
            }

            Button restoreButton = (Button) view.findViewById(R.id.library_get_started_button_restore);
            restoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    brandedHome.onItemAction(BaseNavigationDrawer.Section2.RESTORE);
                }
            });
            if(!storeOptions.isPurchasingShown()){
                restoreButton.setVisibility(View.GONE);
            }

            final Button subscribedElsewhere = (Button) view.findViewById(R.id.library_get_started_button_subscribed_elswhere);
            subscribedElsewhere.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    brandedHome.onItemAction(BaseNavigationDrawer.Section2.PRINT_SUB);
                }
            });

            // Picks the description text by whether the magazine has any subscription entries; a
            // failed request leaves the text as the layout set it.
            appRequests.fetchSubscriptions(magazine, new Response.Listener<GetSubscriptions>() {

                @Override
                public void onResponse(GetSubscriptions getSubscriptions) {
                    if (getSubscriptions == null || getSubscriptions.getSubsInfoAppData() == null || getSubscriptions.getSubsInfoAppData().size() <= 0) {
                        description.setText(R.string.library_get_started_description);
                    } else {
                        description.setText(R.string.library_get_started_description_with_subs);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }, false);
            // Like fetchSubscriptions, this lookup needs a single title; screens of several titles
            // (on device, latest issues) have none.
            if (magazine != null) {
                // Reveals the subscribed-elsewhere button only when the response says the user has
                // a print subscription for this title.
                appRequests.fetchPrintSubscriptions(magazine.getTitleGuid(), new Response.Listener<GetPrintSubs>() {
                    @Override
                    public void onResponse(GetPrintSubs getPrintSubs) {
                        if (getPrintSubs != null && getPrintSubs.value != null && getPrintSubs.value.HasPrintSubscription) {
                            subscribedElsewhere.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
            }
        }
    }

    @Override
    protected void reloadOnResume() {
        boolean forceRefresh = false;
        try {
            // Builds a whole-day number with the same date construction and division by 86,400,000
            // ms as loadLibrary, so the two values compare as day counts: a stored value of N and
            // a today of N + 1 forces a refresh.
            Calendar cal = Calendar.getInstance();
            Date date = new java.sql.Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            long today = (date.getTime() / (1000 * 60 * 60 * 24));
            // When magazine is null this call throws; the catch swallows it and forceRefresh stays
            // false.
            long lastUpdate = AppPrefs.getLastUpdate(context, magazine.getTitleId());
            if(today > lastUpdate){
                forceRefresh = true;
            }
        } catch (Exception ex) {
            //do nothing
        }
        refresh(forceRefresh);
    }

    @Override
    protected void refresh(boolean forceRefresh) {
        super.refresh(forceRefresh);
        // The flag passed to the request is true only for a forced refresh while the device is
        // online.
        boolean online = forceRefresh && deviceInfo.isOnline();
        final long startTime = System.currentTimeMillis();
        if (showLatestIssues) {
            // Latest issues skip CustomIssuesLoader and go straight to loadLibrary; a response
            // without a value leaves items unchanged, and errors are ignored.
            appRequests.fetchUserLatestIssues(new Response.Listener<GetIssueMagazine>() {
                @Override
                public void onResponse(GetIssueMagazine response) {
                    if(response != null && response.value != null) {
                        long duration = System.currentTimeMillis() - startTime;
                        Analytics.getInstance(context).trackDuration(duration, "GetUserLatestIssues");
                        items = response.value;
                        loadLibrary();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //do nothing
                }
            }, online);
        } else {
            readerRequests.loadIssues(magazine, new Response.Listener<GetIssues>() {
                @Override
                public void onResponse(GetIssues response) {
                    if(response != null) {
                        long duration = System.currentTimeMillis() - startTime;
                        Analytics.getInstance(context).trackTitleDuration(duration, "GetIssues", magazine.getName());
                        items = response.getIssuesArray(magazine);
                        if (items != null) {
                            // Unowned issues are gathered first and removed after the loop,
                            // because removing inside the for-each would throw
                            // ConcurrentModificationException.
                            ArrayList<Issue> toRemove = new ArrayList<Issue>();
                            for (Issue issue : items) {
                                if (!issue.isOwned()) {
                                    toRemove.add(issue);
                                }
                            }
                            items.removeAll(toRemove);
                        }
                        // Custom issue data is built off the main thread, and the loader ends by
                        // calling loadLibrary; it runs even when items is null, in which case it
                        // only reloads.
                        new CustomIssuesLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }, errorListener, online);
        }
    }

    @Override
    protected void loadLibrary() {
        super.loadLibrary();
        // Stores today's day number for the title so that reloadOnResume does not force another
        // refresh on the same day; this is skipped when there is no single magazine.
        Calendar cal = Calendar.getInstance();
        Date date = new java.sql.Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        long today = (date.getTime() / (1000 * 60 * 60 * 24));
        if(magazine != null) {
            AppPrefs.setLastUpdate(context, today, magazine.getTitleId());
        }
    }

    /**
     * Retries a failed issue load once, after a 100 ms pause on the calling thread, as a
     * non-forced refresh; a second failure shows a toast. Only the refresh menu item clears
     * retried, so later failures go straight to the toast.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if(retried){
                DialogUtils.showToastMessage(context);
            } else {
                retried = true;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refresh(false);
            }
        }
    };

    private boolean retried;

    @Override
    protected void bindItems() {
        // An empty library triggers a forced refresh when trials are on. Otherwise it shows the
        // get-started panel and its cover, but only when purchase options are shown.
        if (items.size() == 0) {
            if (FeatureFlags.isTrialEnabled()) {
                refresh(true);
            } else {
                if(storeOptions.isPurchaseOptionShown()) {
                    getStartedRoot.setVisibility(View.VISIBLE);
                    loadCover();
                }
            }
        } else {
            try {
                // extraItems is a fresh copy, so removing archived issues from it leaves items,
                // which is the list saved in onSaveInstanceState, intact.
                extraItems = new ArrayList<Issue>(items);
                if (viewState == ArchiveStore.ArchiveState.HIDDEN) {
                    issueFilter.removeArchivedIssues(extraItems);
                }

                // The subclass builds a new adapter on every bind that has issues.
                adapter = createAdapter();
                gridView.setAdapter(adapter);
                updateStorageInfo();
                int initialPosition = 0;
                // Offline, the selector starts at position 1, which is the on-device entry that
                // setupFilters always adds second, so only downloaded issues show at first.
                if(!deviceInfo.isOnline()){
                    initialPosition = 1;
                }
                setupFilters(initialPosition);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void loadCover() {
        // Fetches the magazine's issues again only to load the first issue's getLowCoverUrl image
        // into the get-started title image; failures leave the image as it was.
        readerRequests.loadIssues(magazine, new Response.Listener<GetIssues>() {
            @Override
            public void onResponse(GetIssues getIssues) {
                if (getIssues != null && getIssues.getIssuesArray(magazine) != null && getIssues.getIssuesArray(magazine).size() > 0) {
                    imageLoader.loadImage(getIssues.getIssuesArray(magazine).get(0).getLowCoverUrl(), titleImage);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, false);
    }

    private void setupFilters(int initialPosition) {
        if (getActivity() == null) {
            Logger.logError(TAG, "Activity is null, setupfilters");
        } else {
            ActionBar ab = ((BaseActivity) getActivity()).getSupportActionBar();
            if (ab == null) {
                Logger.logError(TAG, "Actionbar is null, setupfilters");
            } else {
                // The latest-issues screen shows a fixed title and no filters.
                if (showLatestIssues) {
                    ab.setDisplayShowTitleEnabled(true);
                    ab.setTitle(R.string.pm_feature_my_latest_issues);

                } else if (items != null && items.size() != 0) {
                    // Entries always start with All at index 0 and On device at index 1, followed
                    // by Specials once if any issue in extraItems is special.
                    filters = new ArrayList<FilterObject>();
                    filters.add(new FilterObject(FILTER_ALL, getString(R.string.library_view_all)));
                    filters.add(new FilterObject(FILTER_ON_DEVICE, getString(R.string.pm_drawer_on_device)));

                    for (Issue i : extraItems) {
                        if (i.isSpecial()) {
                            filters.add(new FilterObject(FILTER_SPECIALS, getString(R.string.specials)));
                            break;
                        }
                    }
                    // Adds one entry per run of equal subcategory orders, so duplicates are only
                    // merged when extraItems is grouped by order: orders 2, 2, 5 give entries 2
                    // and 5, but 2, 5, 2 give 2, 5, 2. Because lastOrder starts at -1, a leading
                    // issue with order -1 adds no entry.
                    int lastOrder = -1;
                    for (Issue i : extraItems) {
                        if (i.getContentSubCategoryOrder() != (lastOrder)) {
                            filters.add(new FilterObject(i.getContentSubCategoryOrder(), i.getContentSubCategoryName()));
                        }
                        lastOrder = i.getContentSubCategoryOrder();
                    }

                    // Selecting an entry calls filterIssues with its position, which indexes
                    // filters.
                    getBaseActivity().showFilters(filters, new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            filterIssues(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    }, initialPosition);
                }
            }

        }
    }

    private void filterIssues(int position) {
        // Hides the error view first; only the empty on-device case shows it again.
        errorView.setVisibility(View.GONE);
        ArrayList<Issue> filteredArray = new ArrayList<Issue>();
        // Any exception, for example filters still being null before setupFilters ran, is
        // swallowed and the grid keeps showing what it had.
        try {
            // All shows extraItems unfiltered; the other cases build a new list, so extraItems
            // itself is never changed here.
            if (filters.get(position).order == FILTER_ALL) {
                adapter.setFilteredItems(extraItems);
            } else {
                if (filters.get(position).order == FILTER_ON_DEVICE) {
                    // On device delegates to issueMenu.filterDownloaded, Specials keeps special
                    // issues, and any other entry keeps issues whose subcategory order equals the
                    // entry's order.
                    filteredArray = issueMenu.filterDownloaded(extraItems);
                } else if (filters.get(position).order == FILTER_SPECIALS) {
                    for (Issue i : extraItems) {
                        if (i.isSpecial()) {
                            filteredArray.add(i);
                        }
                    }
                } else {
                    for (Issue i : extraItems) {
                        if (i.getContentSubCategoryOrder() == filters.get(position).order) {
                            filteredArray.add(i);
                        }
                    }
                }

                adapter.setFilteredItems(filteredArray);
                // An empty on-device result shows a no-downloads message and image instead of a
                // blank grid.
                if (filters.get(position).order == FILTER_ON_DEVICE && filteredArray.size() == 0) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setMessage(R.string.pm_no_download_issues);
                    errorView.setImage(R.drawable.error_vector_download);
                }
            }
        } catch (Exception ex) {
            //do nothing
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.library_menu, menu);
        // menuItem keeps the refresh item for the inherited code; the view-archived toggle is
        // offered only when trials are enabled.
        menuItem = menu.findItem(R.id.menu_refresh);
        if(!FeatureFlags.isTrialEnabled()) {
            menu.findItem(R.id.menu_view_archived).setVisible(false);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The store item's visibility follows storeVisible each time the menu is prepared.
        MenuItem store = menu.findItem(R.id.menu_store);
        if (store != null) {
            store.setVisible(storeVisible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home returns false, so the click is left for the activity to handle.
        if (id == android.R.id.home) {

            return false;
        } else if (id == R.id.menu_refresh) {
            // Clearing retried gives a manual refresh its own single retry on failure; the refresh
            // is skipped while offline or while a load is in progress.
            retried = false;
            if (deviceInfo.isOnline() && !isLoading) { //We dont want refreshes going off while the loading bar is showing
                refresh(true);
            }
            return true;
        } else if (id == R.id.menu_help) {
            // Help is consumed without any action here.
            return true;
        } else if (item.getItemId() == R.id.menu_view_archived) {
            // The toggle flips its check state, maps it to viewState, tells issueMenu, and rebinds
            // so that bindItems applies or drops the archive filter.
            item.setChecked(!item.isChecked());
            if (item.isChecked()) {
                viewState = ArchiveStore.ArchiveState.SHOWN;
            } else {
                viewState = ArchiveStore.ArchiveState.HIDDEN;
            }
            issueMenu.setShowHiddenItems(item.isChecked());
            bindItems();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        // Existing cards are redrawn when the fragment returns, before the inherited resume logic
        // runs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the view type, the loaded issues (which putParcelableArrayList requires to be
        // Parcelable) and the latest-issues mode.
        outState.putInt("view_type", viewType);
        outState.putParcelableArrayList("issues", items);
        outState.putBoolean(KEY_IS_LATEST_ISSUES, showLatestIssues);
    }

    @Override
    public void onProgress(int id) {
        /*
         * Find the issue in the list and update its progress view if its card is on screen
         */
        if (adapter != null) {
            // Finds the issue by id in extraItems; an id that is not in the list ends the update.
            int issuePositionInArray = -1;
            for (int i = 0; i < extraItems.size(); i++) {

                if (extraItems.get(i).getId() == id) {
                    issuePositionInArray = i;
                    break;
                }
            }
            if (issuePositionInArray == -1) {
                return;
            }
            try {
                // Grid children exist only for visible cells, so the list index is shifted by the
                // first visible position: index 7 with 4 as the first visible cell is child 3, and
                // the adapter gets 7 back. An off-screen card gives a null child, and the
                // resulting exception is printed and ignored.
                int firstView = gridView.getFirstVisiblePosition();
                issuePositionInArray -= firstView;
                View v = gridView.getChildAt(issuePositionInArray);
                Logger.logVerbose("BaseLibraryIssues", "fixedPosition = "+issuePositionInArray);
                IssuePinProgress progress = (IssuePinProgress) v.findViewById(R.id.card_issue_progress);

                adapter.onProgressChanged(issuePositionInArray + firstView, progress);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void onItemClick2(View v, int position) {
        // Opens the per-issue menu anchored to the clicked view, with the inherited issueCallback
        // receiving its actions.
        Issue issue = (Issue) gridView.getItemAtPosition(position);
        issueMenu.createIssueMenu(issue, v, issueCallback).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the issue with a scale-up transition from the cover image, tagged with the source
        // name LibraryIssues; a null item does nothing.
        ImageView image = (ImageView) view.findViewById(R.id.card_imageview_cover);
        Issue obj = (Issue) gridView.getItemAtPosition(position);
        if (obj != null)
            issueNavigator.openIssue(obj, ActivityTransitions.getScaleUpBundle(image), "LibraryIssues");
    }

    @Override
    protected void onIssueHandled() {
        // Only redraws the existing cards; the list itself is not reloaded.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds custom issue data on a background thread, then stores it and calls loadLibrary back
     * on the main thread, where AsyncTask runs onPostExecute.
     */
    private class CustomIssuesLoader extends AsyncTask<Void, Void, ArrayList<CustomIssue>> {

        @Override
        protected ArrayList<CustomIssue> doInBackground(Void... params) {
            return buildCustomIssues(params);
        }

        @Override
        protected void onPostExecute(ArrayList<CustomIssue> result) {
            onCustomIssuesReady(result);
        }

        /**
         * Loads the custom issue data for owned custom issues; every other issue gets a null entry
         */
        protected ArrayList<CustomIssue> buildCustomIssues(Void... params) {
            // Null items yields a null result, which onCustomIssuesReady treats as no new data.
            if (items == null) {
                return null;
            }
            ArrayList<CustomIssue> customIssuesTemp = new ArrayList<CustomIssue>();
            // Iterates a copy, so changes to the items list while this runs do not break the loop.
            ArrayList<Issue> issuesCopy = new ArrayList<Issue>(items);
            for (Issue issue : issuesCopy) {
                try {
                    // Each issue adds exactly one entry, so the result lines up with items by
                    // index. Only owned custom issues get loaded data, and only when the screen
                    // size is not NONE.
                    if (issue.isOwned() && deviceInfo.getScreenSize() != DeviceInfo.ScreenSize.NONE) {

                        if (issue.isCustom()) {
                            CustomIssue customIssue = customIssueBuilder.loadCustomIssue(issue, false);
                            customIssuesTemp.add(customIssue);
                        } else {
                            customIssuesTemp.add(null);
                        }
                    } else {
                        customIssuesTemp.add(null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failed load still adds a null entry, which keeps the index alignment.
                    customIssuesTemp.add(null);
                }
            }
            return customIssuesTemp;
        }

        protected void onCustomIssuesReady(ArrayList<CustomIssue> result) {
            super.onPostExecute(result);
            // AsyncTask's default onPostExecute does nothing. An empty or null result keeps the
            // previous customIssues, and loadLibrary runs in every case.
            if (result != null && result.size() > 0) {
                customIssues = result;
            }
            loadLibrary();
        }
    }

    private void deleteAllIssues() {
        // Hands each selected issue to the inherited processIssue.
        for (Issue issue : selectedItems) {
            processIssue(issue);
        }
    }

    @Override
    protected void handleIssueReady(Issue issue) {
        // A finished issue rebuilds the whole grid, adapter and filters through bindItems.
        bindItems();
    }
}
