/*
 * Fetches the publisher's other titles through the injected API and shows them in a grid, where
 * tapping a title opens its store page with referral parameters. Two steps in onCreate set this
 * up: setupToolbar finds and wires the views, then loadPublisherTitles requests the data. The
 * response either reaches showTitles, which filters the list and attaches the adapter, or reaches
 * showError, which swaps the grid for a message. The magazines field is shared by the click
 * listener, the adapter and hasMultipleTitles.
 */
package com.dorvavo.magclonerbase.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.adapters.holders.ImageContainerHolder;
import com.dorvavo.magclonerbase.analytics.Analytics;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerbase.ui.navigation.DrawerListener;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetPublisherTitles;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.ShareHelper;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class ActivityMoreFromPublisher extends BaseActivity implements DrawerListener
{
	/**
	 * loadPublisherTitles calls this from onCreate, so it must already be injected by then.
	 */
	@Inject MagazineApi titlesRequester;

	private Context activityContext;
	private GridView publisherGrid;
	private TextView messageText;
	private View pocketmagsHeader;
	/**
	 * Stays null until showTitles finds at least one usable title. The adapter is created in that
	 * same step, so grid clicks only index into it once it is set.
	 */
	private ArrayList<Magazine> magazines;

	public static void start(Context context)
	{
		Intent intent = new Intent(context, ActivityMoreFromPublisher.class);
		context.startActivity(intent);
	}

	@Override public void injectDependencies()
	{
		((BaseApplication) this.getApplication()).getAppComponent2().inject(this);
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_from_pub);
		activityContext = this;
		setupToolbar();
		loadPublisherTitles();
		Analytics.getInstance(activityContext).trackScreen("More From This Publisher");
	}

	/**
	 * Besides the toolbar, this finds and wires the grid, message and header views. It runs before
	 * loadPublisherTitles so the response callbacks always find these views assigned.
	 */
	@Override protected void setupToolbar()
	{
		super.setupToolbar();
		publisherGrid = (GridView) findViewById(R.id.moreFromPubGridView);
		// While the grid has no adapter or no items, the progress view is shown in its place,
		// which serves as the loading indicator.
		publisherGrid.setEmptyView(findViewById(R.id.moreFromPubProgress));
		publisherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				try
				{
					// Position indexes magazines directly because the adapter's getItem returns
					// null. Any failure, such as a missing store link, is printed and the tap is
					// ignored.
					AppInfo.openStoreWithReferral(activityContext, magazines.get(position).getAppLink(appInfo.isAmazonDevice()), ShareHelper.buildUtmParams("android_morefrompub", getString(R.string.app_name)));
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});

		messageText = (TextView) findViewById(R.id.moreFromPubText);
		pocketmagsHeader = findViewById(R.id.more_from_pub_pocketmags_header);

		// Setup listener for link to pocketmags when we have different title
		Button buttonPocketmags = (Button) findViewById(R.id.more_from_pub_button_pm);
		buttonPocketmags.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				AppInfo.openDefaultStore(activityContext, ShareHelper.buildUtmParams("android_morefrompub", getString(R.string.app_name)));
			}
		});

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	private void loadPublisherTitles()
	{
		titlesRequester.fetchPublisherTitles(getString(R.string.guid), new Response.Listener<GetPublisherTitles>()
		{
			@Override public void onResponse(GetPublisherTitles response)
			{
				// A null response maps to error_loading_apps, like a Volley error. A null value or
				// an empty title list maps to error_no_more_apps_available.
				if (response != null)
				{
					if (response.value != null)
					{
						if (response.value.PublisherTitlesInfo != null && response.value.PublisherTitlesInfo.size() > 0)
						{
							showTitles(response);
						} else
						{
							showError(R.string.error_no_more_apps_available);
						}
					} else
					{
						showError(R.string.error_no_more_apps_available);
					}
				} else
				{
					showError(R.string.error_loading_apps);
				}
			}
		}, new Response.ErrorListener()
		{
			@Override public void onErrorResponse(VolleyError error)
			{
				showError(R.string.error_loading_apps);
			}
		});
	}

	/**
	 * Drops titles with no app link for the current store (Amazon or default) and the title whose
	 * id equals this app's own title_id. Matches are collected first and removed after the loop,
	 * since removing inside the for-each would throw. A title whose check throws is kept. For
	 * example, three titles where one is this app and one has no link leave one title, and the
	 * header is hidden.
	 */
	private void showTitles(GetPublisherTitles response)
	{
		ArrayList<Magazine> magsToRemove = new ArrayList<Magazine>();
		for (Magazine pubTitleInfo : response.value.PublisherTitlesInfo)
		{
			try
			{
				if (pubTitleInfo.getAppLink(appInfo.isAmazonDevice()) == null)
				{
					magsToRemove.add(pubTitleInfo);
				} else if (pubTitleInfo.getTitleId() == Integer.valueOf(getString(R.string.title_id)))
				{
					magsToRemove.add(pubTitleInfo);
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		response.value.PublisherTitlesInfo.removeAll(magsToRemove);

		// Filtering can empty a list the server returned as non-empty, so this needs its own
		// check.
		if (response.value.PublisherTitlesInfo.size() == 0)
		{
			showError(R.string.error_no_more_apps_available);
		} else
		{
			// The adapter shares this list rather than a copy, so positions in clicks and in rows
			// match.
			magazines = response.value.PublisherTitlesInfo;
			publisherGrid.setAdapter(new MoreFromPublisherAdapter(activityContext, magazines));
			// Show the Pocketmags header when more than one title is listed
			if (hasMultipleTitles())
			{
				showPocketmagsHeader();
			} else
			{
				hidePocketmagsHeader();
			}
		}
	}

	private void showPocketmagsHeader()
	{
		if (pocketmagsHeader != null)
		{
			pocketmagsHeader.setVisibility(View.VISIBLE);
		}
	}

	private void hidePocketmagsHeader()
	{
		if (pocketmagsHeader != null)
		{
			pocketmagsHeader.setVisibility(View.GONE);
		}
	}

	/**
	 * Only reached from showTitles after magazines has been assigned, so it is never null here.
	 */
	private boolean hasMultipleTitles()
	{
		return magazines.size() > 1;
	}

	/**
	 * The progress view is hidden directly because hiding the grid alone would not remove its
	 * empty view.
	 */
	private void showError(int errorMessage)
	{
		publisherGrid.setVisibility(View.GONE);
		messageText.setText(errorMessage);
		messageText.setVisibility(View.VISIBLE);
		findViewById(R.id.moreFromPubProgress).setVisibility(View.GONE);
	}

	/**
	 * Nothing to do here
	 */
	@Override public boolean onItemAction(BaseNavigationDrawer.Section2 navigationItem)
	{
		return false;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean itemConsumed;
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			itemConsumed = true;
		} else
		{
			itemConsumed = super.onOptionsItemSelected(item);
		}
		return itemConsumed;
	}

	/**
	 * Binds each grid cell to a title's cover, name and synopsis, reusing recycled cells through a
	 * tagged ViewHolder.
	 */
	private class MoreFromPublisherAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<Magazine> publications;

		public MoreFromPublisherAdapter(Context context, ArrayList<Magazine> pubList) {
			publications = pubList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return (publications == null) ? 0 : publications.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.card_more_from_pub, parent, false);

				// Initialize view holder
				holder = new ViewHolder();
				holder.coverImage = (ImageView) convertView.findViewById(R.id.moreFromPubRowImage);
				holder.titleText = (TextView) convertView.findViewById(R.id.moreFromPubRowTitleText);
				holder.descriptionText = (TextView) convertView.findViewById(R.id.moreFromPubRowDescriptionText);

				// Set the view holder as the tag
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Cancel the previous image request and load the new one
			if (holder.imageContainer != null) {
				holder.imageContainer.cancel();
			}
			holder.imageContainer = imageLoader.loadImage(
					publications.get(position).getLowCoverUrl(),
					holder.coverImage,
					false);

			holder.titleText.setText(publications.get(position).getName());
			holder.descriptionText.setText(publications.get(position).getTitleSynopsis());

			return convertView;
		}

		class ViewHolder extends ImageContainerHolder {

			ImageView coverImage;
			TextView titleText, descriptionText;
		}
	}
}
