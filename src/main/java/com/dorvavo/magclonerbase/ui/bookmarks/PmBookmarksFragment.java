/*
 * Shows a two-pane bookmark browser: the left list holds bookmarked issues read from
 * BookmarkDatabase, and the right pane holds a BookmarkListFragment for the chosen issue. Choosing
 * a bookmark loads the magazine's issues through readerRequests, finds the one whose GUID matches
 * the bookmark and swaps the child fragment in if it is not already shown. onComplete reloads the
 * list from the database, and the first bookmark is opened after every load.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.adapters.BookmarkAdapter2;
import com.dorvavo.magclonerbase.callbacks.ActionListener;
import com.dorvavo.magclonerreader.database.BookmarkDatabase;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.PMBookmarkIssue;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.ui.BaseFragment;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

public class PmBookmarksFragment extends BaseFragment implements ActionListener {
    private SlidingPaneLayout slidingPane;
    private ListView bookmarksList;
    private FrameLayout rightPane;

    private Context context;
    /**
     * Makes showIssue open the sliding pane only the first time an issue is swapped in.
     */
    private boolean firstOpen = true;
    private ProgressBar loadingBar;
    /**
     * Indexed by list position in openBookmark, so it must stay in the same order as the adapter.
     */
    private ArrayList<PMBookmarkIssue> bookmarks;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pm_bookmarks, container, false);
        bindViews(v);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        loadBookmarks();
    }

    private void bindViews(View v) {
        slidingPane = (SlidingPaneLayout) v.findViewById(R.id.sliding_pane_layout);

        bookmarksList = (ListView) v.findViewById(R.id.pmBookmarksIssueList);
        bookmarksList.setEmptyView(v.findViewById(R.id.empty));
        bookmarksList.setOnItemClickListener(new BookmarkItemClickListener());
        slidingPane.setPanelSlideListener(new BookmarkPanelListener());
        rightPane = (FrameLayout) v.findViewById(R.id.right_pane);
        rightPane.setVisibility(View.GONE);
        slidingPane.setShadowResourceLeft(R.drawable.shadow_rtl);
        slidingPane.setShadowResourceRight(R.drawable.shadow_rtl);
        // Semi-transparent light grey fade over the sliding panel.
        slidingPane.setSliderFadeColor(Color.argb(150, 229, 229, 229));
        loadingBar = (ProgressBar) v.findViewById(R.id.pm_bookmarks_loading);
    }

    /**
     * The database is opened, read and closed in one step, so the progress bar is shown and hidden
     * within this single call.
     */
    private void loadBookmarks() {
        loadingBar.setVisibility(View.VISIBLE);
        BookmarkDatabase db = new BookmarkDatabase(context);
        db.open();
        bookmarks = db.getBookmarkIssues();
        db.close();

        if(bookmarks != null && !bookmarks.isEmpty()) {
            bookmarksList.setAdapter(new BookmarkAdapter2(context, bookmarks, false));
            // Opens the first bookmark; only reached when the list has at least one entry.
            openBookmark(0);
        } else {
            // With no bookmarks the adapter is cleared, so the empty view shows, the right pane is
            // hidden and the pane is opened to reveal the list.
            bookmarksList.setAdapter(null);
            rightPane.setVisibility(View.GONE);
            slidingPane.openPane();
        }
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onComplete() {
        loadBookmarks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean v;

        // Home while the pane is closed is consumed without any action; in every other case the
        // superclass handles it.
        if (item.getItemId() == android.R.id.home && !slidingPane.isOpen()) {
            v = true;
        } else if (item.getItemId() == android.R.id.home && slidingPane.isOpen()) {
            v = super.onOptionsItemSelected(item);
        } else {
            v = super.onOptionsItemSelected(item);
        }

        return v;
    }

    public void openBookmark(final int position) {
        // Get all the issues. It is needed to supply the issue to BookmarkListFragment
        final Magazine magazine = com.dorvavo.magclonerreader.util.AppInfo.buildMagazine(getActivity());
        try {
            readerRequests.loadIssues(
                    magazine,
                    new Response.Listener<GetIssues>() {
                        @Override
                        public void onResponse(GetIssues response) {
                            // The bookmark is read by position only when the response arrives.
                            // Errors are ignored, and if no issue has a matching GUID the right
                            // pane is left unchanged.
                            if (response != null && response.getIssuesArray(magazine) != null) {
                                for (Issue issue : response.getIssuesArray(magazine)) {
                                    if (issue.getGuid().equals(bookmarks.get(position).issueGuid)) {
                                        showIssue(issue);
                                        break;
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void showIssue(Issue issue) {
        try {
            rightPane.setVisibility(View.VISIBLE);
            BookmarkListFragment fragment = (BookmarkListFragment) getChildFragmentManager().findFragmentById(R.id.right_pane);

            // An already shown fragment for an equal issue is kept, which avoids replacing it on
            // repeat selections.
            if (fragment != null && fragment.issue.equals(issue)) {
            } else {
                fragment = BookmarkListFragment.newInstance(issue);

                FragmentTransaction ft = getChildFragmentManager().beginTransaction();

                ft.replace(R.id.right_pane, fragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();

                if (firstOpen) {
                    slidingPane.openPane();
                    firstOpen = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class BookmarkPanelListener extends SlidingPaneLayout.SimplePanelSlideListener {
        @Override
        public void onPanelOpened(View panel) {
        }

        @Override
        public void onPanelClosed(View panel) {
        }
    }

    private class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Closing the pane after starting the load shows the right pane content.
            openBookmark(position);
            slidingPane.closePane();
        }
    }
}
