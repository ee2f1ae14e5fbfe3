/*
 * Lists the user's downloaded magazine issues in a grid. On each reload it first scans local issue
 * storage; if that finds nothing, it asks the server for the user's titles, then each title's
 * issues, and filters them on a background task down to those already downloaded. Results from
 * both paths go through mergeIssues into the shared items list, which then refreshes the grid. The
 * counters magazinesToCheck and checkedCount track the per-title requests, so the error view
 * appears only after every title has answered and nothing was found.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.adapters.IssueAdapter;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer.Section2;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.Logger;
import com.ultimamedia.interiormotives.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Relies on fields inherited from the base library fragment (items, adapter, gridView, emptyView,
 * errorView, the request helpers) and adds only the on-device loading logic.
 */
public class PmOnDeviceFragment extends com.dorvavo.magclonerbase.ui.bookmarks.BaseLibraryFragment2 {

    protected static final String TAG = "PmDownloadIssueFragment";
    private static final String SAVED_ISSUES_KEY = "downloadedissues";
    /**
     * Number of titles returned by the last title fetch. loadCover compares checkedCount against
     * it.
     */
    private int magazinesToCheck;
    /**
     * Raised exactly once per title on each completion path (null response, error, or finished
     * IssueCheckTask). For 3 titles, the third completion makes it equal magazinesToCheck.
     */
    private int checkedCount = 0;
	private ActivityPmHome pmHome;
	@Inject LastReadIssueStore localIssueCache;
	@Inject IssueStorage fileTools;


	@Override
	public void injectDependencies() {
		((BaseApplication) getActivity().getApplication()).getAppComponent2()
			.plus(new ActivityModule(getActivity()))
			.inject(this);
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// The cast makes this fragment usable only inside ActivityPmHome; any other host throws
		// ClassCastException here.
		pmHome = (ActivityPmHome) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		pmHome.selectSection(Section2.ON_DEVICE);
		magazine = null;
	}

    public static PmOnDeviceFragment newInstance() {
        PmOnDeviceFragment f = new PmOnDeviceFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        storeVisible = false;
        context = getActivity();
        com.dorvavo.magclonerbase.analytics.Analytics.getInstance(context).trackScreen("Downloaded Issues");
        if(savedInstanceState!=null) {
            // Restores the list saved under SAVED_ISSUES_KEY in onSaveInstanceState, so a
            // recreated fragment keeps its issues before any rescan.
            items = savedInstanceState.getParcelableArrayList(SAVED_ISSUES_KEY);
        }
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.pm_drawer_on_device);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// turn off the left swipe drawer
		final DrawerLayout drawerLayout = (DrawerLayout) getView().findViewById(R.id.drawer_layout);
		if(drawerLayout!=null) drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

	}

	@Override
    protected void reloadOnResume() {
        // Redraws issues already held before the rescan, so the grid is not blank while scanning.
        if(items!=null && items.size() > 0) deleteAllIssues();
        // The server is queried only when the local scan returns false. The loading view is shown
        // only if there is nothing to display yet.
        if(!scanDeviceIssues() ) loadMagazines(items == null || items.size() == 0 );
    }

	private void loadMagazines(boolean showLoading){

        if(showLoading) emptyView.setVisibility(View.VISIBLE);
        appRequests.fetchAllUserTitles(new Response.Listener<GetMagazines>() {
            @Override
            public void onResponse(GetMagazines response) {
                if (response != null && response.value != null) {
                    magazinesToCheck = response.value.size();
                    checkedCount = 0;
                    // With zero titles no per-title request runs, so loadCover would never fire;
                    // the empty state is shown directly instead.
                    if (magazinesToCheck == 0) {
                        showEmpty();
                    } else {
                        Logger.logVerbose(TAG, "Magazines to check: " + magazinesToCheck);

                        for (Magazine m : response.value) {
                            checkMagazine(m);
                        }

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showEmptyView();
            }
        },false);

    }

    private void checkMagazine(Magazine magazine) {
        readerRequests.loadIssues(magazine, new Response.Listener<GetIssues>() {
            @Override
            public void onResponse(GetIssues response) {
                // When the response or its issue list is null, the magazine is still counted as
                // checked so the count can reach magazinesToCheck.
                if(response != null && response.getIssuesArray(magazine) != null) {
                    // Filtering against local files runs off the main thread. The count is raised
                    // later in onPostExecute, not here.
                    new IssueCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response.getIssuesArray(magazine));
                } else {
                    checkedCount++;
                    Logger.logVerbose(TAG, "Magazines checked: " + checkedCount);
                    loadCover();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkedCount++;
                Logger.logVerbose(TAG, "Magazines checked: " + checkedCount);
                loadCover();
            }
        },false);
    }

    protected void loadCover() {
        // Shows the no-downloads error only once every title has reported back and no issue was
        // merged.
        if ( checkedCount == magazinesToCheck && (items==null||items.size()==0) ) {
            showEmptyView();
        }
    }

    /**
     * Appends only issues not already present, compared with equals. Example: items [A,B] merged
     * with [B,C] gives [A,B,C]. The grid is then refreshed.
     */
    private synchronized void mergeIssues(ArrayList<Issue> issues) {
        if(items.size() == 0) {
            items.addAll(issues);
        } else {
            for (Issue i : issues) {
                if (!items.contains(i)) {
                    items.add(i);
                }
            }
        }
        deleteAllIssues();
    }

    private void deleteAllIssues() {
        // An empty list detaches and drops the adapter so stale cells vanish, then shows the error
        // view.
        if(items.size() == 0) {
            gridView.setAdapter(null);
            adapter = null;
            showEmptyView();
        } else {
            emptyView.setVisibility(View.GONE);
            // Reuses the existing adapter only if the grid still holds one; otherwise a new
            // adapter is built over items.
            if(adapter != null && gridView.getAdapter()!=null) {
                adapter.setFilteredItems(items);
            } else {
                adapter = new IssueAdapter(context, items, this);
                gridView.setAdapter(adapter);
            }
        }
    }

    private void showEmptyView() {
        // Clears the grid's empty view so it cannot show alongside the error view.
        gridView.setEmptyView(null);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setMessage(R.string.pm_no_download_issues);
        errorView.setImage(R.drawable.error_vector_download);
    }

    private class IssueCheckTask extends AsyncTask<ArrayList<Issue>, Void, ArrayList<Issue>> {

        @Override
        protected ArrayList<Issue> doInBackground(ArrayList<Issue>... params) {
            // Runs on a worker thread, so filterDownloaded can touch storage without blocking the
            // UI.
            return issueMenu.filterDownloaded(params[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<Issue> issues) {
            // onPostExecute runs on the main thread, so checkedCount and items are changed on the
            // same thread as the network callbacks.
            checkedCount++;
            Logger.logVerbose(TAG, "Magazines checked: " + checkedCount);
            if(issues != null && issues.size() > 0) {
                mergeIssues(issues);
            }
            loadCover();
        }
    }

	@Override
	public void onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Assumes the inflated menu contains menu_refresh; findItem returns null otherwise.
		final MenuItem item = menu.findItem(R.id.menu_refresh);
		item.setVisible(false);
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(SAVED_ISSUES_KEY, items);
    }

    @Override
    protected void handleIssueReady(final Issue issue) {
        // Drops the issue from the shared list and redraws, which shows the error view if it was
        // the last one.
        items.remove(issue);
        deleteAllIssues();
    }

    @Override
    public void onIssueClick(View v, final Issue issue) {
    }

    @Override
    public void onMagazineClick(View v, final Magazine magazine) {}

    /**
     * Scans the issue storage folder for downloaded issues.
     * If found then the method saves them to local array and
     * returns true. If none found then it returns false and
     * assumes the API should be called. An empty storage
     * folder also returns true.
     */
    private boolean scanDeviceIssues() {
        ArrayList<Issue> issues = new ArrayList<Issue>();
        File files = null;
        try {
            // A FileNotFoundException leaves files null. The scan then finds nothing and returns
            // false, which sends the reload to the server path.
            files = storageLocator.getIssueStorage();
        } catch (FileNotFoundException ignored) {
        }

        if(files != null) {
            if(files.listFiles() == null || files.listFiles().length == 0) {
                deleteAllIssues();
                return true;
            }

            for (File subFolder : files.listFiles()) {
                // The store_cache and galleries folders are skipped. Each other subfolder is
                // expected to contain one directory per issue.
                if (subFolder.isDirectory() && !subFolder.getName().equals("store_cache") && !subFolder.getName().equals("galleries")) {
                    //subFolder.listFiles() returns a list issue folders
                    for (File issueDirs : subFolder.listFiles()) {
                        if (issueDirs.isDirectory()) {
                            // An issue folder counts only if it holds an issue.bin, which
                            // localIssueCache parses back into an Issue.
                            File f = new File(issueDirs.getPath() + File.separator + "issue.bin");
                            if (f.exists()) {

                                Issue i = localIssueCache.loadIssueFromFile(f);
	                            // download at least 99% complete, OR ePub already unpacked
                                if(i != null && ((fileTools.getDownloadPercent(i) >= 99) || (i.getHasEPub()&& fileTools.hasUnpackedEpub(i)))) {
                                    issues.add(i);
                                }
                            }
                        }
                    }
                }
            }
        }
        if(issues.size() > 0) {
            mergeIssues(issues);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected IssueAdapter createAdapter() {
        // Built over extraItems, whereas deleteAllIssues builds its adapter over items.
        return new IssueAdapter(context, extraItems, this);
    }

}
