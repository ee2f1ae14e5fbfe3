/*
 * Builds a page of up to four cards inside a vertical layout: points total, subscriptions, latest
 * issues and recommended titles. reload() first fills the layout with four blank placeholder
 * views. It then starts four independent server requests. Each usable response builds its card and
 * passes it to replaceSection, which swaps the card in for the placeholder whose index equals the
 * card's type constant. Swaps are queued on a shared Handler and spaced 750ms apart, so a card's
 * position on screen is fixed whatever order the responses arrive in. reload and onDestroyView
 * both clear the Handler queue, and reload also resets the spacing clock.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.analytics.Analytics;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerbase.pm.home.PmHomeCallbacks;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.pm.views.IssueListView;
import com.dorvavo.magclonerbase.pm.views.PointsView;
import com.dorvavo.magclonerbase.pm.views.SubscriptionsView;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetIssueMagazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetPMPointsData;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetRecommendedTitles;
import com.dorvavo.magclonerreader.datamodel.pocketmags.PMPointsData;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Fragment to show the features on "My Pocketmags" page
 * i.e Subscribed items, points feature, latest issues, recommended titles
 */

public class MyPocketmagsFragment extends PmBaseFragment {

	/**
	 * The type constants double as placeholder indices: reload adds four placeholders in order, so
	 * type 0 always replaces the first slot and type 3 the last.
	 */
	public static final int TYPE_SUBSCRIPTIONS = 0;
	private static final int TYPE_POINTS = 1;
	public static final int TYPE_LATEST_ISSUES = 2;
	private static final int TYPE_RECOMMENDED = 3;

	private LinearLayout rootLayout;
	private LinearLayout emptyView;
	/**
	 * Blank views added by reload, one per type. replaceSection finds a slot by the placeholder
	 * object itself, so once a placeholder has been replaced, a second card of the same type in
	 * the same load finds no slot and is dropped.
	 */
	private ArrayList<View> placeholders;
	private ArrayList<Magazine> subscriptions;
	private ArrayList<Issue> latestIssues;
	private ArrayList<RecommendedTitle> recommendedTitles;
	/**
	 * Host activity, set in onAttach and used for the action bar title and the drawer selection.
	 */
	private ActivityPmHome pmHome;
	/**
	 * Callback handed to each IssueListView; onCreateView sets it to this fragment.
	 */
	private PmHomeCallbacks listener;

	@Inject
	IssueListFilter filtering;

	/**
	 * Create a new instance
	 */
	public static MyPocketmagsFragment setupSuggestions() {
		return new MyPocketmagsFragment();
	}

	/**
	 * Inject dependencies using the Dagger library
	 */
	@Override
	public void injectDependencies() {
		((BaseApplication) getActivity().getApplication()).getAppComponent2().plus(new ActivityModule(getActivity()))
				.inject(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only be attached to an ActivityPmHome; any other host
		// throws ClassCastException here.
		pmHome = (ActivityPmHome) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the drawer marks this page again after the user comes back from
		// another screen.
		pmHome.selectSection(BaseNavigationDrawer.Section2.MY_POCKETMAGS);
	}

	@Override
	public void onDestroyView() {
		// Drops any queued card swaps so none of them runs against the layout of a view that is
		// being torn down.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be set before reload, because the list cards built in the response callbacks take
		// it as their callback.
		listener = this;
		View v = inflater.inflate(R.layout.fragment_pm_my_pocketmags, container, false);
		rootLayout = (LinearLayout) v.findViewById(R.id.pmMyPocketmagsFragmentRoot);
		emptyView = (LinearLayout) v.findViewById(R.id.empty);
		pmHome.getSupportActionBar().setTitle(R.string.pm_drawer_my_pocketmags);
		// Needed for onCreateOptionsMenu to be called, which adds this page's menu and so the
		// refresh action.
		setHasOptionsMenu(true);
		// rootLayout and emptyView are looked up first because reload uses both straight away.
		reload();
		Analytics.getInstance(getActivity()).trackScreen("My Pocketmags");
		return v;
	}

	/**
	 * Reload the content on the screen
	 * e.g. User has just selected "Refresh" from the menu
	 */
	private void reload() {
		// Clears the cards or placeholders of a previous load before the new placeholders are
		// added.
		if (rootLayout.getChildCount() > 0) {
			rootLayout.removeAllViews();
		}
		// Swaps still queued from an earlier load would otherwise run against the new placeholder
		// list and insert stale cards. Setting nextPostTime to 0 lets the first card of this load
		// appear at once.
		handler.removeCallbacksAndMessages(null);
		nextPostTime = 0L;
		// The empty view stays visible until the first card is built; each show method hides it.
		emptyView.setVisibility(View.VISIBLE);
		// Empty the arrays
		latestIssues = null;
		recommendedTitles = null;
		latestIssues = null;

		// Show place holders until we get stuff back from the server...
		placeholders = new ArrayList<>();
		// Four slots, one per TYPE constant; a slot's index is the type of the card that will
		// replace it.
		for (int i = 0; i < 4; i++) {
			View v = new View(getActivity());
			placeholders.add(v);
			rootLayout.addView(v);
		}
		// The four requests run independently; the order of these calls does not decide the order
		// of the cards on screen.
		loadPoints();
		loadSubscriptions();
		loadLatestIssues();
		loadRecommendedTitles();
	}

	/**
	 * Load the user's latest issues from the server
	 */
	private void loadLatestIssues() {
		// Timing covers the span from request start to a usable response; empty or failed
		// responses are not timed.
		final long startTime = System.currentTimeMillis();
		appRequests.fetchUserLatestIssues(new Response.Listener<GetIssueMagazine>() {
			@Override
			public void onResponse(GetIssueMagazine issueMagazine) {
				// A null or empty result leaves the placeholder in place, and the error path only
				// prints the stack trace.
				if (issueMagazine != null && issueMagazine.value != null && issueMagazine.value.size() > 0) {
					final long duration = System.currentTimeMillis() - startTime;
					Analytics.getInstance(getActivity()).trackTiming(duration, "GetLatestIssues");
					latestIssues = issueMagazine.value;
					showLatestIssues();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				volleyError.printStackTrace();
			}
		}, false);
	}

	/**
	 * Load recommended titles from the server
	 */
	private void loadRecommendedTitles() {
		long startTime = System.currentTimeMillis();
		appRequests.fetchRecommendedTitles(new Response.Listener<GetRecommendedTitles>() {
			@Override
			public void onResponse(GetRecommendedTitles recommendedTitles) {
				if (recommendedTitles != null && recommendedTitles.value != null && recommendedTitles.value.size() > 0) {
					final long duration = System.currentTimeMillis() - startTime;
					Analytics.getInstance(getActivity()).trackTiming(duration, "GetUserRecommendedTitles");
					// The qualified name is required because the callback parameter has the same
					// name as this field.
					MyPocketmagsFragment.this.recommendedTitles = recommendedTitles.value;
					// Sorted before showRecommendedTitles reads the field to build the card.
					filtering.sortRecommendedTitles(MyPocketmagsFragment.this.recommendedTitles);
					showRecommendedTitles();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				volleyError.printStackTrace();
			}
		}, false);
	}

	/**
	 * Load the magazines the user has subscribed to
	 */
	private void loadSubscriptions() {
		final long startTime = System.currentTimeMillis();
		appRequests.fetchAllUserTitles(new Response.Listener<GetMagazines>() {
			@Override
			public void onResponse(GetMagazines getMagazines) {
				if (getMagazines != null && getMagazines.value != null && getMagazines.value.size() > 0) {
					final long duration = System.currentTimeMillis() - startTime;
					Analytics.getInstance(getActivity()).trackTiming(duration, "GetAllUserTitles");
					subscriptions = getMagazines.value;
					// fetchSuggestions builds the subscriptions card from the field set on the
					// line above.
					fetchSuggestions();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				volleyError.printStackTrace();
			}
		}, false);
	}

	/**
	 * Load the users current points total
	 */
	private void loadPoints() {
		final long startTime = System.currentTimeMillis();
		appRequests.fetchPointsData(new Response.Listener<GetPMPointsData>() {
			@Override
			public void onResponse(GetPMPointsData fetchProgressData) {
				// Unlike the other loaders, an empty list still shows a card, with a total of 0;
				// only a null response or a null value skips it. For example, amounts 10, 25 and 5
				// give a total of 40.
				if (fetchProgressData != null && fetchProgressData.value != null) {
					final long duration = System.currentTimeMillis() - startTime;
					Analytics.getInstance(getActivity()).trackTiming(duration, "GetPocketmagsPoints");
					int total = 0;
					if (fetchProgressData.value.size() > 0) {
						for (PMPointsData p : fetchProgressData.value) {
							total = total + p.getAmount();
						}
					}
					onProgress(total);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				volleyError.printStackTrace();
			}
		}, false);
	}

	/**
	 * Show the user's latest issues
	 */
	private void showLatestIssues() {
		// Any exception is printed and the placeholder stays, for example when getActivity()
		// returns null because the response came back after the fragment detached.
		try {
			emptyView.setVisibility(View.GONE);
			IssueListView list = new IssueListView(getActivity (), listener);
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			// The list is given the full width of the default display, in pixels.
			int width = size.x;
			list.setListWidth(width);
			list.setIssues(latestIssues, false, TYPE_LATEST_ISSUES, false, false, false);
			list.setTitle(getString(R.string.pm_feature_my_latest_issues));
			replaceSection(list, TYPE_LATEST_ISSUES);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Show a list of magazines recommended to the user
	 */
	private void showRecommendedTitles() {
		try {
			emptyView.setVisibility(View.GONE);
			IssueListView list = new IssueListView(getActivity (), listener);
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			list.setListWidth(width);
			list.setRecommendedTitles(recommendedTitles, 7);
			list.setTitle(getString(R.string.pm_feature_recommended_magazines));
			replaceSection(list, TYPE_RECOMMENDED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Show progress of the pocketmags points system for this user
	 *
	 * @param progress amount of points this user has
	 */
	private void onProgress(int progress) {
		try {
			emptyView.setVisibility(View.GONE);
			// Only a card built without an exception is queued; a failure leaves the points slot
			// as a blank placeholder.
			PointsView points = new PointsView(getActivity (), getActivity ());
			points.setPoints(progress);
			replaceSection(points, TYPE_POINTS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Show the user's subscriptions
	 */
	protected void fetchSuggestions() {
		try {
			emptyView.setVisibility(View.GONE);
			// Reads the subscriptions field, which loadSubscriptions sets just before calling
			// this.
			SubscriptionsView pmSubs = new SubscriptionsView(getActivity (), this);
			pmSubs.setMagazines(subscriptions);
			replaceSection(pmSubs, TYPE_SUBSCRIPTIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created when the fragment is constructed, so it posts to the looper of that thread; every
	 * card swap goes through this one queue.
	 */
	private Handler handler = new Handler();
	/**
	 * 0 means no card has been scheduled since the last reload; otherwise it holds the uptime that
	 * the most recent card was scheduled for.
	 */
	private long nextPostTime = 0L;

	/**
	 * Replace a place holder with a data card, each one 750ms after the previous
	 *
	 * @param v    the view to add
	 * @param type what type of view do we have
	 */
	private void replaceSection(final View v, final int type) {
		// Example: a first card ready at uptime 10000 is posted for 10000, and a second ready at
		// 10200 is posted for 10750. A third ready at 12000 is posted for 11500.
		if (nextPostTime == 0) {
			nextPostTime = SystemClock.uptimeMillis();
		} else {
			// nextPostTime is reset on each reload, so cards are scheduled 750ms after the last
			// scheduled time of this load, which may already be in the past and then run at once.
			nextPostTime += 750;
		}
		// postAtTime expects a time on the uptimeMillis clock, which is the same clock
		// nextPostTime is taken from.
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				try {
					// The slot is located by the placeholder reference rather than by a stored
					// position; -1 means the placeholder was already replaced or removed, and the
					// card is then discarded.
					int indexOfChild = rootLayout.indexOfChild(placeholders.get(type));
					if (indexOfChild > -1) {
						rootLayout.removeViewAt(indexOfChild);
						rootLayout.addView(v, indexOfChild);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, nextPostTime);
	}

	/**
	 * Show the search option on the ActionBar
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.pm_my_pocketmags, menu);
		setupSearchView(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true consumes the refresh; every other item goes to the base class.
		if (item.getItemId() == R.id.menu_refresh) {
			reload();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
