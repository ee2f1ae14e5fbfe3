/*
 * A navigation drawer that adds a button opening the publisher's other titles. After the base
 * setup it fires two requests. One shows the button when the publisher has more than one title;
 * the other stores the title's print subscriptions as drawer item data. Errors from either request
 * are ignored, leaving the button and the data unchanged.
 */
package com.dorvavo.magclonerbase.ui.navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.ui.activities.ActivityMoreFromPublisher;
import com.dorvavo.magclonerreader.analytics.GoogleAnalyticsHelper;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetPrintSubs;
import com.dorvavo.magclonerreader.datamodel.v5.GetPublisherTitles;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.ultimamedia.interiormotives.R;

public class PublisherNavigationDrawer extends BaseNavigationDrawer
{

	private Button moreFromPublisherButton;


	public PublisherNavigationDrawer(DrawerListener callback, int item) 
	{
		// Sets the inherited listener and initial drawer state; nothing else happens until setup
		// is called.
		this.navigationListener = callback;
		this.drawerState = item;
	}



	@Override
	public void setup(Bundle savedInstanceState, BaseActivity activity, Context context) 
	{
		// Base setup runs first; the code below uses the inherited context, drawerLayout,
		// appRequests and appInfo.
		super.setup(savedInstanceState, activity, context);

		moreFromPublisherButton = (Button) activity.findViewById(R.id.drawer_button_morefrompub);
		moreFromPublisherButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoogleAnalyticsHelper.sendEvent(PublisherNavigationDrawer.this.context, "Navigation", "NavigationDrawer", "MoreFromPublisher");
				ActivityMoreFromPublisher.start(activity);
				drawerLayout.closeDrawers();
			}
		});

		updateItemVisibility();
		updateUsername();
	}


	private void updateUsername()
	{
		Magazine magazine = appInfo.createMagazine();
		appRequests.fetchPrintSubscriptions(magazine.getTitleGuid(), new Response.Listener<GetPrintSubs>() {
			@Override
			public void onResponse(GetPrintSubs response) {
				// A null response or value leaves the previous drawer data in place.
				if (!(response == null || response.value == null)) {
					drawerItemsData = response.value;
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}


	private void updateItemVisibility()
	{
		appRequests.fetchPublisherTitles(context.getString(R.string.guid), new Response.Listener<GetPublisherTitles>() {
			@Override
			public void onResponse(GetPublisherTitles response) 
			{
				if (response != null && response.value != null) 
				{
					// The button is only ever made visible here, never hidden. With one title or
					// none it keeps its layout visibility; with two or more it appears.
					if (response.value.PublisherTitlesInfo != null && response.value.PublisherTitlesInfo.size() > 1) {
						moreFromPublisherButton.setVisibility(View.VISIBLE);
					}
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

}
