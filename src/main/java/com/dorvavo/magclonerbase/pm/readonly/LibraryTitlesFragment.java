/*
 * Shows the titles a user holds as a grid and lets them be hidden, shown again or opened. refresh
 * asks the server for every user title and keeps the list in allMagazines. It then requests each
 * title's issues with no listener and calls loadLibrary. bindItems turns allMagazines into
 * visibleMagazines, dropping hidden titles while the archive view state is HIDDEN, and sets the
 * grid adapter from that list. Both click handlers index into visibleMagazines, so a position is
 * valid only against the list the current adapter was built from. reloadOnResume forces a server
 * refresh when the stored day count is behind today's and the device is online; bindItems writes
 * that count back.
 */
package com.dorvavo.magclonerbase.pm.readonly;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.adapters.MagazineListAdapter;
import com.dorvavo.magclonerbase.analytics.Analytics;
import com.dorvavo.magclonerbase.storage.ArchiveStore.ArchiveState;
import com.dorvavo.magclonerbase.helpers.HelpEmailHelper;
import com.dorvavo.magclonerbase.ui.bookmarks.LibraryGridFragment;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.ui.ActivityWebView;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;
import java.util.Calendar;

public class LibraryTitlesFragment extends LibraryGridFragment {

    /**
     * Full list from the last non-empty server reply; null until one arrives, and bindItems and
     * onResume treat null as nothing loaded yet.
     */
    private ArrayList<Magazine> allMagazines;
    /**
     * Copy of allMagazines, with hidden titles removed when they are not being shown; it backs the
     * grid adapter and both click handlers.
     */
    private ArrayList<Magazine> visibleMagazines;
    /**
     * Set by the first failed title request so that a second failure shows the error; nothing in
     * this class clears it.
     */
    private boolean retried;

    public static LibraryTitlesFragment newInstance() {
        LibraryTitlesFragment f = new LibraryTitlesFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        //Add the analytics
        Analytics.getInstance(getActivity()).trackScreen("Library Titles");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Hides the get-started panel of the base layout and sets the app name as the action bar
     * title; the cast needs the host to be a BaseActivity.
     */
    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        view.findViewById(R.id.library_get_started_root).setVisibility(View.GONE);
        ( (BaseActivity) getActivity() ).getSupportActionBar()
                .setTitle(R.string.app_name);
    }

    @Override
    protected void refresh(final boolean forceRefresh) {
        super.refresh(forceRefresh);
        final long startTime = System.currentTimeMillis();

        // The last argument passes forceRefresh on to the request; timing is recorded only for
        // forced loads, measured from startTime taken just before the request.
        appRequests.fetchAllUserTitles(new Response.Listener<GetMagazines>() {

            @Override
            public void onResponse(GetMagazines response) {
                // A null reply, or a reply whose value is null, leaves the current grid as it is.
                if (response == null) {
                    return;
                }

                if (response.value != null) {
                    if (forceRefresh) {
                        final long _diff = System.currentTimeMillis() - startTime;
                        Analytics.getInstance(context)
                                .trackTiming(_diff, "GetAllUserTitles");
                    }

                    // An empty list shows the empty state and keeps any earlier allMagazines; a
                    // non-empty list replaces it before covers are preloaded and the library is
                    // loaded.
                    if (response.value.size() > 0) {
                        LibraryTitlesFragment.this.allMagazines = response.value;

                        preloadCovers(forceRefresh);

                        loadLibrary();
                    } else {
                        showEmpty();
                    }


                }
            }
        }, new Response.ErrorListener() {
            // The first failure retries once without forcing a refresh; once retried is set, any
            // later failure shows the error view.
            @Override
            public void onErrorResponse(VolleyError error) {
                // retry once before showing the error
                if (retried) {
                    showError();
                } else {
                    retried = true;
                    refresh(false);
                }
            }
        }, forceRefresh);

    }

    /**
     * Requests each title's issues with null listeners, so the replies are not handled in this
     * class; a null allMagazines does nothing.
     */
    private void preloadCovers(boolean forceRefresh){

        // preload covers
        if (allMagazines != null) {
            for (Magazine m : allMagazines) {
                readerRequests.loadIssues(m, null, null, forceRefresh);
            }
        }
    }

    /**
     * Rebuilds the grid from allMagazines; it runs after a hide or unhide, after the archive
     * toggle, when an issue is ready and on resume once titles are held.
     */
    @Override
    protected void bindItems() {
        if (allMagazines == null) {
            showEmpty();
            return;
        }

        // Any NullPointerException inside this block is swallowed, leaving the stored day count
        // and the grid as far as they got.
        try {
            Calendar cal = Calendar.getInstance();
            java.sql.Date now = new java.sql.Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            // Milliseconds divided by 86400000, the milliseconds in a day, give a whole-day count;
            // for example 172800000 ms gives 2. reloadOnResume compares its own count, worked out
            // the same way, with this stored value.
            long nowUnix = now.getTime() / 86400000;
            AppPrefs.setLastTitlesUpdate(getActivity(), nowUnix);

            // Copying keeps allMagazines whole, so showing hidden titles again needs no new
            // request.
            visibleMagazines = new ArrayList<Magazine>(allMagazines);

            if (viewState == ArchiveState.HIDDEN) {
                archivedItems.removeArchivedMagazines(visibleMagazines);
            }

            gridView.setAdapter(new MagazineListAdapter(getActivity(), visibleMagazines, this));

        } catch (NullPointerException ignored) {

        }
    }


    /**
     * menuItem is set to the refresh entry before the base class sees the menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pm_library_titles, menu);
        menuItem = menu.findItem(R.id.menu_refresh);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    @Override
    protected void handleDelete(ActionMode mode) {

    }

    @Override
    protected void handleIssueReady(Issue issue) {
        bindItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch except the last reports the item as handled, including a refresh tapped
        // while offline, which does nothing.
        boolean handled = true;

        if (item.getItemId() == R.id.menu_refresh) {
            if (deviceInfo.isOnline()) {
                refresh(true);
            }
        } else if (item.getItemId() == R.id.menu_view_archived) {
            // The archive item acts as a checkbox: its new checked state picks SHOWN or HIDDEN, is
            // saved through libraryUtils, and the grid is rebuilt at once.
            item.setChecked(!item.isChecked());

            if (item.isChecked()) {
                viewState = ArchiveState.SHOWN;
            } else {
                viewState = ArchiveState.HIDDEN;
            }

            libraryUtils.setShowHiddenItems(item.isChecked());
            bindItems();
        } else if (item.getItemId() == R.id.menu_help) {

            // Opens the two-choice help dialog with the help pages address.
            showHelpDialog("https://www.magstore.example/information/amazon/help.htm");

        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinding only when titles are already held keeps the empty state from showing before
        // the first reply.
        if (allMagazines != null) {
            updateViewState();
            bindItems();
        }
    }


    /**
     * Opens a popup for the title at this position; the menu holds both hide and unhide, and only
     * the one that fits the title's current state is made visible.
     */
    @Override
    public void onItemClick2(View v, int position) {
        final Magazine m = visibleMagazines.get(position);

        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean handled = true;
                if (item.getItemId() == R.id.menu_archive) {
                    archiveIssues(m);
                    handled = false;
                } else if (item.getItemId() == R.id.menu_hide) {
                    // Hiding or unhiding changes the stored state and rebinds at once, so a hidden
                    // title leaves the grid while the archive view is HIDDEN.
                    archivedItems.archiveMagazine(m);
                    bindItems();
                } else if (item.getItemId() == R.id.menu_unhide) {
                    archivedItems.unarchiveMagazine(m);
                    bindItems();
                } else {
                    handled = false;
                }
                return handled;
            }
        });

        popup.inflate(R.menu.popup_library_titles);

        //set the archive menu state
        boolean isHidden = archivedItems.isMagazineArchived(m);
        popup.getMenu().findItem(R.id.menu_hide).setVisible(!isHidden);
        popup.getMenu().findItem(R.id.menu_unhide).setVisible(isHidden);

        popup.show();
    }

    /**
     * Loads the title's issues without forcing a refresh and passes each owned issue with a
     * download percent above 0 to processIssue; a null reply, a null issue array or a request
     * error does nothing.
     */
    protected void archiveIssues(final Magazine m) {
        readerRequests.loadIssues(m, new Response.Listener<GetIssues>() {
            @Override
            public void onResponse(GetIssues response) {
                if (response == null || response.getIssuesArray(m) == null) {
                    return;
                }

                for (Issue issue : response.getIssuesArray(m)) {
                    if (issue.isOwned() && IssueStorage.getDownloadPercent(context, issue) > 0) {
                        processIssue(issue);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A normal tap opens the issues screen for the title, with the tapped view passed along; a
        // null entry is ignored.
        Magazine m = visibleMagazines.get(position);

        if (m != null) {
            PMLibraryIssues.startForMagazine(context, m, view);
        }


    }

    /**
     * Forces a refresh when today's day count, worked out as in bindItems, is greater than the
     * stored one; with stored 2 and today 3 it forces, with 3 and 3 it does not. Any exception
     * while reading leaves it unforced.
     */
    @Override
    protected void reloadOnResume() {
        boolean forceRefresh = false;
        try {
            Calendar cal = Calendar.getInstance();
            java.sql.Date now = new java.sql.Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            long nowUnix = now.getTime() / 86400000;
            long lastUpdate = AppPrefs.getLastTitlesUpdate(getActivity());

            if (nowUnix > lastUpdate) {
                forceRefresh = true;
            }
        } catch (Exception ignored) {

        }

        // be sure not to force a refresh if we're not online.
        if (!deviceInfo.isOnline()) {
            // Offline, the request still runs, but never forced.
            forceRefresh = false;
        }

        refresh(forceRefresh);
    }

    @Override
    protected void onIssueHandled() {
    }


    /**
     * Displays a help dialog with the options Help Pages and Email Support to present to the user.
     * @param url - url to help pages
     */
    protected void showHelpDialog(final String url){

        // Builds the dialog from the helpdialog array: index 0 opens the url in the in-app web
        // view, index 1 starts a help email, and any other index does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.menu_help_faqs)
                .setItems(R.array.helpdialog, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                ActivityWebView.openUrl(getActivity(), url);

                                break;
                            case 1:
                                HelpEmailHelper.sendHelpEmail(context);

                                break;
                        }
                    }
                });

        Dialog dialog = builder.create();
        dialog.show();

    }

}
