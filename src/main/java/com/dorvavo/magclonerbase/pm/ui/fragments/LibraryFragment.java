/*
 * Shows the signed-in user's magazine titles in a grid inside ActivityPmHome. refresh requests
 * every user title, stores the response in items and calls loadLibrary. bindItems copies items
 * into extraItems and, when archived titles are hidden, drops them from that copy before building
 * the adapter. Grid clicks and popup menus index into extraItems, so they always match what is
 * displayed. The options menu toggles whether archived titles are shown and forces a refresh. The
 * popup menu hides or unhides a title, or processes its downloaded owned issues.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.adapters.MagazineListAdapter;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerbase.ui.bookmarks.LibraryGridFragment;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerreader.config.FeatureFlags;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.ultimamedia.interiormotives.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

public class LibraryFragment extends LibraryGridFragment<Magazine> {
    private ActivityPmHome homeActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.homeActivity = (ActivityPmHome) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the library entry in the navigation drawer after the base class has resumed.
        homeActivity.selectSection(BaseNavigationDrawer.Section2.LIBRARY);
    }

    @Override
    protected void reloadOnResume() {
        boolean needUpdating = false;
        try {
            Calendar cal = Calendar.getInstance();
            java.sql.Date today = new Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            // Converts milliseconds to whole days by dividing by 86,400,000; for example,
            // 172,800,000 ms gives day 2. A forced refresh happens only when this count exceeds
            // the stored last-update day.
            long todayLong = today.getTime() / (1000 * 60 * 60 * 24);
            long lastCheckedInDays = AppPrefs.getLastTitlesUpdate(context);
            if (todayLong > lastCheckedInDays) {
                needUpdating = true;
            }
        } catch (Exception e) {
        }

        // If anything in the try block threw, needUpdating stays false and a normal refresh runs.
        refresh(needUpdating);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // Hides the get-started panel for this grid and titles the action bar "my library".
        view.findViewById(R.id.library_get_started_root).setVisibility(View.GONE);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.drawer_my_library);
    }

    @Override
    protected void refresh(boolean forceRefresh) {
        super.refresh(forceRefresh);
        // True only for a forced refresh while the device is online; it is passed as the last
        // argument to fetchAllUserTitles.
        final boolean refreshPracticeTests = forceRefresh && deviceInfo.isOnline();
        // The empty view is shown while the request is in flight and hidden in both the success
        // and the error callback.
        emptyView.setVisibility(View.VISIBLE);

        appRequests.fetchAllUserTitles(
                new Response.Listener<GetMagazines>() {
                    @Override
                    public void onResponse(GetMagazines response) {
                        emptyView.setVisibility(View.GONE);

                        // A null response or value leaves items unchanged, and the library is not
                        // reloaded.
                        if (response != null && response.value != null) {
                            items = response.value;
                            loadLibrary();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        emptyView.setVisibility(View.GONE);
                    }
                },
                refreshPracticeTests
        );
    }

    @Override
    protected void handleDelete(ActionMode mode) {

    }

    @Override
    protected void bindItems() {
        // An empty title list shows the empty state and leaves the existing adapter in place.
        if (items.size() == 0) {
            showEmpty();
        } else {
            try {
                // A copy, so removing archived titles for display never alters items, and a later
                // rebind can restore them when the view state changes.
                extraItems = new ArrayList<>(items);
                if (viewState == ArchiveStore.ArchiveState.HIDDEN) {
                    archivedItems.removeArchivedMagazines(extraItems);
                }
                adapter = new MagazineListAdapter(context, extraItems, this);
                gridView.setAdapter(adapter);
                updateStorageInfo();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    protected void handleIssueReady(Issue issue) {
    }

    @Override
    protected void onIssueHandled() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // position refers to extraItems, the filtered list the adapter was built from, not to
        // items.
        Magazine magazine = extraItems.get(position);
        ((ActivityPmHome) getActivity()).openMagazine(magazine);
    }

    @Override
    public void onItemClick2(View view, final int position) {
        final Magazine magazine = extraItems.get(position);

        // Show a popup from anchor view
        PopupMenu popup = new PopupMenu(getActivity(), view);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                boolean handled = true;
                if (item.getItemId() == R.id.menu_archive) {
                    downloadOwnedIssues(magazine);
                    // the archive action is reported as not consumed
                    handled = false;
                } else if (item.getItemId() == R.id.menu_hide) {
                    archivedItems.archiveMagazine(magazine);
                    // Rebinding after a hide or unhide re-applies the archive filter, so a hidden
                    // title leaves the grid at once when archived titles are not shown.
                    bindItems();
                } else if (item.getItemId() == R.id.menu_unhide) {
                    archivedItems.unarchiveMagazine(magazine);
                    bindItems();
                } else {
                    handled = false;
                }

                return handled;
            }
        });
        popup.inflate(R.menu.popup_library_titles);
        // Exactly one of hide and unhide is visible, chosen by the magazine's current archive
        // state.
        boolean isHidden = archivedItems.isMagazineArchived(magazine);
        popup.getMenu().findItem(R.id.menu_hide).setVisible(!isHidden);
        popup.getMenu().findItem(R.id.menu_unhide).setVisible(isHidden);
        popup.show();
    }

    /**
     * Fetches the magazine's issues and runs processIssue on each one that is owned and has a
     * download percent above zero. Owned issues that were never downloaded are skipped, and
     * request errors are ignored.
     */
    protected void downloadOwnedIssues(final Magazine magazine) {
        readerRequests.loadIssues(magazine,
                new Response.Listener<GetIssues>() {
                    @Override
                    public void onResponse(GetIssues response) {
                        if (response != null && response.getIssuesArray(magazine) != null) {
                            for (Issue issue : response.getIssuesArray(magazine)) {
                                if (issue.isOwned() && IssueStorage.getDownloadPercent(context, issue) > 0) {
                                    processIssue(issue);
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                },
                false
        );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.pm_library_titles, menu);

        // Keeps the refresh item so that other code can reach it later.
        menuItem = menu.findItem(R.id.menu_refresh);

        // The option to view archived titles appears only when FeatureFlags reports archiving as
        // enabled.
        if (!FeatureFlags.isArchiveEnabled()) {
            menu.findItem(R.id.menu_view_archived).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.menu_refresh) {
            // A refresh request is ignored while offline or while a load is already running.
            if (deviceInfo.isOnline() && !isLoading) refresh(true);
        } else if (item.getItemId() == R.id.menu_view_archived) { // Hide or show archived titles
            // The checked state decides the view state (checked means SHOWN) and is saved through
            // libraryUtils before the grid is rebound with the new filter.
            item.setChecked(!item.isChecked());
            if (item.isChecked()) {
                viewState = ArchiveStore.ArchiveState.SHOWN;
            } else {
                viewState = ArchiveStore.ArchiveState.HIDDEN;
            }
            libraryUtils.setShowHiddenItems(item.isChecked());
            bindItems();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
