/*
 * Builds the per-issue popup menu in the library and carries out its actions, and also offers
 * helpers for the show-hidden setting and for filtering downloaded issues. createIssueMenu decides
 * item visibility from the flavor, archive state, file state and the running download service,
 * then wires the clicks. Archive deletes the issue's files after confirmation, hide and unhide
 * toggle the issue in ArchiveStore, and download offers regular, custom or ePub downloads. Results
 * reach the caller through IssueMenuCallback, and file deletion runs on a background AsyncTask.
 */
package com.dorvavo.magclonerbase.ui.library;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.downloaders.DownloadController;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.downloaders.issue.EpubDownloadTask;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.issue.IssueStartDialog;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

public class IssueMenuController
{
	/**
	 * Preference key for the show-hidden-items flag, which is read with a default of false.
	 */
	private static final String SHOW_HIDDEN_ITEMS_PREF="prefsshowhiddenitems";

	private final Context context;
	private final LastReadIssueStore issueCache;
	private final IssueStartDialog issueStartChoice;
	private final IssueStorage fileTools;
	private final AppPrefs preferences;
	private final CustomIssueLoader customBuildData;
	private final AppInfo appInfo;
	private final ArchiveStore archivedItems;

	public IssueMenuController(Context context, LastReadIssueStore localIssueCache, IssueStartDialog issueStartChoice,
	                           IssueStorage fileTools, AppPrefs preferences, CustomIssueLoader serverDataCustomBuild,
	                           AppInfo appInfo, ArchiveStore archivedItems)
	{
		this.context = context;
		this.issueCache = localIssueCache;
		this.issueStartChoice = issueStartChoice;
		this.fileTools = fileTools;
		this.preferences = preferences;
		this.customBuildData = serverDataCustomBuild;
		this.appInfo = appInfo;
		this.archivedItems = archivedItems;
	}

	/**
	 * Receives results of menu actions: onIssueArchived after files were deleted,
	 * onVisibilityChanged after hide or unhide, and onDownloadQueued after a download choice was
	 * started.
	 */
	public static interface IssueMenuCallback
	{
		void onIssueArchived(Issue issue);

		void onVisibilityChanged();

		void onDownloadQueued();
	}

	public PopupMenu createIssueMenu(final Issue issue, View v, final IssueMenuCallback callback)
	{
		final CustomIssue fCustomIssue;
		// Custom build data is loaded once per menu and shared by the visibility checks and the
		// custom download choice; it stays null for issues that are not custom.
		if(issue.isCustom())
		{
			fCustomIssue = customBuildData.loadCustomIssue(issue, false);
		}
		else {fCustomIssue = null;}

		PopupMenu popup = new PopupMenu(context, v);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				if(item.getItemId() == R.id.menu_archive)
				{
					// Archiving deletes files, so it waits for a confirmation; only the positive
					// button proceeds, and any other button just dismisses.
					DialogUtils.showEnableDialog(context, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if(which == DialogInterface.BUTTON_POSITIVE)
							{
								archiveIssue(issue, callback);
							}
							else
							{
								dialog.dismiss();
							}
						}
					});
					return false;
				}
					if(item.getItemId() == R.id.menu_hide)
					{
						// Hiding only records the issue in ArchiveStore; unlike menu_archive, it
						// deletes nothing.
						archivedItems.archiveIssue(issue);
						callback.onVisibilityChanged();
						return true;
					}

					if(item.getItemId() == R.id.menu_unhide)
					{
						archivedItems.unarchiveIssue(issue);
						callback.onVisibilityChanged();
						return true;
					}

					if(item.getItemId() == R.id.menu_download)
					{
						// Each choice starts its own kind of download: the regular issue, the
						// custom build loaded above, or an ePub through EpubDownloadTask.
						issueStartChoice.showStartOptions(issue, 0, new IssueStartDialog.ChoiceListener()
						{
							@Override
							public void onOpenIssue()
							{
								downloadIssue(issue);
								callback.onDownloadQueued();
							}

							@Override
							public void onOpenCustom()
							{
								downloadCustomIssue(fCustomIssue);
								callback.onDownloadQueued();
							}

							@Override
							public void onOpenEpub()
							{

								// executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run
								// alongside other AsyncTasks instead of queueing behind them on
								// the serial default executor.
								new EpubDownloadTask(context, issue, new EpubDownloadTask.EpubDownloadListener()
								{
									@Override
									public void onProgress(double progress)
									{
									}

									@Override
									public void onDownloadSucceeded()
									{
									}

									@Override
									public void onDownloadFailed()
									{
									}
								}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								callback.onDownloadQueued();
							}

							@Override
							public void onOpenStore()
							{

							}
						});
						// The caller is told of a queued download only once the user picks a
						// download choice.


					}
				return false;
			}
		});
		popup.inflate(R.menu.popup_library_issues);


		// Hide and unhide act as a pair of opposites: exactly one is visible when the flavor check
		// passes, and neither is visible otherwise.
		if(appInfo.isFlavorCode())
		{
			final boolean isHidden = archivedItems.isIssueArchived(issue);
			popup.getMenu().findItem(R.id.menu_hide).setVisible(!isHidden);
			popup.getMenu().findItem(R.id.menu_unhide).setVisible(isHidden);
		}
		else
		{
			popup.getMenu().findItem(R.id.menu_hide).setVisible(false);
			popup.getMenu().findItem(R.id.menu_unhide).setVisible(false);
		}


		// Archive and download visibility come from file state; fCustomIssue is null here for
		// non-custom issues.
		popup.getMenu().findItem(R.id.menu_archive).setVisible(fileTools.canDeleteIssue(issue, fCustomIssue));
		popup.getMenu().findItem(R.id.menu_download).setVisible(fileTools.canDownloadIssue(issue, fCustomIssue));

		DownloadController downloadController = new DownloadController(null);
		// getService is called with false; a null result leaves the download item with the
		// visibility set just above.
		IssueDownloadService2 service = downloadController.getService(context, false);
		// When the service exists, download is hidden in two cases. The first is an issue that is
		// not custom-only and is in the issue downloader. The second is a custom issue whose id is
		// the custom downloader's current one. Because && binds tighter than ||, the custom test
		// stands on its own.
		if (service!=null)
		{
			// hide the download option while this issue is already queued
			if(!issue.isCustomOnly() && service.getIssueDownloader().isDownloading(issue) 
				|| (issue.isCustom() && service.getCustomIssueDownloader().isCurrentIssue(issue.getId())))
				{
					popup.getMenu().findItem(R.id.menu_download).setVisible(false);
				}
		}

		return popup;
	}

	public void archiveIssue(Issue issue, IssueMenuCallback callback)
	{
		// Every download is stopped through the controller before the deletion task is started.
		DownloadController downloadController = new DownloadController(null);

		downloadController.stopDownloads(context);

		ArchiveTask task = new ArchiveTask(context, issue, callback);
		task.execute();
	}

	/**
	 * Deletes the issue's files in doInBackground and reports the result on the main thread in
	 * onPostExecute. As an inner class, it uses the controller's fileTools.
	 */
	private class ArchiveTask extends AsyncTask<Void, Void, Boolean>
	{


		private final Context context;
		private final IssueMenuCallback callback;
		private Issue issue;

		public ArchiveTask(Context context, Issue issue, IssueMenuCallback callback)
		{
			this.issue = issue;
			this.context = context;
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... arg0)
		{
			// A null context or issue gives false without touching any files.
			if(context != null && issue != null)
			{
				return fileTools.deleteIssue(issue);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			onArchiveResult(result);

		}

		protected void onArchiveResult(Boolean result)
		{
			// On success the callback is notified if one was given; on failure a long error toast
			// is shown instead and the callback is not called.
			if(result)
			{
				if(callback != null)
				{
					callback.onIssueArchived(issue);
				}
			}
			else
			{
				Toast.makeText(context, R.string.library_archive_error, Toast.LENGTH_LONG).show();
			}
		}
	}

	private void downloadIssue(Issue issue)
	{
		DownloadController downloadController = new DownloadController(null);

		downloadController.downloadIssue(context, issue, false);
	}


	private void downloadCustomIssue(CustomIssue customIssue)
	{
		DownloadController downloadController = new DownloadController(null);

		downloadController.downloadCustomIssue(context, customIssue, false);
	}

	public boolean isShowHiddenItems()
	{
		// Defaults to false when the flag was never saved.
		return preferences.getPrefs().getBoolean(SHOW_HIDDEN_ITEMS_PREF, false);
	}

	public void setShowHiddenItems(boolean value)
	{
		SharedPreferences.Editor edit = preferences.getPrefsEditor();
		edit.putBoolean(SHOW_HIDDEN_ITEMS_PREF, value);
		// commit writes the change synchronously on the calling thread.
		edit.commit();
	}

	/**
	 * Keeps owned issues that have a complete local copy, checked in order: a regular download at
	 * 99 percent or more, then a custom build at 99 or more, then an unpacked ePub. The first
	 * match adds the issue once and skips the rest. Example: an owned custom issue with a regular
	 * download at 40 and a custom build at 100 is kept by the second check, while an issue that is
	 * not owned is never kept. The input list is not changed.
	 */
	public ArrayList<Issue> filterDownloaded(ArrayList<Issue> issues)
	{
		ArrayList<Issue> downloadedIssues = new ArrayList<>();
		for(Issue issue : issues)
		{
			if(issue.isOwned())
			{
				if(!issue.isCustomOnly() && fileTools.getDownloadPercent(issue) >= 99)
				{
					downloadedIssues.add(issue);
					continue;
				}

				if(issue.isCustom())
				{
					CustomIssue customIssue = customBuildData.loadCustomIssue(issue, false);
					if(customIssue != null)
					{
						if(fileTools.getCustomDownloadPercent(customIssue) >= 99)
						{
							downloadedIssues.add(issue);
							continue;
						}
					}
				}

				if(issue.getHasEPub())
				{
					if(fileTools.hasUnpackedEpub(issue))
					{
						downloadedIssues.add(issue);
					}
				}

			}
		}
		return downloadedIssues;
	}
}
