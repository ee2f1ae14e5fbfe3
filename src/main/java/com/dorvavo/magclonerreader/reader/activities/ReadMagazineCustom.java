/*
 * Shows a custom-built magazine issue as a horizontal pager of scroll pages, each a
 * CustomScrollPageView added to a FrameLayout that the adapter inflates per position. The
 * launching intent carries only an Issue. initDownloader turns it into a CustomIssue through the
 * injected loader, finishes if that fails, then sets orientation, toolbar, thumbnails, start page
 * and pager before handing over to the base reader's download logic. Page selection broadcasts the
 * change, persists the position, resets the live pages and calls onPageDownloaded, which shows the
 * selected page at once and loads it after a short delay. The adapter adds FrameLayouts to
 * pageLayouts and removes them again, and most methods find a page by scanning that list for a
 * matching pageIndex. onPickerBind handles page jumps and toggles hotspot visibility across every
 * picker in the issue, then refreshes the pickers on all live pages.
 */
package com.dorvavo.magclonerreader.reader.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorvavo.magclonerreader.R;
import com.dorvavo.magclonerreader.analytics.GoogleAnalyticsHelper;
import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomPage;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomScrollPage;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueHyperlinks;
import com.dorvavo.magclonerreader.di.ReaderModule;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.reader.adapter.IssuePageAdapter;
import com.dorvavo.magclonerreader.reader.option.Quality;
import com.dorvavo.magclonerreader.reader.custombuild.CustomScrollPageView;
import com.dorvavo.magclonerreader.reader.helper.OrientationResolver;
import com.dorvavo.magclonerreader.reader.listener.PageChangeEvents;
import com.dorvavo.magclonerreader.reader.listener.PickerTouchListener;
import com.dorvavo.magclonerreader.reader.picker.PickerActivity;
import com.dorvavo.magclonerreader.reader.picker.activities.VideoPlayer;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import javax.inject.Inject;

/**
 * Reader activity for CustomIssue content; issueFactory must be injected before onCreate reaches
 * initDownloader, which dereferences it immediately.
 */
public class ReadMagazineCustom extends BaseReader {

    private static final String TAG = "ReadMagazineCustom";

    /**
     * Same value as the literal delay passed to postDelayed in onPageDownloaded.
     */
    private static final long PAGE_LOAD_DELAY_MS = 750L;

    /**
     * Scroll-page index the reader opens on, set in setupCustomIssue from the stored last page or
     * 0, and read by initPager and instantiateItem.
     */
    public int startPage;

    /**
     * Builds the CustomIssue from the Issue extra in initDownloader.
     */
    @Inject
    CustomIssueLoader issueFactory;

    /**
     * FrameLayouts the adapter currently holds: instantiateItem adds each one and destroyItem
     * removes it. The page view is added after the layout's inflated children, and every lookup
     * reads it at child index 1.
     */
    private ArrayList<FrameLayout> pageLayouts;

    /**
     * Set to this activity in setupCustomIssue and handed to every CustomScrollPageView in its
     * setup call.
     */
    private PickerTouchListener pageListener;

    private GoogleApiClient apiClient;

    /**
     * Created with the activity, so its runnables run on the activity's thread; onPageDownloaded
     * uses it to defer page loads.
     */
    private Handler handler = new Handler();
    /**
     * Ensures the immediate load in instantiateItem happens once; later instantiations of the
     * start page wait for onPageDownloaded or onResume.
     */
    private boolean initialPageRendered = false;
    /**
     * Last selected pager position. It changes only at the end of onPageSelected, and onPause
     * reads it to log and persist progress.
     */
    private int currentPage;


    /**
     * Only the Issue travels in the intent under "issue"; initDownloader rebuilds the CustomIssue
     * from it.
     */
    public static Intent createIntent(Context context, CustomIssue customIssue) {
        Intent i = new Intent(context, ReadMagazineCustom.class);
        i.putExtra("issue", customIssue.getIssue());
        return i;
    }

    public static void start(Context context,
                             CustomIssue customIssue,
                             Bundle bundle) {

        // A null CustomIssue or a CustomIssue without an Issue launches nothing.
        if (customIssue != null && customIssue.getIssue() != null) {
            Intent starter = createIntent(context, customIssue);
            context.startActivity(starter, bundle);
        }
    }

    /**
     * Injects through the application component's reader subcomponent, which supplies issueFactory
     * and the other injected members.
     */
    @Override
    public void injectDependencies() {
        ((ReaderApplication) getApplication()).getAppComponent()
                .plus(new ReaderModule(this, null))
                .inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is set before initDownloader, whose setup steps configure the pager,
        // thumbnail list and seek bar.
        setContentView(R.layout.activity_read_magazine_custom);

        initDownloader(getIntent());

        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void initDownloader(final Intent intent) {

        issue = (Issue) intent.getParcelableExtra("issue");

        // Load the issue json into a CustomIssue object
        this.customIssue = issueFactory.loadCustomIssue(issue, true);

        // A null result ends the activity. The return matters because finish() does not stop this
        // method, and every later step dereferences customIssue.
        if (this.customIssue == null) {
            this.finish();
            return;
        }

        // setupCustomIssue runs before setupPager so that startPage and pageLayouts exist before
        // the adapter instantiates pages and initPager selects startPage.
        setOrientation(getScreenOrientation());
        setupToolbar();
        setupCustomIssue();
        setupPager();

        GoogleAnalyticsHelper.sendScreenView(context, "Read Custom Issue - " + issue.getName(), true);

        // Base download handling runs last, so callbacks such as onPageDownloaded that read
        // viewPager and pageLayouts find them ready.
        super.initDownloader(intent);
    }

    /*
     * Landscape issues are locked to sensor landscape (6), phones to sensor portrait (7),
     * anything else is left unspecified (-1).
     */
    int getScreenOrientation() {
        return customIssue.isLandscape() ? 6 : !appInfo.isTablet() ? 7 : -1;
    }

    private void setupCustomIssue() {

        if (customIssue != null) {
            this.pageListener = this;
            this.pageLayouts = new ArrayList<>();

            // Tapping a thumbnail moves the reader to that position through setCurrentPage.
            thumbnailList.setAdapter(new IssuePageAdapter(this, customIssue,
                    new IssuePageAdapter.PageClickListener() {
                        @Override
                        public void onPageClicked(int position) {
                            ReadMagazineCustom.this.setCurrentPage(position);
                        }
                    }));
            // The seek bar range equals the number of scroll pages, so an issue with 12 scroll
            // pages gets a max of 12.
            pageSeekBar.setMax(customIssue.getScrollPages().size());

            // Resume from the last read page if enabled
            if (preferenceStore.isReturnToLast()) {
                // Reads the value that onPageSelected and onPause store with setLastPageReadStatic
                // under the same true flag.
                startPage = ReaderPrefs.getLastPageRead(context, issue, true);
            } else {
                startPage = 0;
            }
            // currentPage starts equal to startPage, so the first onPageSelected reports the start
            // page as the page being left.
            currentPage = startPage;
            loadHyperlinks();
        }
    }

    private void loadHyperlinks() {
        // The request is asynchronous; audio pickers are set up only when a response arrives.
        dataService.loadIssueHyperlinks(context, customIssue.getIssue(), new Response.Listener<GetIssueHyperlinks>() {
            @Override
            public void onResponse(GetIssueHyperlinks getIssueHyperlinks) {
                // A null response or a null value is ignored, and the error listener does nothing,
                // so audio pickers stay unset in those cases.
                if (getIssueHyperlinks != null && getIssueHyperlinks.value != null) {
                    ReadMagazineCustom.this.setupAudioPickers(getIssueHyperlinks.value);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, true, false);
    }

    protected void setupPager() {
        initPager();
    }

    private void initPager() {
        // Pages are built lazily by the adapter as the pager asks for positions.
        ScrollPagesAdapter adapter = new ScrollPagesAdapter();
        viewPager.setAdapter(adapter);
        // The change listener is attached to the indicator rather than the pager, and the
        // indicator drives all page-change handling below.
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentPage still holds the old position here and is updated only at the end, so
                // tracking and logPageRead both see the page being left.
                int previousPage = ReadMagazineCustom.this.getPageForItem(ReadMagazineCustom.this.currentPage);
                int newPage = ReadMagazineCustom.this.getPageForItem(position);
                boolean isCustom;
                // customIssue is always set by the time the pager exists, because initDownloader
                // finishes first when it is null, so this reports true.
                if (ReadMagazineCustom.this.customIssue != null) {
                    isCustom = true;
                } else {
                    isCustom = false;
                }
                PageChangeEvents.broadcast(ReadMagazineCustom.this.context, previousPage, newPage,
                        ReadMagazineCustom.this.issue, isCustom);
                // Clears any earlier disallow-intercept request so the pager can take horizontal
                // swipes again on the new page.
                ReadMagazineCustom.this.viewPager.requestDisallowInterceptTouchEvent(false);
                // Persists every selection at once, not only on pause.
                ReaderPrefs.setLastPageReadStatic(ReadMagazineCustom.this.context, ReadMagazineCustom.this.issue,
                        position, true);
                // Resets every child the pager holds, the new page included. Each child is handled
                // in its own try, so one failure is printed and the loop moves on.
                int i = ReadMagazineCustom.this.viewPager.getChildCount();
                for (int j = 0; j < i; j++) {
                    try {
                        CustomScrollPageView page = (CustomScrollPageView) ((FrameLayout) ReadMagazineCustom.this.viewPager.getChildAt(j))
                                .getChildAt(1);
                        if (page != null) {
                            page.resetPage();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    // Passing the new position, which equals the current item, makes
                    // onPageDownloaded show that page and schedule its delayed load.
                    ReadMagazineCustom.this.onPageDownloaded(position);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Logs the page being left before currentPage takes the new position.
                ReadMagazineCustom.this.logPageRead(ReadMagazineCustom.this.currentPage);
                ReadMagazineCustom.this.currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Selecting startPage here fires onPageSelected when the target differs from the pager's
        // current position.
        pageIndicator.setCurrentItem(startPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewPager != null) {
            viewPager.requestDisallowInterceptTouchEvent(false);
            // onPause cancelled the scroll pages' full-image loads, so the current page loads again
            for (FrameLayout layout : pageLayouts) {
                // Matches the page view by its pageIndex against the pager's current position;
                // pages for other positions stay unloaded until selected.
                CustomScrollPageView scrollPage = (CustomScrollPageView) layout.getChildAt(1);
                if (scrollPage.pageIndex == viewPager.getCurrentItem()) {
                    scrollPage.loadPage();
                }
            }
        }
        // Sent on every resume, not only the first open.
        if (analytics != null) {
            analytics.trackIssueOpened(context, issue.getName(), issue.getTitleId(),
                    getResources().getConfiguration(), issue.getId(), true);
        }
    }

    @Override
    public void onPickerTouch(MotionEvent e, int viewWidth, int viewHeight) {
        // A tap is offered to onViewSwipe first. It falls through to the base behaviour when the
        // toolbar is showing, when there is no event, or when onViewSwipe did not take it.
        if (isInteractive() || e == null || !onViewSwipe(e, viewWidth, viewHeight)) {
            super.onPickerTouch(e, viewWidth, viewHeight);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Hide menu entries that do not apply to custom issues
        try {
            menu.findItem(R.id.menu_bookmarks).setVisible(false);
            menu.findItem(R.id.menu_search).setVisible(false);
            menu.findItem(R.id.menu_text_view).setVisible(false);
            menu.findItem(R.id.menu_contents).setVisible(false);
            menu.findItem(R.id.menu_print).setVisible(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns true so the menu, with the hidden entries removed, is shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled;
        // Share is handled here with no bitmap; every other item goes to the base reader.
        if (id == R.id.menu_share) {
            shareBitmap((Bitmap) null);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPickerBind(Picker picker, int page, View view) {
        // The page-jump target is encoded in the picker name. For "12c", the digits give 12 for
        // setCurrentPage and the rest gives "c". A name without digits makes Integer.valueOf throw
        // NumberFormatException.
        if (picker.getType().isPageJump()) {
            setCurrentPage(Integer.valueOf(picker.getName().replaceAll("\\D+", "")).intValue());
            String letter = picker.getName().replaceAll("\\d", "").toLowerCase();
            if (!letter.equals("")) {
                // A trailing letter selects the sub-page within the scroll page ('a' = 0)
                char ch = letter.charAt(0);
                // For 'c' (99) this gives 99 - 97 = 2, the third sub-page.
                int pos = ch - 97;
                // Position 0 only jumps the page; no scroll inside it is done.
                if (pos != 0) {
                    // Finds the live view for the pager's current item; if none is in pageLayouts
                    // the method returns without scrolling.
                    Iterator<FrameLayout> iterator = pageLayouts.iterator();
                    CustomScrollPageView scrollPage;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }
                        scrollPage = (CustomScrollPageView) iterator.next().getChildAt(1);
                    } while (scrollPage.pageIndex != viewPager.getCurrentItem());
                    scrollPage.scrollToPage(pos);
                }
            }
        } else {
            // The base reader handles the picker first; the branches below then adjust hotspot
            // visibility across the whole issue.
            super.onPickerBind(picker, page, view);
            Picker.Type type = picker.getType();
            // Scans every picker on every page. The target whose id equals this picker's element
            // id either launches full-screen media (video from 0, or a gallery) or toggles its
            // visibility, and every other picker is hidden. So at most that one target stays
            // visible.
            if (type.isHotSpot()) {
                for (CustomScrollPage scrollPages : customIssue.getScrollPages()) {
                    for (CustomPage customPage : scrollPages.getCustomPages()) {
                        for (Picker picker1 : customPage.getPicker()) {
                            if (picker1.getId() == picker.getPickerElementId()) {
                                if (picker1.getSettings().isFullScreenHotSpot()) {
                                    if (picker1.getType().isVideo()) {
                                        VideoPlayer.startVideoAt(context, customIssue.getIssue(), picker1, 0);
                                        continue;
                                    }
                                    if (picker1.getType().isGallery()) {
                                        PickerActivity.startGallery(context, customIssue.getIssue(), picker1, 0, true, view);
                                    }
                                    continue;
                                }
                                picker1.setHotSpotVisible(!picker1.isHotSpotVisible());
                                continue;
                            }
                            picker1.setHotSpotVisible(false);
                        }
                    }
                }
            } else if (type.isMultiHotSpot()) {
                // Toggles each listed overlay without hiding the others. An id listed twice
                // toggles twice and ends unchanged.
                for (Integer integer : picker.getListOverlayItems()) {
                    int pickerId = integer;
                    for (CustomScrollPage scrollPages : customIssue.getScrollPages()) {
                        for (CustomPage customPage : scrollPages.getCustomPages()) {
                            for (Picker picker1 : customPage.getPicker()) {
                                if (picker1.getId() == pickerId) {
                                    picker1.setHotSpotVisible(!picker1.isHotSpotVisible());
                                }
                            }
                        }
                    }
                }
            } else if (type.isCloseButton()) {
                // Looks for the picker that opened this close button by its overlay parent id. The
                // break leaves only the innermost loop, so if several pickers share that id, the
                // last one in scan order is kept.
                Picker openingHotspot = null;
                for (CustomScrollPage scrollPages : customIssue.getScrollPages()) {
                    for (CustomPage customPage : scrollPages.getCustomPages()) {
                        for (Picker picker1 : customPage.getPicker()) {
                            if (picker1.getId() == picker.getOverlayParentId()) {
                                openingHotspot = picker1;
                                break;
                            }
                        }
                    }
                }
                // With no parent found nothing is hidden, but the refresh below still runs.
                if (openingHotspot != null) {
                    // A single-hotspot parent hides the picker named by the close button's own
                    // element id; a multi-hotspot parent hides every overlay it lists.
                    if (openingHotspot.getType().isHotSpot()) {
                        for (CustomScrollPage scrollPages : customIssue.getScrollPages()) {
                            for (CustomPage customPage : scrollPages.getCustomPages()) {
                                for (Picker picker1 : customPage.getPicker()) {
                                    if (picker1.getId() == picker.getPickerElementId()) {
                                        picker1.setHotSpotVisible(false);
                                    }
                                }
                            }
                        }
                    } else if (openingHotspot.getType().isMultiHotSpot()) {
                        for (Integer integer : openingHotspot.getListOverlayItems()) {
                            int pickerId = integer;
                            for (CustomScrollPage scrollPages : customIssue.getScrollPages()) {
                                for (CustomPage customPage : scrollPages.getCustomPages()) {
                                    for (Picker picker1 : customPage.getPicker()) {
                                        if (picker1.getId() == pickerId) {
                                            picker1.setHotSpotVisible(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Visibility flags changed above take effect only once each live page refreshes its
            // pickers; a failure is printed and the rest of the refresh is abandoned.
            try {
                for (FrameLayout layout : pageLayouts) {
                    CustomScrollPageView scrollPage = (CustomScrollPageView) layout.getChildAt(1);
                    if (scrollPage != null) {
                        scrollPage.refreshPickers();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs and persists the current position before the pages are paused, so reopening can
        // resume here.
        logPageRead(currentPage);
        ReaderPrefs.setLastPageReadStatic(context, issue, currentPage, true);
        pauseScrollPages();
    }

    public void pauseScrollPages() {
        // Walks the pager's children rather than pageLayouts and pauses each page view it finds.
        int i = viewPager.getChildCount();
        for (int j = 0; j < i; j++) {
            try {
                // Pages created by ScrollPagesAdapter are FrameLayouts with the page view at
                // index 1, so this branch matches only children of that type.
                if (viewPager.getChildAt(j) instanceof FrameLayout) {
                    CustomScrollPageView page = (CustomScrollPageView) ((FrameLayout) viewPager.getChildAt(j))
                            .getChildAt(1);
                    if (page != null) {
                        page.pause();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected int getThumbnailBarHeight() {
        // Issues with vertical pages get the taller thumbnail bar dimension.
        return customIssue.hasVerticalPages()
                ? getResources().getDimensionPixelSize(R.dimen.reader_thumbnail_height_vertical)
                : getResources().getDimensionPixelSize(R.dimen.reader_thumbnail_height);
    }

    @Override
    protected boolean isIssueDownloaded() {
        // 99 percent or more counts as downloaded: 99 returns true and 98 returns false.
        return IssueStorage.getCustomDownloadPercent(context, customIssue) >= 99;
    }

    @Override
    protected void startDownload() {
        downloadManager.downloadCustomIssue(context, customIssue, true);
    }

    @Override
    protected void onPageDownloaded(final int page) {
        Logger.logDebug("ReadMagazineCustom", "onPageDownloaded: " + page);
        // Only the currently selected page reacts. Other pages are handled when onPageSelected
        // calls this with their position.
        int selectedPage = viewPager.getCurrentItem();
        if (selectedPage == page) {
            Logger.logDebug("ReadMagazineCustom", "Loading custom page: " + page);
            // Dropping pending runnables keeps only the latest request: swiping to page 3 and then
            // to page 4 within 750 ms loads only page 4.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (FrameLayout layout : ReadMagazineCustom.this.pageLayouts) {
                        CustomScrollPageView scrollPage = (CustomScrollPageView) layout.getChildAt(1);
                        // The lookup happens when the runnable runs, so a page destroyed in the
                        // meantime is simply not loaded.
                        if (scrollPage.pageIndex == page) {
                            scrollPage.loadPage();
                            break;
                        }
                    }
                }
            }, 750L);
            // The page is shown at once while its full load waits for the delayed runnable.
            Iterator<FrameLayout> iterator = pageLayouts.iterator();
            CustomScrollPageView scrollPage;
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                scrollPage = (CustomScrollPageView) iterator.next().getChildAt(1);
            } while (scrollPage.pageIndex != page);
            scrollPage.showPage();
        }
    }

    @Override
    protected int getTotalPages() {
        // Page total used by the base reader's download progress, taken from the issue's download
        // page count.
        return customIssue.getNumDownloadPages();
    }

    @Override
    protected int getDownloadedPageCount() {
        // Downloaded pages are counted from storage for this custom issue.
        return IssueStorage.countCustomDownloadedPages(context, customIssue);
    }

    @Override
    protected Bitmap getPageBitmap(int page) {
        // Page bitmaps come from the reader component at low quality.
        return readerComponent.getBitmap(Quality.LOW, page);
    }

    /**
     * Each position maps to one scroll page, and the FrameLayout itself is the key object returned
     * to the pager.
     */
    private class ScrollPagesAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Destroys the page view, detaches the layout and removes it from pageLayouts so the
            // list keeps matching the pager's live pages.
            FrameLayout fl = (FrameLayout) object;
            ((CustomScrollPageView) fl.getChildAt(1)).destroy();
            container.removeView(fl);
            ReadMagazineCustom.this.pageLayouts.remove(fl);
        }

        @Override
        public int getCount() {
            return ReadMagazineCustom.this.customIssue.getScrollPages().size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching; the layout is added to the container explicitly below.
            FrameLayout root = (FrameLayout) LayoutInflater.from(ReadMagazineCustom.this.context)
                    .inflate(R.layout.item_custom_scroll_page, container, false);
            ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
            // The indeterminate tint setters exist only from Lollipop on, so older devices keep
            // the default colour.
            if (DeviceInfo.isLollipopOrLater()) {
                progressBar.setIndeterminateTintMode(PorterDuff.Mode.SRC_IN);
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(ReadMagazineCustom.this.getResources()
                        .getColor(R.color.reader_progress)));
            }
            CustomScrollPageView scrollPage = new CustomScrollPageView(ReadMagazineCustom.this.context);
            // Later lookups match pages by pageIndex against pager positions, so the position
            // passed here ties the view to its slot.
            scrollPage.setup(ReadMagazineCustom.this.customIssue.getScrollPages().get(position),
                    ReadMagazineCustom.this.customIssue, ReadMagazineCustom.this.viewPager,
                    ReadMagazineCustom.this.pageListener, position, ReadMagazineCustom.this.analytics);
            // The start page is loaded right away the first time it is created
            if (!ReadMagazineCustom.this.initialPageRendered && position == ReadMagazineCustom.this.startPage) {
                ReadMagazineCustom.this.initialPageRendered = true;
                scrollPage.loadPage();
                scrollPage.showPage();
            }
            // -1 is MATCH_PARENT for both width and height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
            // && binds tighter than ||, so the margin applies to a jump page in portrait mode, or
            // to any scroll page with exactly one custom page whatever the mode.
            if (ReadMagazineCustom.this.pageLayoutResolver.resolveForActivity(ReadMagazineCustom.this,
                    ReadMagazineCustom.this.issue) == OrientationResolver.LayoutMode.PORTRAIT
                    && ReadMagazineCustom.this.customIssue.getScrollPages().get(position).getIsJump()
                    || ReadMagazineCustom.this.customIssue.getScrollPages().get(position).getCustomPages()
                    .size() == 1) {
                lp.setMargins(0, getVerticalMargin(), 0, getVerticalMargin());
                // 2 is View.OVER_SCROLL_NEVER.
                scrollPage.setOverScrollMode(2);
            }
            scrollPage.setLayoutParams(lp);
            root.addView(scrollPage);
            ReadMagazineCustom.this.pageLayouts.add(root);
            // Added at index 0 of the container; the pager positions pages itself.
            container.addView(root, 0);
            return root;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No adapter state is saved, and restoreState ignores any it receives.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        /*
         * Vertical margin that centres a page of the source bitmap size inside the pager.
         */
        private int getVerticalMargin() {
            int bitmapWidth;
            int bitmapHeight;
            // High-resolution screens use double the base page size, and landscape issues swap
            // width and height, for example 1536 by 2008 in portrait.
            if (ReadMagazineCustom.this.deviceInfo.getScreenSize() == DeviceInfo.ScreenSize.HIGHRES) {
                if (!ReadMagazineCustom.this.customIssue.isLandscape()) {
                    bitmapWidth = 1536;
                } else {
                    bitmapWidth = 2008;
                }
                if (!ReadMagazineCustom.this.customIssue.isLandscape()) {
                    bitmapHeight = 2008;
                } else {
                    bitmapHeight = 1536;
                }
            } else {
                if (!ReadMagazineCustom.this.customIssue.isLandscape()) {
                    bitmapWidth = 768;
                } else {
                    bitmapWidth = 1004;
                }
                if (!ReadMagazineCustom.this.customIssue.isLandscape()) {
                    bitmapHeight = 1004;
                } else {
                    bitmapHeight = 768;
                }
            }
            // Example: a 1536 by 2008 page in a 1080 by 1920 pager gives xFactor 1.422 and yFactor
            // 1.046.
            float xFactor = (float) bitmapWidth / ReadMagazineCustom.this.viewPager.getWidth();
            float yFactor = (float) bitmapHeight / ReadMagazineCustom.this.viewPager.getHeight();
            // Taking the larger factor fits the page inside both dimensions: 2008 / 1.422 gives a
            // factoredHeight of 1411.
            float factor = Math.max(xFactor, yFactor);
            int factoredHeight = (int) (bitmapHeight / factor);
            int margin = 0;
            // Only leftover height is split; (1920 - 1411) / 2 gives a margin of 254. A page that
            // fills the full height gets 0.
            if (ReadMagazineCustom.this.viewPager.getHeight() > factoredHeight) {
                margin = (ReadMagazineCustom.this.viewPager.getHeight() - factoredHeight) / 2;
            }
            return margin;
        }
    }
}
