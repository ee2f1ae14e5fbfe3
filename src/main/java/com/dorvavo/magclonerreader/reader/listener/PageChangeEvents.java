/*
 * Relays page changes inside the app through LocalBroadcastManager. The static broadcast packs the
 * from and to pages, the issue and the custom flag into one intent; each instance registers its
 * own receiver when constructed and passes those values to its listener until unregister is
 * called.
 */
package com.dorvavo.magclonerreader.reader.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.util.Logger;

public class PageChangeEvents
{
	private static final String LOG_TAG = "ReaderEventListener";

	private static final String ACTION_CHANGE_PAGE = "changepageevent";
	private static final String EXTRA_FROM = "from";
	private static final String EXTRA_TO = "to";
	private static final String EXTRA_ISSUE = "issue";
	private static final String EXTRA_CUSTOM = "custom";

	private final PageChangeListener listener;
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Logger.logDebug(LOG_TAG, "Received message");
			// Missing extras arrive as page 0, a null issue and false.
			if(listener != null)
			{
				int from = intent.getIntExtra(EXTRA_FROM, 0);
				int to = intent.getIntExtra(EXTRA_TO, 0);
				Issue issue = intent.getParcelableExtra(EXTRA_ISSUE);
				boolean custom = intent.getBooleanExtra(EXTRA_CUSTOM, false);
				listener.onPageChanged(from, to, issue, custom);
			}
		}
	};

	public PageChangeEvents(Context context, PageChangeListener listener)
	{
		this.listener = listener;
		// The registration lasts until unregister; without that call the manager keeps this
		// receiver and its listener reachable.
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_CHANGE_PAGE));
	}

	public void unregister(Context context)
	{
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	public static void broadcast(Context context, int pageFrom, int pageTo, Issue issue, boolean custom)
	{
		Intent intent = new Intent(ACTION_CHANGE_PAGE);
		intent.putExtra(EXTRA_FROM, pageFrom);
		intent.putExtra(EXTRA_TO, pageTo);
		intent.putExtra(EXTRA_ISSUE, issue);
		intent.putExtra(EXTRA_CUSTOM, custom);

		// Only receivers registered with this process-local manager get the intent, and every
		// registered instance receives it.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		Logger.logDebug(LOG_TAG, "Broadcasting message");
	}
}
