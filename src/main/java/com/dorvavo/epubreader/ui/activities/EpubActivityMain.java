/*
 * Shows the table of contents of one epub issue: the activity is started with an Issue extra,
 * records it as last read, and builds the toolbar, header image, loading panel and article list.
 * Once the base class reports the title colour, it tints the views and then loads the epub, first
 * downloading it on a serial AsyncTask if no unpacked copy exists yet. The load task calls back
 * onEpubLoaded, which animates the loading panel away and only then fills the RecyclerView with an
 * adapter whose clicks open the article pager. The loadPending flag covers the case where the
 * colour arrives before setupToolbar has found the views.
 */
package com.dorvavo.epubreader.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.dorvavo.epubreader.model.EPub;
import com.dorvavo.epubreader.model.EpubArticle;
import com.dorvavo.epubreader.ui.adapters.SearchResultsAdapter;
import com.dorvavo.epubreader.utils.EpubLoadTask;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.animation.ActivityTransitions;
import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.di.ContextModule;
import com.dorvavo.magclonerreader.downloaders.issue.EpubDownloadTask;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.Logger;

import java.io.File;

import javax.inject.Inject;

public class EpubActivityMain extends ActivityBaseEpub
	implements EpubLoadTask.EpubLoadListener
{
	private static final String TAG = "EpubMainActivity";
	@Inject
    DeviceInfo deviceInfo;
	@Inject
    LastReadIssueStore issueStore;
	@Inject
    IssueStorage epubStore;
	@Inject
    AnalyticsReporter articleTracker;
	private RecyclerView articleList;
	private MenuItem searchItem;
	private CollapsingToolbarLayout collapsingToolbar;
	private RelativeLayout loadingLayout;
	private TextView statusText;
	private CircleProgressView progressView;
	/**
	 * Set when onTitleColourLoaded runs before setupToolbar has assigned articleList; setupToolbar
	 * then starts the download itself and clears the flag, so the work starts from whichever of
	 * the two calls comes second.
	 */
	private boolean loadPending;

	public EpubActivityMain()
	{
	}
	/**
	 * Passes the issue to the new activity under the "issue" extra.
	 */
	public static void launch(Context context, Issue issue)
	{
		Intent i = new Intent(context, EpubActivityMain.class);
		i.putExtra("issue", issue);
		context.startActivity(i);
	}

	
	@Override
    public void injectDependencies()
    {
		((ReaderApplication)getApplication()).getAppComponent()
				.plus(new ContextModule(this))
				.inject(this);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setupToolbar must follow setContentView because it looks up every view by id in this
		// layout.
		setContentView(AppResources.LayoutIds.activityEpubMain);
		setupToolbar();
		// The issue is recorded as last read on every creation, including recreation after a
		// configuration change.
		issueStore.saveLastRead(issue);
		applyTranslucentStatusBar();
	}

	/**
	 * Sets the collapsing toolbar's title to the issue name, so collapsingToolbar must already
	 * have been assigned by setupToolbar.
	 */
	private void applyTranslucentStatusBar()
	{
		collapsingToolbar.setTitle(issue.getName());
	}


	
	@Override
	protected void onTitleColourLoaded()
	{
		super.onTitleColourLoaded();
		// Downloading or loading needs statusText and progressView; when the views are not set up
		// yet, the request is kept in loadPending and setupToolbar starts it.
		if(articleList != null)
			downloadIfNeeded();
		else
		{
			loadPending = true;
			return;
		}
		applyTitleColour();
	}

	/**
	 * Tints the progress view and collapsing toolbar with titleColour; both views must already
	 * have been assigned by setupToolbar.
	 */
	private void applyTitleColour()
	{
		progressView.setBarColor(new int[] {
				titleColour
		});
		progressView.setSpinBarColor(titleColour);
		progressView.setTextColor(titleColour);
		// The same colour goes to both scrims and the background, so the toolbar shows titleColour
		// whether it is collapsed or expanded.
		collapsingToolbar.setContentScrimColor(titleColour);
		collapsingToolbar.setStatusBarScrimColor(titleColour);
		collapsingToolbar.setBackgroundColor(titleColour);
	}

	@Override
	protected void setupToolbar()
	{
		super.setupToolbar();
		Toolbar toolbar = (Toolbar)findViewById(AppResources.ViewIds.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		articleList = (RecyclerView)findViewById(AppResources.ViewIds.recyclerViewArticles);
		articleList.setHasFixedSize(true);
		articleList.setLayoutManager(new LinearLayoutManager(context));
		articleList.setItemAnimator(new DefaultItemAnimator());
		collapsingToolbar = (CollapsingToolbarLayout)findViewById(AppResources.ViewIds.collapsingToolbar);
		ImageView imageViewHeader = (ImageView)findViewById(AppResources.ViewIds.imageViewHeader);
		downloadManager.loadImage(issue.getMidCoverUrl(), imageViewHeader);
		loadingLayout = (RelativeLayout)findViewById(AppResources.ViewIds.layoutLoading);
		progressView = (CircleProgressView)findViewById(AppResources.ViewIds.progressCircle);
		progressView.spin();
		statusText = (TextView)findViewById(AppResources.ViewIds.textViewLoadingStatus);
		loadingLayout = (RelativeLayout)findViewById(AppResources.ViewIds.layoutLoading);
			// Runs a download deferred by onTitleColourLoaded now that statusText and progressView
			// exist; this check must stay after those lookups.
			if(loadPending)
			{
				applyTitleColour();
				downloadIfNeeded();
				loadPending = false;
			}
	}
	@Override
	protected boolean isFullscreen()
	{
		return false;
	}


	/**
	 * Goes straight to loadEpub when epubStore already holds the unpacked epub for this issue;
	 * otherwise it starts an EpubDownloadTask whose success callback calls loadEpub. Downloads run
	 * on AsyncTask.SERIAL_EXECUTOR, so they queue behind any other task on that executor.
	 */
	private void downloadIfNeeded()
	{
		if( epubStore.hasUnpackedEpub(issue))
		{
			loadEpub();
		} else
		{
			statusText.setText(AppResources.StringIds.epubDownloading);
			(new EpubDownloadTask(context, issue, new EpubDownloadTask.EpubDownloadListener() {

				
				@Override
				public void onProgress(double progress)
				{
					Logger.logVerbose(TAG, (new StringBuilder()).append("Epub download: ")
						.append(progress).toString());
					// Progress arrives as a fraction and is passed on as a percentage: 0.42
					// becomes 42.0. A progress of zero leaves the view unchanged.
					if(progress > 0.0D)
					{
						progressView.stopSpinning();
						progressView.setValue((float)(100D * progress));
					}

				}

				
				@Override
				public void onDownloadSucceeded()
				{
					loadEpub();
					Logger.logError(TAG, "Epub download complete");

				}

				
				@Override
				public void onDownloadFailed()
				{
					// Failure is logged, the spinner stops and a toast tells the user.
					Logger.logError(TAG, "Epub download failed");
					progressView.stopSpinning();
					Toast.makeText(context, AppResources.StringIds.downloadErrorMessage, Toast.LENGTH_LONG).show();

				}
			}))
			.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
			Logger.logVerbose(TAG, "Downloading epub");
		}
	}
	/**
	 * Reads the epub from the path epubStore gives for this issue on THREAD_POOL_EXECUTOR, so the
	 * read does not wait behind serial tasks; the task reports back to this activity through
	 * onEpubLoaded.
	 */
	private void loadEpub()
	{
		progressView.spin();
		statusText.setText(AppResources.StringIds.epubLoading);
		File file = new File(epubStore.getEpubFilePath(issue));
		EpubLoadTask epubLoadTask = new EpubLoadTask(issue, file, this, epubStore);
		epubLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		Logger.logVerbose(TAG, "Loading epub");
	}

	
	@Override
	public void onEpubLoaded(EPub ePub)
	{
		Logger.logVerbose(TAG, "Epub load complete");
		// The result goes into the inherited epub field, which setupArticleList, the article click
		// handler and the search menu item read later.
		epub = ePub;
		if(epub != null)
		{
			// The panel slides down by its own measured height while fading from opaque to
			// transparent, both over 500 ms; for a 300 px panel translationY runs from 0 to 300.
			ObjectAnimator slideOut = ObjectAnimator.ofFloat(loadingLayout, "translationY", new float[] {
				0.0F, loadingLayout.getHeight()
			});
			ObjectAnimator fadeOut = ObjectAnimator.ofFloat(loadingLayout, "alpha", new float[] {
				1.0F, 0.0F
			});
			AnimatorSet animSet = new AnimatorSet();
			animSet.playTogether(new Animator[] {
				slideOut, fadeOut
			});
			animSet.setInterpolator(new AccelerateDecelerateInterpolator());
			animSet.setDuration(500L);
			animSet.addListener(new Animator.AnimatorListener() {

				
				@Override
				public void onAnimationStart(Animator animation)
				{
				}

				
				@Override
				public void onAnimationEnd(Animator animation)
				{
					// The adapter is set only after the animation ends, so the list fills once the
					// panel is out of the way; under the Animator contract a cancelled animation
					// still reaches onAnimationEnd.
					setupArticleList();
				}

				
				@Override
				public void onAnimationCancel(Animator animation)
				{
				}

				
				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}
			});
			animSet.start();
			// searchItem is null if the options menu has not been created yet.
			if(searchItem != null)
				searchItem.setVisible(true);
		} else
		{
			// A null epub leaves the loading panel in place and only shows a toast.
			Toast.makeText(context, "Error loading mobile view", Toast.LENGTH_LONG).show();
		}
	}

	private void setupArticleList()
	{
		int headerText;
		// When the night-mode flags equal 32, the header text uses the night colour resource;
		// otherwise it uses titleColour.
		if(currentNightModeFlags() == 32)
			headerText = ContextCompat.getColor(context, AppResources.ColorIds.headerTextNight);
		else
			headerText = titleColour;
		SearchResultsAdapter adapter = new SearchResultsAdapter(context, epub, issue, new SearchResultsAdapter.ArticleClickListener() {

			
			@Override
			public void onArticleClick(EpubArticle article)
			{
				ActivityArticlePager.start(context, issue, epub, article, ActivityTransitions.getCustomTransitionBundle(context), titleColour);
				// Articles are counted from 1 for tracking, so the first article (index 0) is
				// reported as page 1.
				int pageNumber = epub.getArticles().indexOf(article) + 1;
				articleTracker.trackEpubArticleTap(context, issue.getTitleId(), issue.getId(), pageNumber, getResources().getConfiguration());
			}
		}, titleColour, headerText);
		articleList.setAdapter(adapter);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		android.view.MenuInflater inflater = getMenuInflater();
		inflater.inflate(AppResources.MenuIds.epubMain, menu);
		// Kept so that onEpubLoaded can reveal search once an epub exists.
		searchItem = menu.findItem(AppResources.ViewIds.menuSearch);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		// Search and share consume the event here; every other item goes to the base class.
		if(item.getItemId() == AppResources.ViewIds.menuSearch)
			ActivitySearch.start(this, issue, epub, titleColour);
		else if(item.getItemId() == AppResources.ViewIds.menuShare)
			share();
		else
			result = super.onOptionsItemSelected(item);
		return result;
	}

	private void share()
	{
		issueOpener.openIssueWithOptions(issue, ActivityTransitions.getFinishTransitionBundle(this), 0, "Epub", 1);
	}
}
