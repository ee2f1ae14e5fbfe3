/*
 * Shows an epub's articles one per page in a swipeable pager, opened at a chosen article and
 * optionally running a search in that first page. The intent names the start article, and
 * handleIntent rebuilds the adapter and counts through the sections to find its index. Page
 * changes update the title and the open-page item, and report how long the page left behind was
 * read with its highest recorded read percentage. The top toolbar and, on phones, the bottom split
 * toolbar can be dragged, toggled, or hidden after a delay. A popup seek bar sets the text size
 * for the pages in memory.
 */
package com.dorvavo.epubreader.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.dorvavo.epubreader.model.EPub;
import com.dorvavo.epubreader.model.EpubArticle;
import com.dorvavo.epubreader.model.MapPage;
import com.dorvavo.epubreader.model.Section;
import com.dorvavo.epubreader.ui.menu.SplitToolbar;
import com.dorvavo.epubreader.ui.reader.EpubArticleFragment;
import com.dorvavo.epubreader.ui.views.WebViewSearch;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.animation.ActivityTransitions;
import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.di.ContextModule;
import com.dorvavo.magclonerreader.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class ActivityArticlePager extends ActivityBaseEpub{

    private static final String TAG = "ActivityArticlePager";

    /**
     * Intent extra keys for the start article and the optional search query.
     */
    private static final String ARTICLE_KEY = "article";
    private static final String SEARCH_KEY = "search";

    /**
     * Time of the last show or hide; canToggleToolbar refuses a toggle within TOGGLE_GUARD_MS of
     * it.
     */
    private long lastToggleTime = 0;
    /**
     * Delay before toolbars shown with auto-hide slide away again.
     */
    private static final long HIDE_DELAY_MS = 3000;
    private static final int TOGGLE_GUARD_MS = 250;

    /**
     * Runs the delayed hide; showToolbar removes any pending hide before posting a new one.
     */
    private Handler handler = new Handler();

    private ViewPager pager;
    private ArticlePagerAdapter pagerAdapter;
    /**
     * Pager index of the intent's article, and the only page that gets the search query.
     */
    private int startPosition;
    private String searchQuery;
    private MenuItem hideableMenuItem;
    /**
     * True while onCreateOptionsMenu runs, so updateTitleForPage does not ask for another rebuild.
     */
    private boolean creatingOptionsMenu = false;
    private PopupWindow textSizePopup;
    private SeekBar textSizeSeekBar;
    /**
     * Highest read percentage seen for each page index, created on the first write.
     */
    private HashMap<Integer, Integer> readPercentages;

    @Inject
    AnalyticsReporter analyticsReporter;

    /**
     * When timing of the current page began; 0 means timing has not begun, and trackPageRead then
     * reports nothing.
     */
    private long pageStartTime = 0;
    /**
     * Page whose read time is being measured; it lags the pager until trackPageRead moves it
     * forward.
     */
    private int currentPage = 0;

    /**
     * Opens the pager with no search query.
     */
    public static void start(Context callingContext, Issue issue, EPub epub, EpubArticle article, Bundle options, int toolbarColour){
        startWithSearch(callingContext, issue, epub, article, null, options, toolbarColour );
    }

    /**
     * Packs the issue, epub, start article, query (which may be null) and toolbar colour into the
     * intent; options carry the transition.
     */
    public static void startWithSearch(Context callingContext, Issue issue, EPub epub, EpubArticle article, String searchQuery, Bundle options, int toolbarColour){
        Intent startIntent = new Intent(callingContext, ActivityArticlePager.class);
        startIntent.putExtra("issue", issue);
        startIntent.putExtra("epub", epub);
        startIntent.putExtra(ARTICLE_KEY, article);
        startIntent.putExtra(SEARCH_KEY, searchQuery);
        startIntent.putExtra("toolbarcolour", toolbarColour);
        callingContext.startActivity(startIntent, options);
    }

    @Override
    public void injectDependencies() {
        ((ReaderApplication)getApplication()).getAppComponent()
                .plus(new ContextModule(this))
                .inject(this);
    }

    /**
     * Views and menus are set up before handleIntent, which needs the pager found in setupToolbar.
     * Timing starts only after the start page is set, so a page-selected event from that jump
     * finds pageStartTime still 0 and reports nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activityArticlePager);

        setupToolbar();
        setupSplitToolbarMenu();
        setupTextSizePopup();

        handleIntent(getIntent());

        pageStartTime = System.currentTimeMillis();
    }

    /**
     * A new intent builds a fresh adapter, which resets its search flag, so the new query is
     * applied to the new start page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * A fresh adapter starts with no cached fragments.
     */
    private void setupPager(){
        pagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
    }

    @Override
    protected void setupToolbar() {
        splitToolbar = (SplitToolbar) findViewById(AppResources.ViewIds.splitToolbar);
        super.setupToolbar();
        pager = (ViewPager)findViewById(AppResources.ViewIds.articlePager);
        // Each selected page updates the title and closes out the read time of the page left
        // behind.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.logVerbose(TAG, "pageScrolled : " + position);
            }

            @Override
            public void onPageSelected(int position) {
                Logger.logVerbose(TAG, "Page Selected " + position + "Current page: " + pager.getCurrentItem());
                updateTitleForPage(position);
                trackPageRead(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Titles the toolbar from the article at the pager index, hides the open-page item for hidden
     * articles, then asks for the menu to be rebuilt.
     */
    private void updateTitleForPage(int position){
        EpubArticle article = epub.getArticle(position);
        if (getSupportActionBar() != null && article != null) {
            getSupportActionBar().setTitle(article.getToolbarTitle());
        }
        if (hideableMenuItem != null && article != null) {
            hideableMenuItem.setVisible(!article.isHidden());
            if (!creatingOptionsMenu) {
                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Reports the read time of currentPage, not of the new position, then starts timing the new
     * one. The time is truncated to whole seconds: 2500 ms gives 2 and is sent, while 900 ms gives
     * 0 and is only logged. The page is sent one-based, so index 4 is reported as page 5, along
     * with its highest recorded read percentage or 0.
     */
    private void trackPageRead(int position){
        Logger.logVerbose(TAG, "Send analytics mPosition: " + position );

        if (pageStartTime > 0) {
            long readTime = ((System.currentTimeMillis() - pageStartTime)/1000);
            if (readTime >= MIN_READ_SECONDS) {
                analyticsReporter.trackEpubArticleReadTime(context,
                        issue.getTitleId(),
                        issue.getId(),
                        currentPage + 1,
                        getResources().getConfiguration(),
                        readTime,
                        getReadPercentage(currentPage));
                Logger.logVerbose(TAG, "Sending page read time for page: " + (currentPage + 1) + ". Read time: " + readTime + ". Read percent: " + getReadPercentage(currentPage));
            } else {
                Logger.logVerbose(TAG, "Read time too short");
            }
        }

        currentPage = position;
        pageStartTime = System.currentTimeMillis();
    }

    /**
     * Phones get the tools menu in the bottom split toolbar; tablets inflate it into the options
     * menu instead.
     */
    private void setupSplitToolbarMenu(){
        if (!appInfo.isTablet()) {
            splitToolbar.inflateMenu(AppResources.MenuIds.articleTools);
            splitToolbar.setVisibility(View.VISIBLE);
            splitToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return handleMenuItem(item);
                }
            });
        }
    }

    /**
     * Counts articles across all sections in order, hidden ones included, until the id matches,
     * and that count becomes the pager index. Example: sections [a1, a2] and [b1] with b1
     * requested give index 2. If no id matches, the count ends at the total number of articles.
     */
    private void handleIntent(Intent intent){
        EpubArticle inArticle = intent.getParcelableExtra(ARTICLE_KEY);
        searchQuery = intent.getStringExtra(SEARCH_KEY);

        setupPager();

        startPosition = 0;
        ArrayList<Section> sections = epub.getSections();
        outerloop:
        for (Section section : sections) {
            for (EpubArticle article : section.getArticles()) {
                if (article.getId().equals(inArticle.getId())) {
                    break outerloop;
                }

                startPosition++;
            }
        }

        pager.setCurrentItem(startPosition);
        getSupportActionBar().setTitle(inArticle.getToolbarTitle());
    }

    /**
     * The hideable item is looked up after both menus are inflated, so updateTitleForPage can set
     * its visibility for the current page.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(AppResources.MenuIds.articleMain, menu);
        if (appInfo.isTablet()) {
            getMenuInflater().inflate(AppResources.MenuIds.articleTools, menu);
        }

        this.hideableMenuItem = menu.findItem(AppResources.ViewIds.actionOpenPage);
        creatingOptionsMenu = true;
        updateTitleForPage(pager.getCurrentItem());
        creatingOptionsMenu = false;

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return handleMenuItem(item);
    }

    @Override
    protected boolean handleMenuItem(MenuItem item){
        boolean handled = true;

        showToolbars(false);

        // Home returns to the issue's main epub screen and closes this one.
        if (item.getItemId() == android.R.id.home) {
            EpubActivityMain.launch(context,
                    issue);
            finish();
        } else if (item.getItemId() == AppResources.ViewIds.actionTextSize){
            // text size
            dismissSearch();
            // The text size action may have no view of its own in the layout, so a fallback anchor
            // is used for the popup.
            View toolbarView = findViewById(AppResources.ViewIds.actionTextSize);
            if (toolbarView == null){
                toolbarView = findViewById(AppResources.ViewIds.textSizeFallbackAnchor);
            }
            showTextSizePopup(toolbarView);
        } else if (item.getItemId() == AppResources.ViewIds.actionOpenPage){
            // open the reader at the page mapped to the current article
            int pageNumber = 0;
            // The reader opens at the page mapped to the current article, or at page 0 when the
            // article or its mapping is missing.
            EpubArticle article = epub.getArticle(pager.getCurrentItem());
            if(article != null){
                MapPage mapPage = epub.getMapPage(article);
                if (mapPage != null) {
                    pageNumber = mapPage.getPageNumber();
                }
            }
            issueOpener.openIssueWithOptions(issue, ActivityTransitions.getCustomTransitionBundle(this), pageNumber, "Epub", 1);
        } else {
            handled = super.handleMenuItem(item);
        }

        return handled;
    }

    /**
     * Slides a toolbar off its edge by its own height, up for the top toolbar and down for the
     * bottom one. Nothing happens when the toolbar is already hidden, or when the current page's
     * fragment exists and is not scrolled.
     */
    public void hideToolbar(Toolbar toolbar, boolean isTop){
        if (isToolbarVisible()) {
            EpubArticleFragment fragmentArticle = pagerAdapter.getFragment(pager.getCurrentItem());
            if (fragmentArticle == null || fragmentArticle.isScrolled()) {
                int multiplier = isTop ? -1 : 1;
                int distance = multiplier * toolbar.getHeight();
                toolbar.animate().translationY(distance)
                        .setInterpolator(new AccelerateInterpolator(2.0f))
                        .start();
                lastToggleTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * True once more than 250 ms have passed since the last show or hide.
     */
    public boolean canToggleToolbar(){
        return (System.currentTimeMillis() - lastToggleTime > TOGGLE_GUARD_MS);
    }

    /**
     * Only the main toolbar is checked, and only its rest position 0 counts as visible, so a
     * partly dragged toolbar counts as hidden.
     */
    private boolean isToolbarVisible(){
        return toolbar.getTranslationY() == 0;
    }

    /**
     * Animates back to 0 if hidden, always updates the toggle time and removes any pending hide;
     * with shouldHide, a new hide is posted for 3000 ms later.
     */
    private void showToolbar(Toolbar toolbar, boolean shouldHide){
        if (!isToolbarVisible()) {
            toolbar.animate().translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2.0f))
                    .start();
        }
        lastToggleTime = System.currentTimeMillis();

        handler.removeCallbacks(hideToolbarsRunnable);
        if (shouldHide) {
            handler.postDelayed(hideToolbarsRunnable, HIDE_DELAY_MS);
        }
    }

    /**
     * Drags both toolbars by the same scroll delta, in opposite directions for top and bottom.
     */
    public void moveToolbars(float change){
        moveToolbar(toolbar, true, change);
        moveToolbar(splitToolbar, false, change);
    }

    /**
     * The top toolbar is kept between minus its height and 0, the bottom one between 0 and its
     * height; a positive change moves both toward 0. Example, height 100: top at -50 with change
     * 30 goes to -20, and with change 80 is clamped to 0; bottom at 50 with change 30 goes to 20.
     */
    private void moveToolbar(Toolbar toolbar, boolean isUp, float change){
        if (toolbar != null) {
            float translation = toolbar.getTranslationY();
            if (isUp) {
                translation += change;
            } else {
                translation -= change;
            }

            int limit = isUp ? -1 * toolbar.getHeight() : toolbar.getHeight();
            if (isUp) {
                translation = Math.min(0, Math.max(limit, translation));
            } else {
                translation = Math.max(0, Math.min(limit, translation));
            }

            Logger.logVerbose(TAG, "Moving toolbar: " + translation);
            toolbar.setTranslationY(translation);
        }
    }

    /**
     * Toggles the toolbars: hides them if the main toolbar is at rest, otherwise shows them with
     * auto-hide.
     */
    public void applyTranslucentStatusBar() {
        if (isToolbarVisible()) {
            hideToolbars();
        } else showToolbars(true);
    }

    public void showToolbars(boolean shouldHide) {
        showToolbar(toolbar, shouldHide);
        if (!appInfo.isTablet()) {
            showToolbar(splitToolbar, shouldHide);
        }
    }

    private void hideToolbars() {
        hideToolbar(toolbar, true);
        if (!appInfo.isTablet()) {
            hideToolbar(splitToolbar, false);
        }
    }

    /**
     * Ignores the caller's animation flag and checks without animating; the result is true only if
     * the split toolbar, when present, is also shown.
     */
    @Override
    protected boolean areToolbarsShown(Toolbar toolbar, Boolean shouldAnimate){
        boolean shown = super.areToolbarsShown(toolbar, false);
        if (splitToolbar != null) {
            shown = super.areToolbarsShown(splitToolbar, false) && shown;
        }
        return shown;
    }

    /**
     * Creates one article fragment per pager index and records the live ones by position, so the
     * activity can reach the visible page and its neighbours.
     */
    private class ArticlePagerAdapter extends FragmentStatePagerAdapter{

        private final SparseArray<EpubArticleFragment> fragmentsByPosition = new SparseArray<>();
        /**
         * Makes the search run only on the first creation of the start page; if that fragment is
         * destroyed and rebuilt, it opens without the search.
         */
        private boolean searchApplied = false;

        public ArticlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public EpubArticleFragment getFragment(int position){
            return fragmentsByPosition.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            EpubArticle article = epub.getArticle(position);
            EpubArticleFragment frag = EpubArticleFragment.newInstance(article, epub.getBasePath(), toolbarColour, position);
            if (position == startPosition && searchQuery != null && !searchApplied){
                frag.search(searchQuery);
                searchApplied = true;
            }
            return frag;
        }

        /**
         * Records here rather than in getItem because a fragment restored from saved state comes
         * back through this method without getItem being called.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final EpubArticleFragment fragment = (EpubArticleFragment) super.instantiateItem(container, position);
            fragmentsByPosition.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return epub.getArticleCount();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragmentsByPosition.remove(position);
        }
    }

    private Runnable hideToolbarsRunnable = new Runnable() {
        @Override
        public void run() {
            hideToolbars();
        }
    };

    /**
     * Builds the popup once, with a seek bar of five steps from 0 to 4. Only user drags change the
     * stored size, so setting the progress when the popup opens does not apply it again. A
     * background drawable is set because PopupWindow only dismisses on outside touches when it has
     * one.
     */
    private void setupTextSizePopup(){
        View textSizeView = LayoutInflater.from(this).inflate(AppResources.LayoutIds.popupTextSize,null);
        textSizeSeekBar = (SeekBar) textSizeView.findViewById(AppResources.ViewIds.textSizeSeekBar);
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){
                    int textSize = progressToTextSize(progress);
                    readerSettings.setTextSize(textSize);
                    applyTextSizeToPages();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        textSizeSeekBar.setMax(4);

        textSizePopup = new PopupWindow();
        textSizePopup.setContentView(textSizeView);
        textSizePopup.setWidth(getResources().getDimensionPixelSize(AppResources.DimenIds.textSizePopupWidth));
        textSizePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        textSizePopup.setBackgroundDrawable(new BitmapDrawable());
        textSizePopup.setOutsideTouchable(true);
        textSizePopup.setFocusable(true);
    }

    /**
     * Shows the popup below the anchor, then moves the seek bar to the stored size.
     */
    private void showTextSizePopup(View toolbarView){
        textSizePopup.showAsDropDown(toolbarView);

        int textSize = readerSettings.getTextSize();
        textSizeSeekBar.setProgress(textSizeToProgress(textSize));
    }

    /**
     * Maps sizes 60, 80, 120 and 140 to steps 0, 1, 3 and 4; any other size, such as 100 or 110,
     * gives the middle step 2.
     */
    private int textSizeToProgress(int textSize){
        int progress = 2; //default
        switch (textSize){
            case 60:
                progress = 0;
                break;
            case 80:
                progress = 1;
                break;
            case 120:
                progress = 3;
                break;
            case 140:
                progress = 4;
                break;
        }
        return progress;
    }

    /**
     * Reverse of textSizeToProgress: steps 0 to 4 give 60, 80, 100, 120 and 140, and any other
     * step falls back to 100.
     */
    private int progressToTextSize(int progress){
        int textSize = 100; //default
        switch (progress){
            case 0:
                textSize = 60;
                break;
            case 1:
                textSize = 80;
                break;
            case 3:
                textSize = 120;
                break;
            case 4:
                textSize = 140;
                break;
        }
        return textSize;
    }

    /**
     * Applies the zoom again to the current page and to the pages kept on each side of it. Indices
     * outside the list, such as -1 at page 0 with a limit of 1, find no fragment and are skipped.
     */
    private void applyTextSizeToPages(){
        int currentPos = pager.getCurrentItem();
        int offset = pager.getOffscreenPageLimit();
        for (int i = (currentPos - offset); i <= (currentPos + offset); i++){
            Logger.logVerbose("ArticlePager", "Changing text on page : " + i);
            EpubArticleFragment fragmentArticle = pagerAdapter.getFragment(i);
            if (fragmentArticle != null){
                fragmentArticle.applyTextZoom();
            }
        }
    }

    /**
     * Hides the current page's search bar, if it is showing, before the text size popup opens.
     */
    private void dismissSearch(){
        int currentPos = pager.getCurrentItem();
        EpubArticleFragment fragmentArticle = pagerAdapter.getFragment(currentPos);
        if (fragmentArticle != null){
            WebViewSearch searchView = fragmentArticle.getSearchView();
            if (searchView != null && searchView.isSearchShowing()){
                 searchView.hideSearch();
            }
        }
    }

    public int getToolbarHeight(){
        return toolbar.getHeight();
    }

    /**
     * currentPage is set to the visible page first, so the pause reports time for that page; the
     * timer then restarts at the moment of pausing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        currentPage = pager.getCurrentItem();
        trackPageRead(pager.getCurrentItem());
    }

    /**
     * Timing of the visible page starts again on return, so time spent away is not counted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AppResources.AnimationConstants.finishEnter, AppResources.AnimationConstants.finishExit);
    }

    /**
     * Shortest read time, in whole seconds, that gets reported.
     */
    private static final long MIN_READ_SECONDS = 1;
    /**
     * Keeps the highest percentage seen for a page; values outside 0 to 100 are logged and
     * dropped, and a lower value never replaces a higher one. Example: stored 40, then 30 leaves
     * 40, then 70 stores 70. It shares a lock with getReadPercentage, so the map is created and
     * read under one monitor.
     */
    public synchronized void setReadPercentage(int page, Integer percentage){
        if (readPercentages == null){
            readPercentages = new HashMap<>();
        }

        if (percentage <= 100 && percentage >= 0){
            Integer current = getReadPercentage(page);
            if (percentage > current) {
                readPercentages.put(page, percentage);
            }
        } else Logger.logError(TAG, "Read percentage out of range");
    }

    /**
     * Returns 0 when nothing has been stored for the page.
     */
    private synchronized Integer getReadPercentage(int page){
        return (readPercentages == null) ? 0 : (readPercentages.containsKey(page)) ? readPercentages.get(page) : 0;
    }
}
