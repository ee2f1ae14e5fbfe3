/*
 * Shows the user's bookmarked issues in a two-pane SlidingPaneLayout, with the list on the left
 * and a BookmarkListFragment for the chosen issue in the right pane. onCreateView binds the views
 * and starts fetchSuggestions, which asks appRequests for all the user's titles. When the reply
 * has a value, showContent reads the bookmarks from BookmarkDatabase, fills the list and opens the
 * first bookmark. openBookmark matches a bookmark to a Magazine by title guid, fetches that
 * magazine's issues and passes the issue whose guid matches to showIssue. userTitles and bookmarks
 * are the shared state, and homeActivity must be set by onAttach before the view is built.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.dorvavo.magclonerbase.adapters.BookmarkAdapter2;
import com.dorvavo.magclonerbase.analytics.Analytics;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.ui.bookmarks.BookmarkListFragment;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerreader.database.BookmarkDatabase;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.PMBookmarkIssue;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

import static android.os.Build.VERSION_CODES.JELLY_BEAN;

public class BookmarksFragment extends PmBaseFragment {

	/**
	 * Needs no arguments; all data is loaded over the network and from the database after the view
	 * is created.
	 */
	public static BookmarksFragment newInstance() {
		return new BookmarksFragment();
	}

	/**
	 * Host activity captured in onCreateView; used for analytics, the bookmark database and the
	 * list adapter.
	 */
	private Context activityContext;
	private SlidingPaneLayout slidingPaneLayout;
	private ListView issueList;
	private ProgressBar loadingBar;
	private FrameLayout rightPane;
	private View emptyView;
	/**
	 * Set in onAttach, so the host activity must be an ActivityPmHome or the cast throws
	 * ClassCastException.
	 */
	private ActivityPmHome homeActivity;
	private BookmarksFragment.ActionBarHelper actionBarHelper;
	/**
	 * Filled in showContent; list positions from IssueClickListener index straight into it, so it
	 * must stay the list the adapter was built from.
	 */
	private ArrayList<PMBookmarkIssue> bookmarks;
	/**
	 * The user's titles from fetchAllUserTitles; openBookmark does nothing while this is null.
	 */
	protected ArrayList<Magazine> userTitles;


	public BookmarksFragment(){}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		homeActivity = (ActivityPmHome) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-selects the bookmarks section each time the fragment comes back to the foreground.
		homeActivity.selectSection(BaseNavigationDrawer.Section2.BOOKMARKS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pm_bookmarks, container, false);
		activityContext = getActivity();
		// Views must be bound before fetchSuggestions, which changes their visibility at once.
		bindViews(v);

		fetchSuggestions();

		Analytics.getInstance(activityContext).trackScreen("Bookmarks");
		return v;
	}

	private void bindViews(View view) {
		slidingPaneLayout = (SlidingPaneLayout) view.findViewById(R.id.sliding_pane_layout);
		issueList = (ListView) view.findViewById(R.id.pmBookmarksIssueList);
		emptyView = view.findViewById(R.id.empty);
		// ListView shows emptyView by itself whenever the adapter is absent or has no rows.
		issueList.setEmptyView(emptyView);
		issueList.setOnItemClickListener(new IssueClickListener());
		loadingBar = (ProgressBar) view.findViewById(R.id.pm_bookmarks_loading);

		slidingPaneLayout.setPanelSlideListener(new PaneSlideListener());
		rightPane = (FrameLayout) view.findViewById(R.id.right_pane);
		// Hidden until showIssue or the error path of showContent makes it visible.
		rightPane.setVisibility(View.GONE);

		actionBarHelper = new ActionBarHelper();
		actionBarHelper.enableUpNavigation();

		// Fires after the first layout pass; GlobalLayoutCallback then removes itself where the
		// platform allows.
		slidingPaneLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new GlobalLayoutCallback());

		// Opening the pane starts the user on the bookmark list rather than on the empty right
		// pane.
		slidingPaneLayout.openPane();

		if (homeActivity != null) {
			//noinspection ConstantConditions
			homeActivity.getSupportActionBar().setTitle(R.string.bookmarks);
		}
	}

	/**
	 * Hides the content and shows the loading bar until a reply arrives. showContent(true) runs
	 * only when both the response and its value are non-null; any other success reply is handled
	 * like an error with showContent(false).
	 */
	private void fetchSuggestions() {
		slidingPaneLayout.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		appRequests.fetchAllUserTitles(new Response.Listener<GetMagazines>() {
			@Override
			public void onResponse(GetMagazines response) {
				if (response != null && response.value != null) {
					userTitles = response.value;
					showContent(true);
				} else {
					showContent(false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showContent(false);
			}
		}, false);
	}

	/**
	 * Swaps the loading bar for the content, then either loads the bookmarks or, on failure,
	 * closes the list pane to show the right pane.
	 */
	private void showContent(boolean success) {
		slidingPaneLayout.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);

		if (success) {
			BookmarkDatabase db = new BookmarkDatabase(activityContext);
			db.open();
			// The database is opened, read and closed before the list is used, so no connection is
			// held past this call.
			bookmarks = db.getBookmarkIssues();
			db.close();
			if (bookmarks != null && !bookmarks.isEmpty()) {
				issueList.setAdapter(new BookmarkAdapter2(activityContext, bookmarks, true));
				// Auto-selects the first bookmark. For bookmarks [A, B], A's issues are requested
				// and the pane closes to reveal the right side.
				onBookmarkSelected(bookmarks.get(0));
			} else {
				rightPane.setVisibility(View.GONE);
				slidingPaneLayout.closePane();
			}
		} else {
			rightPane.setVisibility(View.VISIBLE);
			slidingPaneLayout.closePane();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up acts as "back to the list": when the list pane is closed it is reopened and the event
		// is consumed; otherwise the default handling runs.
		if (item.getItemId() == android.R.id.home) {
			if (!slidingPaneLayout.isOpen()) {
				slidingPaneLayout.openPane();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts loading the issue, then closes the pane so the right-hand detail is visible.
	 */
	private void onBookmarkSelected(PMBookmarkIssue bookmarkIssue) {
		openBookmark(bookmarkIssue);
		slidingPaneLayout.closePane();
	}

	//Bookmark Helpers
	public void openBookmark(final PMBookmarkIssue bookmarkIssue) {

		// Scans userTitles for the first title whose guid equals the bookmark's titleGuid; the
		// break after the request means at most one fetch per call. An exception on one magazine,
		// such as a null title guid, is printed and the scan goes on.
		if (userTitles != null) {
			for (Magazine magazine : userTitles) {
				try {
					if (magazine.getTitleGuid().equals(bookmarkIssue.titleGuid)) {

						readerRequests.loadIssues(magazine, new Response.Listener<GetIssues>() {
							@Override
							public void onResponse(GetIssues response) {

								if (response != null) {
									// The issues array is fetched twice for the same magazine:
									// once for the null check and once for the loop.
									if (response.getIssuesArray(magazine) != null) {
										for (Issue issue : response.getIssuesArray(magazine)) {
											// Only the first issue with the bookmark's guid is
											// shown; if none matches, the right pane is left as it
											// was.
											if (issue.getGuid().equals(bookmarkIssue.issueGuid)) {
												showIssue(issue);
												break;
											}
										}
									}
								}
							}
						}, new Response.ErrorListener() {
							// The failure callback does nothing, so the right pane keeps whatever
							// it last showed.
							@Override
							public void onErrorResponse(VolleyError error) {

							}
						}, false);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Replaces whatever is in right_pane with a new BookmarkListFragment, using the activity's
	 * fragment manager rather than a child manager. Exceptions from the transaction, for example
	 * committing after state has been saved, are printed and swallowed.
	 */
	protected void showIssue(Issue issue) {
		rightPane.setVisibility(View.VISIBLE);
		try {
			BookmarkListFragment fragment;
			fragment = BookmarkListFragment.newInstance(issue);
			FragmentTransaction ft = homeActivity.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.right_pane, fragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	private class IssueClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position maps one-to-one onto bookmarks, because the adapter was built from that
			// list.
			onBookmarkSelected(bookmarks.get(position));
		}
	}

	/**
	 * Forwards pane open and close events to actionBarHelper.
	 */
	private class PaneSlideListener extends SlidingPaneLayout.SimplePanelSlideListener {
		@Override
		public void onPanelOpened(View panel) {
			actionBarHelper.onPanelOpened2();
		}

		@Override
		public void onPanelClosed(View panel) {
			actionBarHelper.onPanelClosed2();
		}
	}

	private class GlobalLayoutCallback implements ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		@TargetApi(JELLY_BEAN)
		public void onGlobalLayout() {
			actionBarHelper.onLayoutReady();

			try {
				// removeOnGlobalLayoutListener exists only from API 16. On older devices the
				// NoSuchMethodError is ignored, the listener stays registered and onLayoutReady
				// runs on every layout.
				slidingPaneLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			} catch (NoSuchMethodError ignore) {
			}
		}
	}

	/**
	 * Reads the action bar once at construction, so it must be created while the fragment is
	 * attached to a BaseActivity.
	 */
	private class ActionBarHelper {
		private final ActionBar actionBar;

		ActionBarHelper() {
			actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
		}

		public void enableUpNavigation() {
			// Shows and enables the home button so that android.R.id.home reaches
			// onOptionsItemSelected.
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		public void onPanelClosed2() {}
		public void onPanelOpened2() {}
		public void onLayoutReady() {}
	}


}
