/*
 * Shows a popup while a custom issue downloads and opens the custom reader once enough of it is
 * stored. onCreate loads the CustomIssue for the Issue passed in the intent, binds to the download
 * service through DownloadController and, when connected, starts that issue's download unless it
 * is already running. The controller's progress and idle handlers both call showPrintSubButton,
 * which re-reads the stored percentage, shows it and, at COMPLETE_PERCENT or more, starts
 * ReadMagazineCustom and finishes the popup. The controller is registered in onResume and
 * unregistered in onPause.
 */
package com.dorvavo.magclonerreader.reader.custombuild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.animation.ActivityTransitions;
import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.downloaders.DownloadController;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.issue.CustomIssueDownloader;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazineCustom;
import com.dorvavo.magclonerreader.ui.PopupBase;
import com.dorvavo.magclonerreader.util.IssueStorage;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class PopupCustomDownloading extends PopupBase
{
	private static final String ISSUE_EXTRA = "issue";
	/**
	 * Threshold in percent at which the reader opens: a stored value of 9 only shows "9%", while
	 * 10 shows "10%" and opens the reader.
	 */
	public static final int COMPLETE_PERCENT = 10;


	/**
	 * Does nothing if either argument is null; the issue travels as a parcelable extra that
	 * onCreate reads back.
	 */
	public static void start(Context context, Issue issue)
	{
		if(context == null || issue == null)
			return;

		Intent openPopup = new Intent(context, PopupCustomDownloading.class);
		openPopup.putExtra(ISSUE_EXTRA, issue);
		context.startActivity(openPopup);
	}

	@Override
	public void injectDependencies()
	{
		// Injects this popup's fields from the application's component
		ReaderApplication application = (ReaderApplication) getApplication();
		application.getAppComponent().inject(this);
	}

	@Inject
	CustomIssueLoader customIssueLoader;

	private Context context;
	private Issue issue;
	private DownloadController serviceConnection;
	private TextView progressText;
	private ImageView coverView;
	private CustomIssue customIssue;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.CUSTOM_DOWNLOADING);
		setPopupDimensions();
		this.context = this;
		// context and issue must both be set before setupToolbar runs, since it uses them to load
		// the cover.
		this.issue = getIntent().getParcelableExtra(ISSUE_EXTRA);
		// customIssueLoader must already be injected here; the download, the progress lookup and
		// the reader all work on this customIssue.
		customIssue = customIssueLoader.loadCustomIssue(issue, false);
		setupToolbar();
		setupPopupToolbar();

		// Inside the anonymous listener, this would mean the listener, so the popup is captured
		// for the handlers.
		final PopupCustomDownloading downloading = this;

		serviceConnection = new DownloadController(
			new DownloadController.ConnectionListener()
			{

				@Override
				public Handler createProgressHandler()
				{
					return new ProgressHandler(downloading);
				}

				@Override
				public Handler createIdleHandler()
				{
					return new IdleHandler(downloading);
				}

				@Override
				public void onServiceConnected()
				{

					IssueDownloadService2 service = serviceConnection.getService(context, false);
					if(service != null)
					{
						CustomIssueDownloader downloader = service.getCustomIssueDownloader();
						// Skips the start when this custom issue is already downloading, so
						// reopening the popup does not start it twice.
						if(!downloader.isDownloading(customIssue))
							downloader.startDownload(customIssue, false);
					}
				}
			});

		serviceConnection.getService(context, true);
	}

	@Override
	protected void setupToolbar()
	{
		super.setupToolbar();

		progressText = (TextView) findViewById(AppResources.ViewIds.PROGRESS_TEXT);
		coverView = (ImageView) findViewById(AppResources.ViewIds.COVER_VIEW);
		ImageLoader.getInstance(context).loadImage(issue.getMidCoverUrl(), coverView);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(serviceConnection != null)
			serviceConnection.register(context);

		// Shows the current percentage at once and, if the issue already reached COMPLETE_PERCENT,
		// opens the reader without waiting for a handler message.
		showPrintSubButton();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if(serviceConnection != null)
			serviceConnection.unregister(context);
	}

	private static class ProgressHandler extends Handler
	{
		/**
		 * Weak reference so a queued message does not keep a finished popup in memory; once the
		 * popup is collected the message does nothing.
		 */
		private WeakReference<PopupCustomDownloading> dialogRef;

		private ProgressHandler(PopupCustomDownloading _customDownloadDialog)
		{
			dialogRef = new WeakReference<>(_customDownloadDialog);
		}

		@Override
		public void handleMessage(Message msg)
		{
			if(dialogRef != null)
			{
				PopupCustomDownloading customDownloadDialog = dialogRef.get();
				if(customDownloadDialog != null)
					customDownloadDialog.showPrintSubButton();
			}
		}
	}

	/**
	 * Does the same as ProgressHandler: the reader opens only if the stored percentage has reached
	 * COMPLETE_PERCENT.
	 */
	private static class IdleHandler extends Handler
	{
		private WeakReference<PopupCustomDownloading> dialogRef;

		private IdleHandler(PopupCustomDownloading _customDownloadDialog)
		{
			dialogRef = new WeakReference<>(_customDownloadDialog);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// The issue finished downloading: its progress is complete, so the reader opens
			PopupCustomDownloading customDownloadDialog = dialogRef.get();
			if(customDownloadDialog != null)
				customDownloadDialog.showPrintSubButton();
		}
	}

	protected void showPrintSubButton()
	{
		try
		{
			// Any exception while reading or showing the percentage is printed and leaves the
			// popup open.
			int downloadProgress = IssueStorage.getCustomDownloadPercent(context, customIssue);
			progressText.setText(downloadProgress + "%");
			if(downloadProgress >= COMPLETE_PERCENT)
				openReader();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void openReader()
	{
		// finish removes the popup so going back from the reader does not return to it.
		ReadMagazineCustom.start(context, customIssue, ActivityTransitions.getScaleUpBundle(coverView));
		finish();
	}
}
