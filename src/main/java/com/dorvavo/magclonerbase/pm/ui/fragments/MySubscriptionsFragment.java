/*
 * Shows the user's subscribed magazines in a grid. onCreateView wires the grid's click handler,
 * then starts one request for all user titles. On a non-empty response the list is cut down to
 * magazines that carry active subscription info, ordered by the injected filter, and set as the
 * grid's adapter. A click opens the magazine at that position through loadMagazineCover, reading
 * the same list the adapter was built from.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.adapters.MagazineAdapter;
import com.dorvavo.magclonerbase.analytics.Analytics;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Fragment with all user "My Subscriptions" functionality
 */

public class MySubscriptionsFragment extends PmBaseFragment {

	private GridView gridView;
	/**
	 * The filtered list given to the adapter, so click positions index it directly; it stays null
	 * until a response arrives, and no adapter exists before then.
	 */
	private ArrayList<Magazine> magazines;
	/**
	 * Activity captured in onCreateView; the response callback uses it to build the adapter.
	 */
	private Context activityContext;

	@Inject
	IssueListFilter filtering;

	/**
	 * Create a new instance
	 */
	public static MySubscriptionsFragment setupSuggestions() {
		return new MySubscriptionsFragment();
	}

	/**
	 * Inject dependencies using the Dagger library
	 */
	@Override
	public void injectDependencies() {
		((BaseApplication) getActivity().getApplication()).getAppComponent2()
				.plus(new ActivityModule(getActivity())).inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
			savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pm_my_subscriptions, container, false);
		gridView = (GridView) v.findViewById(R.id.pmMySubsActivityGridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position matches this list because the adapter was built from this same
				// list.
				loadMagazineCover(magazines.get(position), null, false);
			}
		});
		// Must be set before fetchSuggestions so the callback has a context for the adapter.
		activityContext = getActivity();
		fetchSuggestions();
		((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.pm_my_subscriptions);
		Analytics.getInstance(activityContext).trackScreen("My Subscriptions");
		return v;
	}

	/**
	 * Load all the content to show in "My Subscriptions"
	 */
	private void fetchSuggestions() {
		appRequests.fetchAllUserTitles(new Response.Listener<GetMagazines>() {
			@Override
			public void onResponse(GetMagazines getMagazines) {
				// A null or empty response leaves the grid without an adapter; errors are only
				// logged.
				if (getMagazines != null && getMagazines.value != null && getMagazines.value.size() > 0) {
					magazines = getMagazines.value;
					// Remove magazines without active subscription info
					ArrayList<Magazine> toRemove = new ArrayList<>();
					// Matches are collected first and removed afterwards, because removing from
					// the list inside this for-each would throw ConcurrentModificationException.
					for (Magazine m : magazines) {
						if (m.getListActiveSubscriptionInfoAppData() == null) {
							toRemove.add(m);
						}
					}
					// If every title lacks the info, the adapter is still set, with an empty list.
					magazines.removeAll(toRemove);
					// Runs after the removal, so only the remaining magazines are ordered.
					filtering.sortActiveFirst(magazines);
					gridView.setAdapter(new MagazineAdapter(activityContext, magazines, Integer.MAX_VALUE));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e("MySubscriptionsFragment", "Failed to load user titles", volleyError);
			}
		}, false);
	}
}
