/*
 * Decides, for each page shown in a magazine pager, whether readable article content exists for
 * it, and shows a floating button and a menu item that open that content. The source is chosen by
 * issue.getHasEPub(): either an EPub, which is downloaded first if it is not unpacked on disk and
 * then loaded in the background, or a list of text-mode articles read from a local database and,
 * if that is empty, fetched over the network and saved. The host must call setupMenu before menu
 * visibility can change, and onPageChanged on every page change. Both the button and the menu item
 * act on the page range found by the last onPageChanged call.
 */
package com.dorvavo.magclonerreader.reader.pages;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.epubreader.model.EPub;
import com.dorvavo.epubreader.model.EpubArticle;
import com.dorvavo.epubreader.model.MapArticle;
import com.dorvavo.epubreader.model.MapPage;
import com.dorvavo.epubreader.utils.EpubLoadTask;
import com.dorvavo.epubreader.ui.activities.ActivityArticlePager;
import com.dorvavo.epubreader.ui.activities.EpubActivityMain;
import com.dorvavo.magclonerreader.R;
import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.datamodel.GetHomeLayout;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.v5.Article;
import com.dorvavo.magclonerreader.datamodel.v5.GetTextMode;
import com.dorvavo.magclonerreader.di.ReaderModule;
import com.dorvavo.magclonerreader.downloaders.issue.EpubDownloadTask;
import com.dorvavo.magclonerreader.reader.helper.OrientationResolver;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.textReaderUi.TextModeDatabase;
import com.dorvavo.magclonerreader.textReaderUi.TextReaderActivity;
import com.dorvavo.magclonerreader.textReaderUi.TextReaderRoot;
import com.dorvavo.magclonerreader.animation.ActivityTransitions;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.Logger;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Implements the EPub load listener so loadEpub can pass this controller as the callback that
 * receives the loaded book.
 */
public class TextAndEpubController implements EpubLoadTask.EpubLoadListener {

    private static final String LOG_TAG = "TextAndEpubController";
    /**
     * Passed as the last argument to ActivityArticlePager.start in openEpubReader, where
     * openArticle passes titleColour instead.
     */
    private static final int INITIAL_VALUE = 0;
    private Context context;
    private Activity activity;
    private Issue issue;

    /**
     * The injected fields are filled by TextAndEpubController_MembersInjector when the constructor
     * runs the injection.
     */
    @Inject
    MagazineRequests readerRequests;
    @Inject
    LastReadIssueStore localIssueCache;
    @Inject
    IssueStorage fileTools;
    @Inject
    OrientationResolver orientationUtil;
    @Inject
    AppInfo appInfo;

    /**
     * Null until onEpubLoaded runs; every EPub path checks it or needs it loaded first.
     */
    private EPub epub;
    /**
     * Null or empty until the database or network supplies text-mode articles.
     */
    private ArrayList<Article> articles;

    /**
     * One-based page range of what is on screen, set by onPageChanged; in double-page landscape it
     * spans both pages of the spread.
     */
    private int articleStartPage;
    private int articleEndPage;

    private ViewPager pager;

    private FloatingActionButton fab;
    private MenuItem textModeMenuItem;

    /**
     * Result of the last onPageChanged check; drives the button, the menu item and which reader
     * openTextReader starts.
     */
    private boolean articleOnPage;

    private final OnTextEpubEvent listener;

    /**
     * Stays 0 until the home layout response arrives; only openArticle passes it on.
     */
    private int titleColour;

    public interface OnTextEpubEvent {
        void onContentReady();
    }

    /**
     * Injection runs before anything else because loadTextOrEpub and loadButtonColours use
     * injected fields. setupFab runs before loading so the button already exists, hidden, when a
     * load callback reaches onPageChanged.
     */
    public TextAndEpubController(final Context context, final Activity activity, final Issue issue, final ViewPager pager, final OnTextEpubEvent listener) {

        ((ReaderApplication) activity.getApplication()).getAppComponent().plus(new ReaderModule(context, issue)).inject(this);

        this.context = context;
        this.activity = activity;
        this.issue = issue;
        this.pager = pager;
        this.listener = listener;

        setupFab();

        loadTextOrEpub();

        loadButtonColours();

    }

    /**
     * The button may be absent from the layout; fab then stays null and every fab method skips its
     * work.
     */
    private void setupFab() {
        fab = (FloatingActionButton) activity.findViewById(R.id.fab_text_mode);
        if(fab != null){
            fab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(issue.getHasEPub()){
                        openEpubReader();
                    }else{
                        openTextReader();
                    }
                }
            });

            // Starting hidden means the first showFab sees a non-visible button and plays the grow
            // animation.
            fab.setVisibility(View.GONE);
        }
    }

    public void setupMenu(final Menu menu){
        textModeMenuItem = menu.findItem(R.id.action_text_mode);
    }

    /**
     * For an EPub issue the item is shown once the book is loaded, even on pages without articles;
     * openEpubReader then falls back to the whole-book activity when no article is found for the
     * page.
     */
    public void updateMenuVisibility(){
        setTextModeItemVisible(articleOnPage || (issue.getHasEPub() && epub != null));
    }

    /**
     * Returns true only for the text-mode item, so the host can pass other items on to its own
     * handling.
     */
    public boolean handleMenuItem(final MenuItem item){
        boolean handled = false;

        if(item.getItemId() == R.id.action_text_mode){
            handled = true;
            if(issue.getHasEPub()){
                openEpubReader();
            }else{
                openTextReader();
            }
        }

        return handled;
    }

    /**
     * Before setupMenu the item is null and only the log line runs.
     */
    public void setTextModeItemVisible(Boolean visible) {
        if(textModeMenuItem != null){
            textModeMenuItem.setVisible(visible);
        }
        Logger.logVerbose(LOG_TAG, "Setting textmode actionbar item visible: "+visible);
    }

    /**
     * The text branch reads the database synchronously on the calling thread; only the network
     * fallback is asynchronous.
     */
    private void loadTextOrEpub() {
        if (issue.getHasEPub()) {
            if (fileTools.hasUnpackedEpub(issue)) {
                loadEpub();
            } else {
                EpubDownloadTask epubDownloadTask = new EpubDownloadTask(context, issue, new EpubDownloadTask.EpubDownloadListener() {
                    @Override
                    public void onProgress(double percentage) {

                    }

                    @Override
                    public void onDownloadSucceeded() {
                        loadEpub();
                    }

                    @Override
                    public void onDownloadFailed() {

                    }
                });
                // SERIAL_EXECUTOR runs this download after any other serial tasks, one at a time.
                // On failure epub stays null, so the EPub button and menu item stay hidden.
                epubDownloadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        } else {
            TextModeDatabase db = new TextModeDatabase(context);
            db.open();
            articles = db.loadArticles(issue.getId());
            db.close();
            // The network is asked only when the local copy has nothing, so saved articles are
            // reused on later opens.
            if (articles == null || articles.size() == 0) {
                readerRequests.loadTextMode(issue.getId(), new Response.Listener<GetTextMode>() {
                    @Override
                    public void onResponse(GetTextMode response) {
                        Logger.logVerbose(LOG_TAG, "TextMode response received");
                        // A null or empty response leaves articles as it was.
                        if (response != null && response.payload != null && response.payload.articles != null && response.payload.articles.size() > 0) {
                            Logger.logVerbose(LOG_TAG, "Received articles");
                            articles = response.payload.articles;
                            TextModeDatabase db = new TextModeDatabase(context);
                            db.open();
                            for (Article article : articles) {
                                db.saveArticle(issue.getId(), article);
                            }
                            db.close();

                            // Re-checks the current page so the button can appear without waiting
                            // for the user to turn a page.
                            onPageChanged(pager.getCurrentItem());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.logVerbose(LOG_TAG, "No text mode found");
                    }
                });
            }
        }
    }

    private void loadEpub() {
        EpubLoadTask settingsTask = new EpubLoadTask(issue, new File(fileTools.getEpubFilePath(issue)), this, fileTools);
        // Loading runs on the thread pool, so it does not wait behind serial downloads.
        settingsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onEpubLoaded(EPub epub) {
        // epub is set before onPageChanged because that method reads it; the listener is told only
        // after the page state is current.
        this.epub = epub;
        onPageChanged(pager.getCurrentItem());
        listener.onContentReady();
    }

    /**
     * Example: position 4 in single-page mode gives start 5 and end 5; in double-page landscape
     * start becomes 4 and end 5.
     */
    public void onPageChanged(int position) {
        articleOnPage = false;

        articleStartPage = position + 1;
        Logger.logVerbose("textreader", "checking page: " + position);
        articleEndPage = position + 1;
        if (orientationUtil.resolveForActivity(activity, issue) == OrientationResolver.LayoutMode.LANDSCAPE_DOUBLE_PAGE) {
            articleStartPage = position;
        }

        Logger.logVerbose(LOG_TAG, "articlestartpage: " + articleStartPage + ", articleendpage: " + articleEndPage);

        // The EPub branch compares each map page number with the zero-based position itself, not
        // with the one-based range.
        if(issue.getHasEPub()){
            if(epub != null){
                ArrayList<MapPage> mapPages = epub.getMapPages();
                for(MapPage mapPage: mapPages){
                    if(mapPage.getPageNumber() == position){
                        if(mapPage.getMapArticles() != null && mapPage.getMapArticles().size() > 0){
                            articleOnPage=true;
                        }
                    }
                }
            }
        }else{
            // Returning here leaves articleOnPage false but does not touch the button or menu,
            // which keep their previous state.
            if (articles == null || articles.size() == 0) {
                return;
            }

            Logger.logVerbose(LOG_TAG, "checking articles");
            for (Article article : articles) {
                Logger.logVerbose(LOG_TAG, "pagefrom: " + article.PageFrom + ", pageTo: " + article.PageTo);
                // Inclusive overlap test: with start 4 and end 5, an article with PageFrom 5 and
                // PageTo 7 matches through end, one spanning 1 to 3 does not.
                if ((articleStartPage >= article.PageFrom && articleStartPage <= article.PageTo)
                        || (articleEndPage >= article.PageFrom && articleEndPage <= article.PageTo)) {
                    articleOnPage = true;
                }
            }
        }

        if (articleOnPage) {

            showFab();

        } else {
            hideFab();
        }

        updateMenuVisibility();
    }

    private void openEpubReader(){
        // Subtracting 1 turns the one-based start back into a zero-based page: position 4 gives 4
        // in single-page mode and 3 in double-page landscape.
        EpubArticle article = epub.getArticleForPage(articleStartPage - 1);
        if(article == null){
            EpubActivityMain.launch(context, issue);
        }else{
            ActivityArticlePager.start(context, issue, epub, article, ActivityTransitions.getCustomTransitionBundle(context), INITIAL_VALUE);
        }
    }

    /**
     * Does nothing while no text-mode articles are loaded.
     */
    private void openTextReader() {

        if (articles == null || articles.size() == 0) {
            return;
        }

        Intent intent;
        Bundle put = new Bundle();
        // Uses the same overlap test as onPageChanged; the contains check keeps an article that
        // appears twice in the list from being sent twice.
        if (articleOnPage) {
            ArrayList<Article> articlesOnPage = new ArrayList<>();
            for (Article article : articles) {
                if ((articleStartPage >= article.PageFrom && articleStartPage <= article.PageTo)
                        || (articleEndPage >= article.PageFrom && articleEndPage <= article.PageTo)) {
                    Logger.logVerbose(LOG_TAG, "adding article: " + article.PageFrom);
                    if (!articlesOnPage.contains(article)) {
                        articlesOnPage.add(article);
                    }
                }
            }

            // Can happen if articles changed since the last onPageChanged, in which case nothing
            // opens.
            if (articlesOnPage.size() == 0) {
                return;
            }

            intent = new Intent(context, TextReaderActivity.class);
            put.putParcelableArrayList("article", articlesOnPage);
            put.putInt("id", issue.getId());


        } else {
            // Without an article on the current page, the whole issue is opened with only its id.
            intent = new Intent(context, TextReaderRoot.class);
            put.putInt("id", issue.getId());
        }

        intent.putExtras(put);
        activity.startActivityForResult(intent, 2);

    }

    private static final int ANIMATION_DURATION_MS = 250;

    /**
     * Each call re-arms the hide timer, so the button hides HIDE_DELAY_MS after the last page
     * change that found an article.
     */
    private void showFab() {
        if(fab != null){
            if(fab.getVisibility() != View.VISIBLE){
                fab.setVisibility(View.VISIBLE);
                AnimatorSet set = new AnimatorSet();
                // Both axes scale together from 0 to 1, and the overshoot interpolator briefly
                // passes 1 before settling.
                set.play(ObjectAnimator.ofFloat(fab, View.SCALE_X, 0, 1)).with(ObjectAnimator.ofFloat(fab, View.SCALE_Y, 0, 1));
                set.setDuration(ANIMATION_DURATION_MS);
                set.setInterpolator(new OvershootInterpolator());
                set.setStartDelay(0);
                set.start();
            }

            // Created lazily on first show; the no-argument Handler binds to the looper of the
            // calling thread.
            if(hideHandler == null){
                hideHandler = new Handler();
            }
            // Removing the pending runnable first keeps only one hide scheduled at a time.
            hideHandler.removeCallbacks(hideFabRunnable);
            hideHandler.postDelayed(hideFabRunnable, HIDE_DELAY_MS);
        }
    }

    private static final int HIDE_DELAY_MS = 4000;
    private Handler hideHandler;
    private Runnable hideFabRunnable = new Runnable() {
        @Override
        public void run() {
            hideFab();
        }
    };
    /**
     * Only a visible button is animated out; a button already GONE is left alone.
     */
    private void hideFab() {
        if(fab != null && fab.getVisibility() == View.VISIBLE){

            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(fab, View.SCALE_X, 1, 0)).with(ObjectAnimator.ofFloat(fab, View.SCALE_Y, 1, 0));
            set.setDuration(ANIMATION_DURATION_MS);
            set.setInterpolator(new AccelerateInterpolator());
            // Visibility is set to GONE on both end and cancel, so the next showFab sees a hidden
            // button and animates it in again.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    fab.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    fab.setVisibility(View.GONE);
                }
            });
            set.start();
        }
    }

    private void loadButtonColours() {
        // Colours are fetched only when isFlavorCode is true; otherwise, or on a failed request,
        // the button keeps its layout colours.
        if (appInfo.isFlavorCode()) {
            readerRequests.loadHomeLayout(issue, new Response.Listener<GetHomeLayout>() {
                @Override
                public void onResponse(GetHomeLayout response) {
                    if (response != null) {
                        titleColour = response.value.getTitleColour();

                        // fab is null-checked here, as in the other fab methods.
                        if (fab != null) {
                            fab.setBackgroundTintList(ColorStateList.valueOf(response.value.getButtonColour()));
                            fab.setRippleColor(response.value.getButtonColour());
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

    /**
     * Flattens the EPub map into one Picker per coordinate string: a page with two articles of
     * three coordinates each yields six. Returns an empty list before the EPub has loaded.
     */
    public ArrayList<Picker> getPickers(){
        ArrayList<Picker> urls = new ArrayList<>();

        if(epub == null){
            return urls;
        }

        ArrayList<MapPage> mapPages = epub.getMapPages();
        MapArticle mapArticle;
        for(MapPage mapPage: mapPages){
            if(mapPage.getMapArticles() != null){
                for(int i=0;i<mapPage.getMapArticles().size();i++){
                    mapArticle = mapPage.getMapArticles().get(i);
                    if(mapArticle.getCoordinates() != null){
                        for(String pickerName: mapArticle.getCoordinates()){
                            urls.add(new Picker(mapPage.getPageNumber(), mapArticle.getFileName(), pickerName));
                        }
                    }
                }
            }
        }
        return urls;
    }

    /**
     * Needs epub loaded, since it is dereferenced without a check; call it only after
     * onContentReady. An unknown file name opens nothing.
     */
    public void openArticle(Picker picker){
        EpubArticle article = epub.getArticleByFileName(picker.getEpubArticleFileName());
        if(article != null){
            ActivityArticlePager.start(context, issue, epub, article, ActivityTransitions.getCustomTransitionBundle(context), titleColour);
        }
    }
}
