/*
 * Shows a magazine issue as swipeable pages, where each pager item is either one page or, in
 * landscape double-page mode, a spread of two pages. The launching intent carries the issue and an
 * optional start page. initDownloader injects dependencies, builds one PageView per item, attaches
 * the pager, thumbnail and menu listeners, and requests hyperlink pickers. On each page change,
 * low-resolution side bitmaps are set at once and a posted runnable feeds PageQueueThread, which
 * starts a BitmapLoadTask on the UI thread to decode high-resolution bitmaps in the background.
 * Page indices and pager item indices are converted back and forth throughout, and onPause
 * releases the page views and stops the queue.
 */
package com.dorvavo.magclonerreader.reader.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.R;
import com.dorvavo.magclonerreader.analytics.GoogleAnalyticsHelper;
import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueHyperlinks;
import com.dorvavo.magclonerreader.di.ReaderModule;
import com.dorvavo.magclonerreader.downloaders.bitmap.BitmapDecoder;
import com.dorvavo.magclonerreader.reader.adapter.ThumbnailAdapter;
import com.dorvavo.magclonerreader.reader.listener.PageChangeEvents;
import com.dorvavo.magclonerreader.reader.listener.PickerTouchListener;
import com.dorvavo.magclonerreader.reader.listener.ReaderView;
import com.dorvavo.magclonerreader.reader.helper.OrientationResolver;
import com.dorvavo.magclonerreader.reader.option.DownloadState;
import com.dorvavo.magclonerreader.reader.option.PageSide;
import com.dorvavo.magclonerreader.reader.pages.BookmarkPanel;
import com.dorvavo.magclonerreader.reader.pages.ContentsPanel;
import com.dorvavo.magclonerreader.reader.pages.TextAndEpubController;
import com.dorvavo.magclonerreader.reader.views.PageView;
import com.dorvavo.magclonerreader.reader.adapter.MagazinePagerAdapter;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.search.ActivitySearchBase;
import com.dorvavo.magclonerreader.search.ActivitySearchIssue;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.Logger;
import com.dorvavo.magclonerreader.util.issue.PagePaths.FolderType;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class ReadMagazine extends BaseReader implements ReaderView
{
    /**
     * Sentinel for the "page" extra meaning no start page was requested; initDownloader may then
     * fall back to the last page read.
     */
    public static final int NO_PAGE = -1;

    /**
     * Packs the issue and start page under the "issue" and "page" extras that initDownloader reads
     * back; page is a page index or NO_PAGE.
     */
    public static Intent createIntent(Context context, Issue magazineIssue, int page)
    {
        Intent intent = new Intent(context, ReadMagazine.class);
        intent.putExtra("issue", magazineIssue);
        intent.putExtra("page", page);
        return intent;
    }

    /**
     * options is the startActivity options Bundle and goes through unchanged.
     */
    public static void launch(Context context, Issue magazineIssue, int page, Bundle options)
    {
        Intent i = createIntent(context, magazineIssue, page);
        context.startActivity(i, options);
    }

    /**
     * Upper bound in pixels for each side of a high-resolution bitmap before it reaches a
     * PageView; see scaleToMaxTexture.
     */
    private static final float MAX_TEXTURE_SIZE = 2048f;
    /**
     * Same value as ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, which is 0, so getOrientationMode
     * can hand it to setOrientation like the other ActivityInfo constants.
     */
    private static final int ORIENTATION_LANDSCAPE = 0;
    private static final String LOG_TAG = "ReadMagazine";
    /**
     * Background worker fed by queueCurrentPage; null until the first page is queued and set back
     * to null when showBottomBar cancels it.
     */
    private PageQueueThread pageQueueThread;

    private MenuItem orientationMenuItem;
    private ArrayList<PageView> pageViews;
    private TextAndEpubController pickerManager;
    /**
     * Set to this activity in initDownloader and passed to the pager adapter.
     */
    private PickerTouchListener readerCallback;

    /**
     * Number of pager items, set in showControls. Being static, it is shared by every instance of
     * this activity, so the most recent showControls call sets it for all of them.
     */
    private static int itemCount;

    private ContentsPanel menuHandler;
    /**
     * Pickers last passed to setPickers, either the issue hyperlinks or those merged with the text
     * and epub controller's; null until one of them arrives.
     */
    private ArrayList<Picker> pickers;

    /**
     * Built when the activity is constructed on the main thread, so runnables posted here,
     * including queueCurrentPage, run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Hands the current pager item to the queue thread. A live thread just takes the new item,
     * replacing any still waiting; otherwise a fresh thread is made, because a finished Thread
     * can't be started again. The item is enqueued before start so the loop finds it pending at
     * once.
     */
    private Runnable queueCurrentPage = new Runnable() {
        @Override
        public void run() {
            if(pageQueueThread != null && pageQueueThread.isAlive())
            {
                Logger.logVerbose("Read Magazine", "Adding task for " + viewPager.getCurrentItem());
                pageQueueThread.enqueue(viewPager.getCurrentItem());
            }
            else
            {
                pageQueueThread = new PageQueueThread();
                // Overrides the MIN_PRIORITY set in the thread's constructor, so the thread runs
                // at 4, just below normal priority.
                pageQueueThread.setPriority(4);
                Logger.logVerbose("Read Magazine", "Adding task for " + viewPager.getCurrentItem());
                pageQueueThread.enqueue(viewPager.getCurrentItem());
                pageQueueThread.start();
            }
        }
    };

    @Override
    public void injectDependencies()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_magazine);
        // activity is set before setup because the bitmap lookups later pass it to
        // readerComponent.
        activity = this;
        // Any exception during setup, such as a missing issue extra, prints its trace and closes
        // the reader rather than leaving it half built.
        try
        {
            initDownloader(getIntent());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            finish();
        }
    }

    @Override
    protected void initDownloader(Intent intent)
    {
        // The issue must be read first: both the orientation choice and the injected ReaderModule
        // take it.
        issue = intent.getParcelableExtra("issue");

        setOrientation(getOrientationMode(issue));

        ((ReaderApplication)getApplication()).getAppComponent()
                .plus(new ReaderModule(this, issue))
                .inject(this);

        // With no requested page, the last page read is used only when the return-to-last
        // preference is on; otherwise startPage stays NO_PAGE and goes as it is to setCurrentPage.
        int startPage = intent.getIntExtra("page", NO_PAGE);
        if (startPage == NO_PAGE)
        {
            if (preferenceStore.isReturnToLast())
            {
                startPage = ReaderPrefs.getLastPageRead(context, issue, false);
            }
        }
        selectedItem = startPage;
        // Removing the extra from the activity's own intent keeps it from being read from there
        // again; selectedItem now holds the value.
        getIntent().removeExtra("page");

        readerCallback = this;

        // Has to run before setupToolbar, which builds the pager adapter with the itemCount set
        // here.
        showControls();

        setupToolbar();

        // Starts the asynchronous hyperlink request; its result reaches the page views through
        // setPickers.
        hideActionBar();

        // pickerManager must exist before the setCurrentPage call below, which calls its
        // onPageChanged.
        pickerManager = new TextAndEpubController(context,
                this, issue, viewPager,
                new TextAndEpubController.OnTextEpubEvent()
                {
                    @Override
                    public void onContentReady()
                    {
                        // Merges the stored pickers with the controller's own and pushes the union
                        // to the page views; when both are null or empty nothing changes.
                        ArrayList<Picker> array = new ArrayList<>();
                        if (pickers != null)
                        {
                            array.addAll(pickers);
                        }
                        if(pickerManager.getPickers() != null)
                        {
                            array.addAll(pickerManager.getPickers());
                        }
                        if (array.size() > 0)
                        {
                            setPickers(array);
                        }
                    }
                });
        overlayController = new BookmarkPanel(context, this, this, issue);
        menuHandler = new ContentsPanel(context, this, issue, this);

        // startPage is a page index here; setCurrentPage converts it to a pager item in
        // double-page mode.
        setCurrentPage(startPage);

        GoogleAnalyticsHelper.sendScreenView(context, "Read Issue - " + issue.getName(), true);
        super.initDownloader(intent);
    }

    private int getOrientationMode(Issue issue)
    {
        // Forced landscape wins over forced portrait; with neither flag set the orientation is
        // left unspecified, so the system decides.
        return issue.isForcedLandscape() ? ORIENTATION_LANDSCAPE :
                (issue.isForcedPortrait() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A search intent opens issue search for its query; any other intent re-runs the whole
        // setup for the issue it carries.
        if(Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            String query = intent.getStringExtra(SearchManager.QUERY);
            launchSearch(query);
        }
        else
        {
            initDownloader(intent);
        }
    }

    private void showControls()
    {
        // In double-page mode item 0 is the cover alone and each later item holds two pages, so 10
        // pages give 10 / 2 + 1 = 6 items, and 11 pages also give 6.
        if (isLandscapeDoublePage())
        {
            itemCount = (issue.getNumberOfPages() / 2) + 1;
        }
        else
        {
            itemCount = issue.getNumberOfPages();
        }

        pageViews = new ArrayList<>();

        // There is one PageView per pager item. The pager adapter and the index lookups in
        // setPickers, onPageDownloaded and BitmapLoadTask all assume this list has itemCount
        // entries.
        for (int i = 0; i < itemCount; i++)
        {
            pageViews.add(new PageView(context));
        }
    }

    @Override
    protected void setupToolbar()
    {
        super.setupToolbar();
        MagazinePagerAdapter adapter = new MagazinePagerAdapter(context, itemCount,
                this, analytics, issue, readerCallback, viewPager, readerComponent, this, pageLayoutResolver);
        viewPager.setAdapter(adapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(final int i)
            {
                Logger.logVerbose(LOG_TAG, "LastPage: " + String.valueOf(selectedItem) + ", Position: " + String.valueOf(i));
                // selectedItem holds the previously selected pager item here. It is only updated at
                // the end of this block, so the page-read log below records the page being left.
                if(selectedItem == i)
                {
                    Logger.logVerbose(LOG_TAG, "still on same page, don't reload");
                }
                else
                {
                    // Works out the page being left and the page being entered before selectedItem is
                    // overwritten, so the broadcast carries both ends of the change.
                    int fromPage = getPageForItem(selectedItem);
                    int newPage = getPageForItem(i);
                    boolean isCustom = (customIssue != null);
                    PageChangeEvents.broadcast(context, fromPage, newPage, issue, isCustom);

                    // Cancels any queue post left from an earlier change, so only the post made
                    // below remains.
                    handler.removeCallbacks(queueCurrentPage);

                    // Calls reset on the first three child views the pager holds; missing children
                    // are skipped.
                    for (int j = 0; j < 3; j++)
                    {
                        PageView magPage = (PageView) viewPager.getChildAt(j);
                        if (magPage != null)
                        {
                            magPage.reset();
                        }
                    }
                    // A zero delay still defers the run until after this callback returns.
                    handler.postDelayed(queueCurrentPage, 0);

                    // Only a page with no bitmaps yet gets the low-resolution pair, so a page
                    // already showing images keeps them. In double-page mode, and for item 0, both
                    // sides are fetched; in single-page mode even items take only the right side
                    // and odd items only the left.
                    final PageView magPage = (PageView) pageViews.get(i);
                    if (magPage != null && !magPage.hasBitmaps())
                    {
                        Bitmap left = null;
                        Bitmap right = null;
                        if (isLandscapeDoublePage() || i == 0)
                        {
                            left = readerComponent.getSideBitmap(PageSide.LEFT_LOW, i, activity);
                            right = readerComponent.getSideBitmap(PageSide.RIGHT_LOW, i, activity);
                        } else if (i % 2 == 0)
                        {
                            left = null;
                            right = readerComponent.getSideBitmap(PageSide.RIGHT_LOW, i, activity);
                        } else
                        {
                            left = readerComponent.getSideBitmap(PageSide.LEFT_LOW, i, activity);
                            right = null;
                        }
                        magPage.setLowResBitmaps(left, right);
                    }

                    invalidateOptionsMenu();
                    // The controller takes item × 2 in double-page mode, e.g. item 3 gives 6,
                    // matching what setCurrentPage passes it.
                    int page = i;
                    if (isLandscapeDoublePage())
                    {
                        page *= 2;
                    }
                    pickerManager.onPageChanged(page);

                    // Stores showActionBar's page index as the last page read. Round trip in
                    // double-page mode: item 3 is saved as 5, and setCurrentPage(5) later maps it
                    // back to 5 / 2 + 1 = 3.
                    int currentPage = showActionBar();
                    ReaderPrefs.setLastPageReadStatic(context, issue, currentPage, false);

                    logPageRead(toPageNumber(selectedItem));

                    selectedItem = i;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {
                // Any drag or settle cancels the pending queue post, so no high-resolution load is
                // started while pages are moving, and hides the text-mode menu item.
                if (i != ViewPager.SCROLL_STATE_IDLE)
                {
                    handler.removeCallbacks(queueCurrentPage);
                    pickerManager.setTextModeItemVisible(false);
                }
            }
        });

        thumbnailList.setAdapter(new ThumbnailAdapter(this, issue, new ThumbnailAdapter.ThumbnailClickListener()
        {
            @Override
            public void onThumbnailClicked(int position)
            {
                // setCurrentPage treats the clicked position as a page index and maps it to a
                // pager item in double-page mode.
                setCurrentPage(position);
            }
        }));

        // The seek range covers page indices 0 to pages - 1, not pager items.
        pageSeekBar.setMax(issue.getNumberOfPages()-1);
    }

    private int showActionBar()
    {
        int currentPage = 0;
        if (isLandscapeDoublePage())
        {
            currentPage = viewPager.getCurrentItem() * 2;
            // After the doubling, one is subtracted for every item but the cover: item 0 gives 0
            // and item 3 gives 5. The result goes to saveLastPage and to the share path
            // as a page index.
            if(currentPage > 0)
            {
                currentPage -= 1;
            }
        }
        else
        {
            currentPage = viewPager.getCurrentItem();
        }
        return currentPage;
    }

    @Override
    public void setCurrentPage(int pageToShow)
    {
        Logger.logVerbose(LOG_TAG, "Show Page: " + String.valueOf(pageToShow));

        // While the issue is still downloading, the downloader is asked to fetch the requested
        // page first. The raw page index is used, since the conversion to an item comes
        // afterwards. A null anywhere in the call chain is caught and logged, and showing the page
        // goes on.
        if (getDownloadState() == DownloadState.DOWNLOADING)
        {
            try
            {
                downloadManager
                        .getService(context, true)
                        .getIssueDownloader()
                        .prioritizePage(pageToShow);
            }
            catch (NullPointerException ex)
            {
                ex.printStackTrace();
            }
        }

        // Maps a page index to its pager item: page 0 to item 0, pages 1 and 2 to item 1, pages 3
        // and 4 to item 2, matching the layout counted in showControls.
        if (isLandscapeDoublePage())
        {
            int pageViewIndex = 0;
            if (pageToShow % 2 == 0)
            {
                pageViewIndex = Math.abs(pageToShow / 2);
            } else
            {
                pageViewIndex = (Math.abs(pageToShow / 2)) + 1;
            }
            pageToShow = pageViewIndex;
        }

        Logger.logVerbose(LOG_TAG, "Show Page (after modification: " + pageToShow);

        // Every held child goes back to scale 1.0, which onPickerTouch reads as not zoomed; a
        // failed cast or other exception is only logged.
        for (int i = 0; i < 3; i++)
        {
            try
            {
                PageView pageView = (PageView) viewPager.getChildAt(i);
                if (pageView != null)
                {
                    pageView.setScale(1.0F);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        // pickerManager takes the doubled item in double-page mode, as onPageSelected gives it
        pickerManager.onPageChanged(isLandscapeDoublePage() ? pageToShow * 2 : pageToShow);

        super.setCurrentPage(pageToShow);

        // Queues the new item for high-resolution loading once this call has finished.
        handler.postDelayed(queueCurrentPage, 0);

        hideBottomBar();

        if (overlayController != null)
        {
            overlayController.hide();
        }
    }

    @Override
    public ArrayList<Picker> getPickers()
    {
        return pickers;
    }

    private void hideActionBar()
    {
        // Only a non-null, non-empty hyperlink list replaces the pickers. A failed request is
        // ignored, leaving the current pickers as they were.
        dataService.loadIssueHyperlinks(context, issue, new Response.Listener<GetIssueHyperlinks>()
                {
                    @Override
                    public void onResponse(GetIssueHyperlinks data)
                    {
                        if (data != null && data.value != null && data.value.size() > 0)
                        {
                            setPickers(data.value);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {

                    }
                },
                false, false);
    }

    private void setPickers(ArrayList<Picker> pickerArray)
    {
        pickers = pickerArray;

        // The audio setup gets the full list before the page views do.
        setupAudioPickers(pickerArray);

        // Any exception, such as an index past the end of pageViews, is logged, and the remaining
        // pages are not updated.
        try
        {
            int page = viewPager.getCurrentItem();

            (pageViews.get(page)).setPickers(pickerArray);

            // Pickers are also set on the pages next to the current one, since the pager has
            // already built them. The upper check stops at the last item, itemCount - 1.
            if (page > 0)
            {
                (pageViews.get(page - 1)).setPickers(pickerArray);
            }

            if((page + 1) < itemCount)
            {
                (pageViews.get(page + 1)).setPickers(pickerArray);
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }


    private Bitmap scaleToMaxTexture(Bitmap bitmap)
    {
        if (bitmap == null)
        {
            return null;
        }
        // Shrinks a bitmap wider or taller than MAX_TEXTURE_SIZE and keeps its aspect ratio.
        // Example: 4096 × 3000 gives a factor of max(2, 1.46) = 2 and becomes 2048 × 1500. Bitmaps
        // of 2048 or less on both sides are returned as they are.
        if (bitmap.getWidth() > MAX_TEXTURE_SIZE || bitmap.getHeight() > MAX_TEXTURE_SIZE)
        {
            Logger.logVerbose("ReadMagazine", "Resizing bitmap to be max texture size");
            float scaleFactor = Math.max((float) bitmap.getWidth() / MAX_TEXTURE_SIZE,
                    (float) bitmap.getHeight() / MAX_TEXTURE_SIZE);
            return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scaleFactor),
                    (int) (bitmap.getHeight() / scaleFactor), true);
        }
        else
        {
            return bitmap;
        }
    }

    private void loadHighResPage(int pageIndex)
    {
        BitmapLoadTask task = new BitmapLoadTask(pageIndex);
        // Runs on the shared thread pool, so loads for several items may overlap.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showBottomBar()
    {
        // Cancelling only sets a flag that the thread checks before each pending page, so a load
        // already posted to the UI thread still runs.
        if(pageQueueThread != null)
        {
            pageQueueThread.cancel();
            pageQueueThread = null;
        }

        if(handler != null)
        {
            // Removing all callbacks and messages also drops a pending queueCurrentPage post.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPickerTouch(MotionEvent event, int viewWidth, int viewHeight)
    {
        // Swipe handling is tried only outside interactive mode, with the bottom bar gone and the
        // overlay hidden.
        if (!isInteractive() && bottomBar.getVisibility() == View.GONE && !overlayController.isVisible())
        {
            // The pager's first three children are checked in order, and any child with a scale
            // other than 1.0 stops the swipe attempt. A missing first child also skips it, while a
            // missing second or third child lets the swipe go ahead. When onViewSwipe reports the
            // event as handled, the base class never sees it.
            PageView pageView = (PageView)viewPager.getChildAt(0);

            if (pageView != null && pageView.getScale() == 1.0F)
            {
                pageView = (PageView)viewPager.getChildAt(1);
                if(pageView != null)
                {
                    if(pageView.getScale() == 1.0F)
                    {
                        pageView = (PageView)viewPager.getChildAt(2);
                        if(pageView != null)
                        {
                            if(pageView.getScale() == 1.0F)
                            {
                                if(onViewSwipe(event, viewWidth, viewHeight))
                                {
                                    return;
                                }
                            }
                        }
                        else
                        {
                            if(onViewSwipe(event, viewWidth, viewHeight))
                            {
                                return;
                            }
                        }
                    }
                }
                else
                {
                    if(onViewSwipe(event, viewWidth, viewHeight))
                    {
                        return;
                    }
                }
            }
        }
        super.onPickerTouch(event, viewWidth, viewHeight);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.menu_contents);
        // The contents item goes to menuHandler only when the menu has it and the panel exists.
        if(item != null && menuHandler != null)
        {
            menuHandler.setMenuItem(item);
        }

        orientationMenuItem = menu.findItem(R.id.menu_orientation);
        // The orientation toggle is hidden when the resolver picks PORTRAIT for this issue.
        if(pageLayoutResolver.resolveForActivity(this, issue) == OrientationResolver.LayoutMode.PORTRAIT)
        {
            orientationMenuItem.setVisible(false);
        }

        if(pickerManager != null)
        {
            pickerManager.setupMenu(menu);
        }

        downloadMenuItem = menu.findItem(R.id.menu_download);
        refreshDownloadUi();

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        searchView.setQueryHint(getString(R.string.search_issue_hint));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(false);
        // Submitting a query clears focus and opens issue search directly; onQueryTextChange
        // returns false, so typing gets the default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                searchView.clearFocus();
                launchSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Search is removed when the issue forbids it and made visible otherwise.
        if(issue != null && !issue.isAllowSearch())
        {
            menu.removeItem(R.id.menu_search);
        }
        else
        {
            menu.findItem(R.id.menu_search).setVisible(true);
        }

        if(pickerManager != null)
        {
            pickerManager.updateMenuVisibility();
        }

        // The orientation icon shows the current mode; when neither mode matches, the item keeps
        // its previous icon.
        if (isLandscapeDoublePage())
        {
            orientationMenuItem.setIcon(R.drawable.ic_mode_double_page);
        }
        else if(pageLayoutResolver.resolveForActivity(this, issue) == OrientationResolver.LayoutMode.LANDSCAPE_SINGLE_PAGE)
        {
            orientationMenuItem.setIcon(R.drawable.ic_mode_single_page);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        // pickerManager handles its own menu items first; only items it declines reach the checks
        // below.
        if(!pickerManager.handleMenuItem(item))
        {
            int id = item.getItemId();
            if (id == R.id.menu_download)
            {
                toggleDownload();
            }
            else if (id == R.id.menu_share)
            {
                // Shares the low-resolution file for showActionBar's page index, e.g. page 5 for
                // double-page item 3, which holds pages 5 and 6.
                final File file = new File(filePathBuilder.buildPagePath(issue, FolderType.LOW, showActionBar()));
                BitmapDecoder decoder = new BitmapDecoder();
                Bitmap b = decoder.decodeFile(file, 1);
                shareBitmap(b);
            }
            else if (id == R.id.menu_contents)
            {
                // The contents list is the reader's start drawer
                toggleControls();
                // The drawer is opened on contentsList's parent, which must be a DrawerLayout for
                // the cast to hold.
                View contents = findViewById(R.id.contentsList);
                ((DrawerLayout) contents.getParent()).openDrawer(contents);
            }
            else
            {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    private void launchSearch(String query)
    {
        ActivitySearchIssue.launch(this, query, issue);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Search returns the chosen page index under "page", defaulting to 0, and setCurrentPage
        // maps it to an item; other result codes are ignored.
        if(resultCode == ActivitySearchBase.RESULT_PAGE)
        {
            int page = data.getIntExtra("page", 0);
            setCurrentPage(page);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every page view is released on each pause.
        for(PageView mp : pageViews)
        {
            mp.release();
        }
        // Both logs use 1-based numbers from toPageNumber: selectedItem for the page being read,
        // the pager's current item for the page viewed.
        logPageRead(toPageNumber(selectedItem));
        logPageView(toPageNumber(viewPager.getCurrentItem()));

        analytics.endSession(context);

        // Stops the queue thread and clears pending posts, so no new high-resolution load is
        // queued while paused.
        showBottomBar();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Tracks the issue as opened on every resume, when analytics is set.
        if(analytics != null) {
            analytics.trackIssueOpened(context, issue.getName(), issue.getTitleId(), getResources().getConfiguration(), issue.getId(), false);
        }
        hideControls();
    }

    /**
     * Turns a pager item into a 1-based page number for logging: single-page item 3 gives 4,
     * double-page item 3 gives 6, and double-page item 0 gives 1.
     */
    private int toPageNumber(int pageIndex)
    {
        int pageNumber;
        if(isLandscapeDoublePage())
        {
            pageNumber = pageIndex * 2;
            if(pageNumber == 0)
            {
                pageNumber = 1;
            }
        }
        else
        {
            pageNumber = pageIndex + 1;
        }
        return pageNumber;
    }

    @Override
    public PageView getPickerView(int page)
    {
        // page is a pager item index; anything outside 0 to itemCount - 1 throws
        // IndexOutOfBoundsException.
        return pageViews.get(page);
    }

    @Override
    public ViewPager getViewPager()
    {
        return viewPager;
    }

    @Override
    public int getCurrentPage()
    {
        // Returns the number of pager items set by showControls rather than the selected item.
        return itemCount;
    }

    @Override
    public ThumbnailAdapter getPagerAdapter()
    {
        // The cast holds because setupToolbar gives the thumbnail list a ThumbnailAdapter.
        return (ThumbnailAdapter)thumbnailList.getAdapter();
    }

    @Override
    protected int getThumbnailBarHeight()
    {
        return getResources().getDimensionPixelSize(R.dimen.reader_inset);
    }

    @Override
    protected void onPageDownloaded(int page)
    {
        // Maps the downloaded page index to its item, as setCurrentPage does: page 7 gives 7 / 2 +
        // 1 = 4.
        if (isLandscapeDoublePage()) {
            if (page % 2 == 0) {
                page = Math.abs(page / 2);
            } else {
                page = (Math.abs(page / 2)) + 1;
            }
        }

        int currentPage = viewPager.getCurrentItem();
        // Only the current item and its two neighbours are refreshed: with item 4 current, items
        // 3, 4 and 5 pass.
        if(page > currentPage - 2 && page < currentPage + 2)
        {
            final PageView pageView = pageViews.get(page);
            if(pageView != null)
            {
                pageView.setLowResBitmaps(
                        readerComponent.getSideBitmap(PageSide.LEFT_LOW, page, activity),
                        readerComponent.getSideBitmap(PageSide.RIGHT_LOW, page, activity));

                // Only the current item also starts a high-resolution load.
                if (currentPage == page)
                {
                    loadHighResPage(page);
                }
            }
        }
    }

    @Override
    protected int getTotalPages() {
        return issue.getNumberOfPages();
    }

    @Override
    protected boolean isIssueDownloaded()
    {
        // Counts 99 percent or more as fully downloaded.
        return IssueStorage.getDownloadPercent(context, issue) >= 99;
    }

    @Override
    protected void startDownload()
    {
        downloadManager.downloadIssue(context, issue, true);
    }

    @Override
    protected int getDownloadedPageCount() {
        return IssueStorage.countDownloadedPages(context, issue);
    }

    @Override
    public void onPickerBind(Picker p, int pageNumber, View v)
    {
        // In interactive mode a picker tap only toggles the controls. Otherwise epub pickers first
        // open their article, and every picker then also goes through the base handling.
        if(isInteractive())
        {
            toggleControls();
        }
        else
        {
            if (p.getType().isEpub())
            {
                pickerManager.openArticle(p);
            }
            super.onPickerBind(p, pageNumber, v);
        }
    }

    @Override
    protected Bitmap getPageBitmap(int page)
    {
        return readerComponent.getLowBitmap(page);
    }

    /**
     * Decodes the high-resolution sides of one pager item off the UI thread and applies them only
     * if that item is still current.
     */
    private class BitmapLoadTask extends AsyncTask<Void, Void, Boolean> {

        private int pageIndex;
        private Bitmap leftBitmap = null;
        private Bitmap rightBitmap = null;

        public BitmapLoadTask(int pageIndex)
        {
            this.pageIndex = pageIndex;
        }

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            // The side choice matches onPageSelected's low-resolution case, except that item 0 in
            // single-page mode gets only its right side.
            if (isLandscapeDoublePage()) {
                leftBitmap = scaleToMaxTexture(readerComponent.getSideBitmap(PageSide.LEFT_HIGH, pageIndex, activity));
                rightBitmap = scaleToMaxTexture(readerComponent.getSideBitmap(PageSide.RIGHT_HIGH, pageIndex, activity));
            } else {
                if(pageIndex % 2 == 0)
                {
                    rightBitmap = scaleToMaxTexture(readerComponent.getSideBitmap(PageSide.RIGHT_HIGH, pageIndex, activity));
                }
                else
                {
                    leftBitmap = scaleToMaxTexture(readerComponent.getSideBitmap(PageSide.LEFT_HIGH, pageIndex, activity));
                }
            }

            // Always true; a side that wasn't loaded stays null instead.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try
            {
                if(aBoolean)
                {
                    // A result for an item the user has already left is dropped, and any exception
                    // while applying it is swallowed.
                    if (pageIndex == viewPager.getCurrentItem())
                    {
                        PageView magPage = (PageView) pageViews.get(pageIndex);
                        if (magPage != null)
                        {
                            magPage.setHighResBitmaps(leftBitmap, rightBitmap);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Holds at most one pending pager item: every enqueue writes key 0 of pendingPages, so a newer
     * request replaces an older one not yet handled.
     */
    private class PageQueueThread extends Thread
    {
        /**
         * Created on the first enqueue; queueCurrentPage always enqueues before calling start, so
         * run never finds it null.
         */
        private SparseArray<QueuedPage> pendingPages;
        /**
         * Checked only at the top of each loop turn in run.
         */
        public boolean cancelled;

        private class QueuedPage
        {
            private int pageNumber;
            public QueuedPage(int pageNumber)
            {
                this.pageNumber = pageNumber;
            }
        }

        public PageQueueThread()
        {
            // queueCurrentPage raises this to 4 before starting the thread.
            setPriority(Thread.MIN_PRIORITY);
        }

        public void cancel()
        {
            cancelled = true;
        }

        private synchronized int pendingCount()
        {
            return pendingPages.size();
        }

        private synchronized QueuedPage peekPending()
        {
            return pendingPages.get(0);
        }

        private synchronized void removePending(QueuedPage task)
        {
            // Removes the entry only if it is still the given object, so a page enqueued while the
            // previous one was being handled survives for the next turn.
            if (pendingPages.get(0) == task)
            {
                pendingPages.remove(0);
            }
        }

        public synchronized void enqueue(int page)
        {
            if(pendingPages == null)
            {
                pendingPages = new SparseArray<>();
            }
            final QueuedPage dTask = new QueuedPage(page);
            pendingPages.put(0, dTask);
        }

        @Override
        public void run()
        {
            super.run();

            while (pendingCount() > 0 && !cancelled)
            {
                final QueuedPage dTask = peekPending();
                // Only a page that is still the pager's current item gets a load; an outdated one
                // is just dropped. AsyncTask has to be started on the UI thread, hence
                // runOnUiThread.
                if(dTask.pageNumber == viewPager.getCurrentItem())
                {
                    runOnUiThread(
                            new Runnable()
                            {
                                @Override
                                public void run()
                                {

                                    BitmapLoadTask task = new BitmapLoadTask(dTask.pageNumber);
                                    try
                                    {
                                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                    catch(RejectedExecutionException e)
                                    {
                                        // A rejected AsyncTask can't be executed again, so the
                                        // fallback builds a new task and runs it on the serial
                                        // executor; failures there are swallowed.
                                        try
                                        {
                                            new BitmapLoadTask(dTask.pageNumber).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                        }
                                        catch(Exception ex) {}
                                    }
                                    catch (Exception ex)
                                    {
                                    }
                                }
                            });
                    // Both branches remove this page from key 0 unless a newer one has replaced it,
                    // so the loop runs at most once per queued page
                    // and the thread ends when nothing newer has been put in.
                    removePending(dTask);
                }
                else
                {
                    removePending(dTask);
                }
            }
        }
    }
}
