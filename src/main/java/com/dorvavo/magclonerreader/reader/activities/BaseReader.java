/*
 * Provides the shared base for full-screen magazine reader screens. It keeps a controls overlay
 * (thumbnail strip, page seek bar, toolbar) in step with the system bars. It sends taps on
 * interactive page pickers to galleries, audio, video, web views, dialer, email, SMS or page
 * jumps. It follows issue downloads through two message handlers that update a progress bar and
 * call a per-page callback. setupToolbar must run before any show or hide of the controls, because
 * it finds the views they animate, and initDownloader needs the issue field already set.
 * Subclasses supply page bitmaps, the thumbnail bar height and the downloaded and total page
 * counts; read-time and picker events go to the analytics reporter.
 */
package com.dorvavo.magclonerreader.reader.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.datamodel.GetHomeLayout;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.di.ReaderModule;
import com.dorvavo.magclonerreader.downloaders.DownloadController;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.reader.adapter.ThumbnailLoader;
import com.dorvavo.magclonerreader.reader.helper.OrientationResolver;
import com.dorvavo.magclonerreader.reader.listener.PickerTouchListener;
import com.dorvavo.magclonerreader.reader.option.DownloadState;
import com.dorvavo.magclonerreader.reader.pages.BookmarkPanel;
import com.dorvavo.magclonerreader.reader.pages.PageBitmapLoader;
import com.dorvavo.magclonerreader.reader.picker.AudioPlayerView;
import com.dorvavo.magclonerreader.reader.picker.PickerActivity;
import com.dorvavo.magclonerreader.reader.picker.activities.VideoPlayer;
import com.dorvavo.magclonerreader.reader.picker.view.SmsIntents;
import com.dorvavo.magclonerreader.reader.views.CustomViewPager;
import com.dorvavo.magclonerreader.reader.views.ReversibleSeekBar;
import com.dorvavo.magclonerreader.ui.ActivityWebView;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.FilePathBuilder;
import com.dorvavo.magclonerreader.util.Logger;
import com.dorvavo.magclonerreader.util.ShareHelper;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Subclasses render pages and own the download specifics; this class owns the chrome, the picker
 * dispatch and the download state machine of COMPLETE, DOWNLOADING and PAUSED.
 */
abstract public class BaseReader extends BaseActivity implements PickerTouchListener {

    private static final String TAG = "BaseReader";
    private static final int ANIMATION_DURATION_MS = 250;
    protected static final String ISSUE_EXTRA = "issue";
    protected static final String PAGE_EXTRA = "page";

    /**
     * Start time of the page currently on screen; logPageRead measures from it and then resets it
     * to now.
     */
    private long pageStartMillis;
    /**
     * Set once in onCreate; onPause reports the whole seconds elapsed since then as the session
     * read time.
     */
    private long sessionStartMillis;

    private View decorView;

    protected ReversibleSeekBar pageSeekBar;
    protected RecyclerView thumbnailList;
    protected LinearLayout bottomBar;
    private FrameLayout audioContainer;
    private View controlsView;

    protected CustomViewPager viewPager;
    protected UnderlinePageIndicator pageIndicator;

    private Animation controlsShowAnim;
    private Animation bottomBarHideAnim;
    private Animation bottomBarShowAnim;

    private LinearLayoutManager thumbnailLayoutManager;
    /**
     * Gates the system UI visibility listener; onPause clears it and onResume sets it again one
     * second later.
     */
    private boolean uiListenerActive = true;
    protected BookmarkPanel overlayController;

    private ProgressBar progressBar;

    protected int selectedItem;
    protected Context context;
    protected Activity activity;
    private AudioPlayerView audioPlayerView;
    private MenuItem audioMenuItem;
    protected boolean hasAudio;
    /**
     * Created on the first createProgressHandler call and handed out again on later calls, so one
     * handler serves all progress messages.
     */
    private DownloadProgressHandler downloadHandler;
    /**
     * Not assigned in this class; each use here checks it for null first.
     */
    protected MenuItem downloadMenuItem;

    /**
     * Starts as complete; refreshDownloadUi also forces it back to complete whenever
     * isIssueDownloaded returns true.
     */
    protected DownloadState downloadState = DownloadState.DOWNLOAD_COMPLETE;


    @Inject
    protected PageBitmapLoader readerComponent;

    protected Issue issue;
    protected CustomIssue customIssue;
    protected DownloadController downloadManager;

    @Inject
    protected MagazineRequests dataService;
    @Inject
    LastReadIssueStore issueCache;
    @Inject
    DeviceInfo connectivityHelper;
    @Inject
    ReaderPrefs preferenceStore;
    @Inject
    ShareHelper shareManager;

    @Inject
    FilePathBuilder filePathBuilder;

    @Inject
    ThumbnailLoader thumbnailLoader;

    @Inject
    OrientationResolver pageLayoutResolver;

    @Inject
    AnalyticsReporter analytics;

    @Override
    public void injectDependencies() {
        ((ReaderApplication) getApplication()).getAppComponent().plus(new ReaderModule(this, null)).inject(this);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two must be set before checkAmazon, which passes context to the store check.
        context = this;
        activity = this;

        // On builds for that store, older devices get the window fullscreen flag instead of the
        // immersive system UI flags.
        if (checkAmazon()) {
            resolveBrokenNativeFullscreenController();
        }

        sessionStartMillis = pageStartMillis = System.currentTimeMillis();
        decorView = getWindow().getDecorView();

        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int flags) {
                // Only KitKat and later use the navigation-hide flag. If that bit is clear, the
                // bars came back (for example, the user swiped them in), so the controls are shown
                // to match; if it is set, they are hidden.
                if (uiListenerActive && DeviceInfo.isKitKatOrLater()) {
                    boolean show = (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
                    Logger.logVerbose(TAG, "SystemUi: " + show);
                    if (show)
                        showControls();
                    else hideControls();
                }
            }
        });
    }


    /**
     * Sets FLAG_FULLSCREEN only below KitKat; newer versions rely on hideSystemUi's immersive
     * flags.
     */
    private void resolveBrokenNativeFullscreenController() {
        if (!DeviceInfo.isKitKatOrLater()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private boolean checkAmazon() {
       return AppInfo.isAmazonStore(context);
    }

    /**
     * Saves the issue locally and as the last one read, then creates the download controller. When
     * its service connects, a download starts only if the issue is not yet fully downloaded. The
     * progress handler is shared across calls, but each call for an idle handler makes a new
     * ProgressHideHandler that hides the progress bar.
     */
    protected void initDownloader(Intent intent) {

        issueCache.saveIssueToFile(issue);
        issueCache.saveLastRead(issue);

        final BaseReader reader = this;
        downloadManager = new DownloadController(new DownloadController.ConnectionListener() {
            @Override
            public Handler createProgressHandler() {
                if (downloadHandler == null) {
                    downloadHandler = new DownloadProgressHandler(reader);
                }
                return downloadHandler;
            }

            @Override
            public Handler createIdleHandler() {
                return new ProgressHideHandler(reader);
            }

            @Override
            public void onServiceConnected() {
                if (!isIssueDownloaded()) {
                    startDownload();
                }
            }
        });

        // Runs after the controller is built, so the first-read request goes out for the same
        // issue that was just saved.
        getPickers();

    }



    private void getPickers() {

            // Sends a first-read request for the current issue through the data service.
            dataService.loadFirstRead(issue, new Response.Listener<BaseJsonResponse>() {
                @Override
                public void onResponse(BaseJsonResponse response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });

    }

    @Override
    protected void setupToolbar() {
        // The parent sets up the toolbar first, because updateActionBar below reads it through
        // getSupportActionBar and the toolbar field.
        super.setupToolbar();
        updateActionBar();
        audioContainer = (FrameLayout) findViewById(AppResources.ViewIds.reader_audio_container);
        viewPager = (CustomViewPager) findViewById(AppResources.ViewIds.reader_view_pager);
        ViewTreeObserver vtObserver = viewPager.getViewTreeObserver();
        // The listener removes itself after the first global layout, so onLayoutComplete runs
        // once, when the pager first has real dimensions.
        vtObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutComplete();
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        pageIndicator = (UnderlinePageIndicator) findViewById(AppResources.ViewIds.reader_page_indicator);
        controlsView = findViewById(AppResources.ViewIds.reader_controls);
        // Tapping the controls backdrop hides both the overlay and the system bars.
        controlsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideControls();
                hideSystemUi();
            }
        });
        thumbnailList = (RecyclerView) findViewById(AppResources.ViewIds.reader_thumbnails);
        setupThumbnailList();
        controlsShowAnim = AnimationUtils.loadAnimation(context, AppResources.AnimationConstants.controls_show);
        bottomBarShowAnim = AnimationUtils.loadAnimation(this, AppResources.AnimationConstants.bottom_bar_show);
        bottomBarHideAnim = AnimationUtils.loadAnimation(this, AppResources.AnimationConstants.bottom_bar_hide);
        pageSeekBar = (ReversibleSeekBar) findViewById(AppResources.ViewIds.reader_seek_bar);
        // Right-to-left regular issues get a reversed seek bar to match the reversed thumbnail
        // strip; custom issues are never reversed.
        pageSeekBar.setReversed(customIssue == null && issue.getIsRtl());
        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags move the strip. The strip's own scroll listener calls
                // setProgress, which arrives here with fromUser false, so the two never loop.
                if (fromUser) {
                    thumbnailList.scrollToPosition(progress);
                }
            }
        });
        bottomBar = (LinearLayout) findViewById(AppResources.ViewIds.reader_bottom_bar);
        progressBar = (ProgressBar) findViewById(AppResources.ViewIds.reader_progress);
        // Starts with the controls hidden, which also hides the system bars and the action bar.
        hideControls();
        applyButtonColour();
    }

    private void applyButtonColour() {
        // Only flavors that pass the check fetch a home layout. Its button colour tints the
        // progress bar, page indicator and seek bar, and only on Lollipop or later, since
        // setProgressTintList needs API 21. A null layout or null value, or a failed request,
        // leaves the default colours.
        if (AppInfo.checkFlavorCode(context)) {
            dataService.loadHomeLayout(issue, new Response.Listener<GetHomeLayout>() {
                @Override
                public void onResponse(GetHomeLayout homeLayout) {
                    if (homeLayout != null && homeLayout.value != null
                            && DeviceInfo.isLollipopOrLater()) {
                        progressBar.setProgressTintList(ColorStateList.valueOf(homeLayout.value.getButtonColour()));
                        pageIndicator.setSelectedColor(homeLayout.value.getButtonColour());
                        pageSeekBar.setColor(homeLayout.value.getButtonColour());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
        }
    }

    private void setupThumbnailList() {
        // The subclass decides the strip height, so this must run after the view is found and
        // before the list is laid out.
        ViewGroup.LayoutParams params = thumbnailList.getLayoutParams();
        // Height of the thumbnail strip is supplied by the concrete reader
        params.height = getThumbnailBarHeight();
        thumbnailList.setLayoutParams(params);
        thumbnailList.setHasFixedSize(true);
        thumbnailLayoutManager = new LinearLayoutManager(this);
        thumbnailLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Same rule as the seek bar: reversed only for right-to-left regular issues, so that seek
        // bar position and strip position point at the same page.
        thumbnailLayoutManager.setReverseLayout(customIssue == null && issue.getIsRtl());
        thumbnailList.setLayoutManager(thumbnailLayoutManager);
        thumbnailList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at 0, so scrolling while the first visible item is still 0 does not move the
            // seek bar.
            public int lastPosition;

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                int position = thumbnailLayoutManager.findFirstVisibleItemPosition();
                // Pushes the seek bar only when the first visible thumbnail changes, not on every
                // pixel scrolled.
                if (position != lastPosition) {
                    pageSeekBar.setProgress(position);
                    lastPosition = position;
                }
            }
        });
    }

    /**
     * For flavors that pass the flavor check and have a title name, the title reads as the title
     * name, " | ", then the issue name; otherwise it is just the issue name. With no issue yet,
     * the title is left alone.
     */
    public void updateActionBar() {
        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowHomeEnabled(false);
            if (issue != null) {
                if (AppInfo.checkFlavorCode(context) && issue.getTitleName() != null)
                    bar.setTitle(issue.getTitleName() + " | " + issue.getName());
                else bar.setTitle(issue.getName());
            }
            // The toolbar starts invisible; showActionBar checks for this state to place it above
            // the screen before sliding it in.
            toolbar.setVisibility(View.INVISIBLE);

        }
    }


    /**
     * Hook for subclasses, called once after the pager's first layout pass.
     */
    protected void onLayoutComplete() {
    }

    /**
     * Uses the controls' GONE state as the toggle. When showing, it also calls getPagerAdapter,
     * which brings the system bars back.
     */
    protected void toggleControls() {
        if (controlsView.getVisibility() == View.GONE) {
            showControls();
            getPagerAdapter();

        } else {
            hideControls();
        }

    }

    /**
     * Despite its name, this only changes system UI. On KitKat and later it keeps the layout flags
     * but drops the hide flags, so the status and navigation bars reappear over full-screen
     * content; older versions get SYSTEM_UI_FLAG_VISIBLE on the pager.
     */
    private void getPagerAdapter() {


        if (DeviceInfo.isKitKatOrLater()) {
            if (decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else {
            if (viewPager != null) {
                viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

    }

    /**
     * Below KitKat the pager falls back to low-profile mode, which only dims the bars.
     */
    protected void hideSystemUi() {
        if (DeviceInfo.isKitKatOrLater()) {
            if (decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                        // We set the stable flag to indicate that our viewable area shouldn't change
                        // even when system UI appears.
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        // We tell the system to layout our content so that it doesn't get cut by hidden system UI
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        // And finally, we ask the system to hide status bar and navigation.
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            }
        } else {
            if (viewPager != null) {
                viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }

    }

    /**
     * Does nothing if the controls are already visible. It slides in the toolbar, syncs the strip
     * and seek bar to the current page, and closes the bottom bar and bookmark overlay so only one
     * panel is open. It then fades the controls in and animates the strip and seek bar.
     */
    private void showControls() {
        if (controlsView.getVisibility() != View.VISIBLE) {
            showActionBar();
            int gotoPage = viewPager.getCurrentItem();
            // In landscape double-page mode one pager item holds two pages. For example, item 3
            // maps to 3 * 2 - 1 = 5, while item 0 gives -1, which the next check clamps to 0.
            if (isLandscapeDoublePage() && customIssue == null)
                gotoPage = (gotoPage * 2) - 1;
            if (gotoPage < 0)
                gotoPage = 0;
            thumbnailList.scrollToPosition(issue.getPageNumber(gotoPage));
            pageSeekBar.setProgress(issue.getPageNumber(gotoPage));
            hideBottomBar();
            if (overlayController != null)
                overlayController.hide();

            controlsView.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(controlsView, "alpha", 0f, 1f);
            animator.setDuration(ANIMATION_DURATION_MS);
            animator.start();


            thumbnailList.setVisibility(View.VISIBLE);
            thumbnailList.startAnimation(controlsShowAnim);

            pageSeekBar.setVisibility(View.VISIBLE);
            pageSeekBar.startAnimation(controlsShowAnim);
        }
    }

    /**
     * Asks the orientation resolver for this activity and issue; true only for the landscape
     * double-page mode.
     */
    protected boolean isLandscapeDoublePage() {
        return pageLayoutResolver.resolveForActivity(this, issue) == OrientationResolver.LayoutMode.LANDSCAPE_DOUBLE_PAGE;
    }

    /**
     * Always hides the system bars and the action bar, even when the controls are already gone.
     * The fade and the strip and seek bar hide animations run only if the controls are not yet
     * GONE.
     */
    protected void hideControls() {
        hideSystemUi();
        hideActionBar();

        if (controlsView.getVisibility() != View.GONE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(controlsView, "alpha", 1f, 0f);
            animator.setDuration(ANIMATION_DURATION_MS);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility turns GONE only when the fade ends, so toggleControls still sees
                    // the controls as present during the 250 ms fade-out.
                    controlsView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
            thumbnailList.startAnimation(createHideAnimation(thumbnailList));
            pageSeekBar.startAnimation(createHideAnimation(pageSeekBar));
        }
    }

    private void showActionBar() {
        if (toolbar.getVisibility() == View.INVISIBLE) {
            toolbar.setVisibility(View.VISIBLE);
            // Places the toolbar one full height above the top, so the translation to 0 slides it
            // down into view.
            toolbar.setY(-toolbar.getHeight());
        }
        toolbar.animate().translationY(0f).setInterpolator(new DecelerateInterpolator(2.0f)).start();
    }

    private void hideActionBar() {
        toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2.0f)).start();
    }

    /**
     * Loads a new hide animation for each view, because its end listener sets that particular view
     * to GONE.
     */
    private Animation createHideAnimation(final View view) {
        final Animation result = AnimationUtils.loadAnimation(context, AppResources.AnimationConstants.controls_hide);
        result.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return result;
    }

    private void showBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(bottomBarShowAnim);

        }
    }

    protected void hideBottomBar() {
        // Sets GONE before starting the animation, so visibility checks elsewhere see the bar as
        // closed right away.
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
            bottomBar.startAnimation(bottomBarHideAnim);
        }
    }

    /**
     * Any context menu choice deletes the bookmark overlay's selected entry; returning false lets
     * other handlers still see the item.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (overlayController != null) {
            overlayController.deleteSelected();
        }
        return false;
    }

    protected void showHowToDialog(boolean forceShow) {

        // The seen flag is stored separately for custom and regular issues, so each shows its own
        // dialog once. forceShow, used by the menu, shows it again.
        boolean seenHowTo = preferenceStore.hasSeenHowToRead((customIssue != null));
        if (!seenHowTo || forceShow) {
            if (customIssue == null)
                DialogUtils.showWarning(this);
            else DialogUtils.showNoticeDialog(this);
            preferenceStore.setSeenHowToRead(true, (customIssue != null));
        }

    }

    /**
     * Visible controls are first hidden through toggleControls. If the page differs from the
     * pager's current item, only the page indicator is given the new item here.
     */
    protected void setCurrentPage(int page) {
        if (controlsView.getVisibility() == View.VISIBLE)
            toggleControls();
        if (viewPager.getCurrentItem() != page) {
            Logger.logVerbose(TAG, "setCurrentItem: " + page);

            pageIndicator.setCurrentItem(page);
        }
    }

    /**
     * A tap toggles the controls only when no bottom bar is open and no bookmark overlay shows. In
     * every case it then closes the bottom bar and the overlay, so a tap with either open just
     * closes them.
     */
    @Override
    public void onPickerTouch(MotionEvent e, int viewWidth, int viewHeight) {
        if (bottomBar == null || bottomBar.getVisibility() == View.GONE) {
            if (overlayController == null || !overlayController.isVisible()) {
                toggleControls();
            }
        }
        hideBottomBar();
        if (overlayController != null) {
            overlayController.hide();
        }
    }

    /**
     * While the controls are visible, a picker tap only toggles them and no picker action runs.
     * Any exception from a picker branch, such as bad picker data, is caught and printed, so one
     * bad picker cannot close the reader.
     */
    @Override
    public void onPickerBind(Picker picker, int page, View relativeLayout) {
        if (isInteractive()) {
            toggleControls();
        } else {
            try {
                Picker.Type type = picker.getType();
                if (type.isAudio()) {
                    toggleAudioPicker(picker);
                    analytics.trackVideoViewed(context, issue.getTitleId(), getResources().getConfiguration(), issue.getId(), picker.getId(), false);
                } else if (type.isGallery()) {
                    // A visible hotspot on a gallery with exactly one image is hidden on tap
                    // instead of opening the gallery.
                    if (picker.isHotSpot() && picker.isHotSpotVisible() && picker.getListIssueGalleryImageAppData().size() == 1)
                        picker.setHotSpotVisible(false);
                    else {
                        // A non-expandable gallery acts like a plain page tap, with a null event
                        // and zero size.
                        if (picker.getSettings().isNonExpandable())
                            onPickerTouch(null, 0, 0);
                        else {
                            PickerActivity.startGallery(context, issue, picker, page, customIssue != null, relativeLayout);
                            analytics.trackGalleryExpanded(context, issue.getTitleId(), getResources().getConfiguration(), issue.getId(), picker.getId(), customIssue != null);
                        }
                    }
                } else if (type.isPageJump()) {
                    // Regular issues count picker pages from 1 and pager items from 0, hence the
                    // -1; custom issues use the same numbering for both.
                    int pageOffset = -1;
                    if (customIssue != null)
                        pageOffset = 0;

                    // All non-digits are removed from the picker name before parsing. For example,
                    // a name of "Page 12" becomes 12, then 11 for a regular issue. A name with no
                    // digits makes an empty string, whose parse throws and is caught below.
                    setCurrentPage(Integer.valueOf(picker.getName().replaceAll("\\D+", "")) + pageOffset);
                } else if (type.isUrl()) {
                    ActivityWebView.openUrl(this, picker.getHyperlink());
                    logPickerAction(picker);
                } else if (type.isVideo()) {
                    VideoPlayer.startVideo(context, issue, picker);
                    analytics.trackVideoViewed(context, issue.getTitleId(), getResources().getConfiguration(), issue.getId(), picker.getId(), customIssue != null);
                } else if (type.isPhone()) {
                    String uri = picker.getHyperlink().replace("http://", "");
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + uri));
                    startActivity(intent);
                    logPickerAction(picker);
                } else if (type.isEmail()) {
                    // The same prefix is removed to leave the bare address, which becomes the
                    // single recipient in EXTRA_EMAIL.
                    String email = picker.getHyperlink().replace("http://", "");
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");

                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    startActivity(Intent.createChooser(i, "Send email..."));
                    logPickerAction(picker);
                } else if (type.isWebView() || type.isEmbeddedHtml()) {
                    PickerActivity.startWebView(context, issue, picker, customIssue != null);
                    logPickerAction(picker);
                } else if (type.isTextMessage()) {
                    Intent smsIntent;
                    if (picker.getSettings().textMessageIncludePage()) {
                        // As for page jumps: a regular issue's picker pages count from 1, its
                        // page bitmaps from 0; a custom build's are both its page numbers.
                        Bitmap pageBitmap = getPageBitmap(picker.getPageNumber() - (customIssue == null ? 1 : 0));
                        smsIntent = SmsIntents.createSmsWithImage(context, picker, pageBitmap);
                    } else {
                        smsIntent = SmsIntents.createSmsIntent(picker);
                    }
                    // The SMS helpers may return null; no activity is started then.
                    if (smsIntent != null) {
                        startActivity(smsIntent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Pages are indexed from 0 for regular issues; onPickerBind turns picker page numbers into
     * this index.
     */
    protected abstract Bitmap getPageBitmap(int pageNumber);

    private void logPickerAction(Picker picker) {
        analytics.trackHyperlinkClicked(context, issue.getTitleId(), getResources().getConfiguration(), issue.getId(), picker.getId(), customIssue != null);
    }

    /**
     * Opens the video player at the given seek position and records a video view.
     */
    @Override
    public void onPickerTap(Picker obj, int seekTo) {

        VideoPlayer.startVideoAt(context, issue, obj, seekTo);
        analytics.trackVideoViewed(context, issue.getTitleId(), getResources().getConfiguration(), issue.getId(), obj.getId(), customIssue != null);
    }

    /**
     * The reader counts as interactive exactly while the controls overlay is visible, and
     * onPickerBind checks this first.
     */
    @Override
    public boolean isInteractive() {
        return (controlsView.getVisibility() == View.VISIBLE);
    }

    /**
     * Hook for subclasses to handle swipes; the base handles none.
     */
    protected boolean onViewSwipe(MotionEvent e, int viewWidth, int viewHeight) {
        return false;
    }

    /**
     * Keeps only the audio pickers. With at least one, it sets hasAudio and invalidates the menu
     * so onPrepareOptionsMenu shows the audio item. It then adds a hidden player to the audio
     * container and loads the list. With none, nothing changes; a failure while building the
     * player is caught and printed.
     */
    public void setupAudioPickers(ArrayList<Picker> listPickerData) {
        ArrayList<Picker> audioList = new ArrayList<>();
        for (Picker picker : listPickerData) {
            if (picker.getType().isAudio()) {
                audioList.add(picker);
            }
        }
        if (audioList.size() > 0) {
            try {
                hasAudio = true;
                invalidateOptionsMenu();
                audioPlayerView = new AudioPlayerView(context, audioContainer);

                LinearLayout.LayoutParams audioParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 17);

                audioPlayerView.setLayoutParams(audioParams);
                audioContainer.addView(audioPlayerView);
                audioPlayerView.hide();
                audioPlayerView.setPickers(audioList, issue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * A picker that is not the one playing starts playing; tapping the one already playing toggles
     * pause and resume. Without an audio player, nothing happens.
     */
    public void toggleAudioPicker(Picker picker) {
        if (hasAudio && audioPlayerView != null) {
            if (!audioPlayerView.isPlaying(picker)) {
                audioPlayerView.play(picker);
            } else {
                audioPlayerView.toggle();
            }
        }
    }

    /**
     * Back closes the bottom bar first, then the bookmark overlay, and only then leaves the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            hideBottomBar();
        } else {
            if (overlayController != null && overlayController.isVisible())
                overlayController.hide();
            else super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (downloadManager != null)
            downloadManager.unregister(context);

        // Turned off so the system UI changes while leaving do not drive the controls; onResume
        // turns it back on.
        uiListenerActive = false;
        try {
            // Whole seconds since onCreate, not since the last resume; a failure to report is
            // ignored.
            long sessionEndMillis = (System.currentTimeMillis() - sessionStartMillis) / 1000;
            analytics.trackIssueReadTime(context, issue.getTitleId(), getResources().getConfiguration(), issue.getId(), sessionEndMillis, (customIssue != null));
        } catch (Exception e) {

        }
        if (audioPlayerView != null) {
            audioPlayerView.pause();
        }
        // Stops pending thumbnail loads while the activity is not in the foreground.
        thumbnailLoader.cancelAll();

    }

    @Override
    protected void onResume() {
        super.onResume();



            hideSystemUi();




        Handler handler = new Handler();
        // Held back for one second so the system UI changes around resuming and the hideSystemUi
        // call above do not show or hide the controls.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                uiListenerActive = true;
            }
        }, 1000);
        // Reconnects the download service that onPause unregistered.
        if (downloadManager != null)
            downloadManager.getService(context, true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (downloadManager != null)
            downloadManager.unregister(context);



    }

    /**
     * Each call ends the timing of the previous page and starts a new one. Whole seconds above 5
     * are reported: 7400 ms gives 7 and is reported, while 5999 ms gives 5 and is dropped. The
     * start time resets either way.
     */
    protected void logPageRead(int pageNumber) {
        if (pageStartMillis > 0) {
            long pageReadMillis = System.currentTimeMillis() - pageStartMillis;
            long pageReadSeconds = pageReadMillis / 1000;
            if (pageReadSeconds > 5) {
                analytics.trackPageReadTime(context, issue.getTitleId(), getResources().getConfiguration(), issue.getId(), pageNumber, pageReadSeconds, customIssue != null);
            }
            pageStartMillis = System.currentTimeMillis();
        }
    }

    /**
     * Sends a closed-page event for the given page number.
     */
    protected void logPageView(int pageNumber) {
        analytics.trackClosedPage(context, issue.getTitleId(), getResources().getConfiguration(), issue.getId(), pageNumber, customIssue != null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(AppResources.MenuIds.reader, menu);

        audioMenuItem = menu.findItem(AppResources.ViewIds.menu_audio);
        // Visibility follows hasAudio, which setupAudioPickers may set later; it then invalidates
        // the menu so onPrepareOptionsMenu can update it.
        audioMenuItem.setVisible(hasAudio);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (audioMenuItem != null) {
            audioMenuItem.setVisible(hasAudio);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == android.R.id.home)
            finish();
        else if (id == AppResources.ViewIds.menu_first_page) {
            setCurrentPage(0);
        } else if (id == AppResources.ViewIds.menu_show_bottom_bar) {
            toggleControls();
            showBottomBar();
        } else if (id == AppResources.ViewIds.menu_bookmarks) {
            toggleControls();
            if (overlayController != null)
                overlayController.show();
        } else if (id == AppResources.ViewIds.menu_how_to) {
            toggleControls();
            showHowToDialog(true);
        } else if (id == AppResources.ViewIds.menu_double_page) {
            // Flips the landscape double-page preference, then restarts this activity with its own
            // intent so the page layout is resolved again.
            boolean doubleLand = ReaderPrefs.isDoublePageLand(context);
            ReaderPrefs.setDoublePageLand(context, !doubleLand);
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        } else if (id == AppResources.ViewIds.menu_audio) {
            toggleControls();
            audioPlayerView.toggle();
        }


        else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }




    /**
     * Height in pixels that setupThumbnailList gives the strip's layout params.
     */
    protected abstract int getThumbnailBarHeight();


    /**
     * Marks the download paused, which also switches the menu to resume, and tells the user with a
     * short toast.
     */
    private void showConnectionLost() {
        setDownloadState(DownloadState.PAUSED);
        Toast.makeText(context, "Connection lost, download paused", Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds the reader weakly, so queued download messages do not keep a finished activity alive.
     * Messages for another issue id are ignored. A downloadstatus of 100 is handled as a lost
     * connection; otherwise a list of newly finished page numbers updates the progress and then
     * calls onPageDownloaded once per page. Any exception while reading a message is swallowed.
     */
    private static class DownloadProgressHandler extends Handler {
        private WeakReference<BaseReader> readerRef;

        private DownloadProgressHandler(BaseReader baseReader) {
            readerRef = new WeakReference<BaseReader>(baseReader);
        }

        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();

            try {
                if (readerRef != null) {
                    int downloadingIssueId = bundle.getInt("issueid");
                    if (downloadingIssueId == readerRef.get().issue.getId()) {
                        BaseReader baseReader = readerRef.get();
                        if (baseReader != null) {

                            if (bundle.getInt("downloadstatus") == 100) {
                                baseReader.showConnectionLost();

                            } else {
                                ArrayList<Integer> updatedList = bundle.getIntegerArrayList("updatepagenumbers");
                                if (updatedList != null) {

                                    Logger.logVerbose(TAG, "test handler message download get: " + updatedList.toString());


                                    // Progress and thumbnails update before the per-page callbacks
                                    // run, so subclasses see current counts.
                                    baseReader.updateDownloadProgress();
                                    if (updatedList != null)
                                        for (Integer i : updatedList)
                                            baseReader.onPageDownloaded(i);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Called on the main thread for each page number in a progress message.
     */
    protected abstract void onPageDownloaded(int pageNumber);

    /**
     * Computes the percentage as 100 / total * downloaded. For example, 10 of 40 pages gives 2.5 *
     * 10 = 25. Once the downloaded count reaches the total, the state becomes complete. With a
     * total of 0 and a non-negative count the division branch is skipped. Thumbnails are always
     * refreshed, so newly downloaded pages redraw.
     */
    private void updateDownloadProgress() {
        int totalPages = getTotalPages();
        int downloadedPages = getDownloadedPageCount();
        if (downloadedPages < totalPages) {
            setDownloadState(DownloadState.DOWNLOADING);
            int progress = (int) (100d / totalPages * downloadedPages);


            progressBar.setIndeterminate(false);
            progressBar.setProgress(progress);

        } else {
            setDownloadState(DownloadState.DOWNLOAD_COMPLETE);
        }

        thumbnailList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Controls initial download state
     */
    protected abstract boolean isIssueDownloaded();

    /**
     * Called when the download service connects and isIssueDownloaded is false.
     */
    protected abstract void startDownload();

    /**
     * Used to check if all pages are downloaded (returns downloaded page count)
     */
    protected abstract int getDownloadedPageCount();

    /**
     * Used to check if all pages are downloaded (returns total page count)
     */
    protected abstract int getTotalPages();

    /**
     * Pausing always works. Resuming needs a connection, otherwise a network warning is shown and
     * the state stays paused. A resume asks the service's downloader to start from the pager's
     * current item. A completed download is left unchanged.
     */
    protected void toggleDownload() {
        if (downloadState == DownloadState.DOWNLOADING) {
            // Pause download
            setDownloadState(DownloadState.PAUSED);
            downloadManager.pauseDownload(context);
        } else if (downloadState == DownloadState.PAUSED) {
            // Resume download

            if (connectivityHelper.isOnline()) {
                setDownloadState(DownloadState.DOWNLOADING);

                try {
                    downloadManager.getService(context, true).getIssueDownloader().startDownload(issue, true, viewPager.getCurrentItem());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                DialogUtils.showNetworkWarning(context);
            }



        }
    }

    /**
     * Every state change goes through here so the progress bar and menu item always match the
     * state.
     */
    private void setDownloadState(DownloadState state) {
        downloadState = state;

        refreshDownloadUi();
    }

    /**
     * A fully downloaded issue overrides any other state. Complete hides both the progress bar and
     * the menu item; downloading and paused show the bar, with a pause or a resume icon and title.
     */
    protected void refreshDownloadUi() {
        if (isIssueDownloaded()) {
            downloadState = DownloadState.DOWNLOAD_COMPLETE;
        }

        switch (downloadState) {
            case DOWNLOAD_COMPLETE:
                progressBar.setVisibility(View.GONE);
                if (downloadMenuItem != null)
                    downloadMenuItem.setVisible(false);
                break;
            case DOWNLOADING:
                progressBar.setVisibility(View.VISIBLE);
                if (downloadMenuItem != null) {
                    downloadMenuItem.setIcon(AppResources.DrawableIds.download_pause);
                    downloadMenuItem.setTitle(AppResources.StringIds.pause_download);
                    downloadMenuItem.setVisible(true);
                }
                break;
            case PAUSED:
                progressBar.setVisibility(View.VISIBLE);
                if (downloadMenuItem != null) {
                    downloadMenuItem.setIcon(AppResources.DrawableIds.download_resume);
                    downloadMenuItem.setTitle(AppResources.StringIds.resume_download);
                    downloadMenuItem.setVisible(true);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Exposes the current state, which refreshDownloadUi may already have forced to complete.
     */
    public DownloadState getDownloadState() {
        return downloadState;
    }

    @Override
    protected boolean isStatusBarPaddingEnabled() {
        // Status bar padding is used on the same versions that draw content under translucent
        // system bars.
        return DeviceInfo.isKitKatOrLater();
    }

    /**
     * The share helper may return null, and no chooser is started in that case.
     */
    protected void shareBitmap(Bitmap bitmap) {
        Intent shareIntent = shareManager.createShareChooser(issue, bitmap);
        if (shareIntent != null) {
            startActivity(shareIntent);
        }
    }

    /**
     * Weak like the progress handler; any message just hides the progress bar if the reader still
     * exists.
     */
    private static class ProgressHideHandler extends Handler {
        private WeakReference<BaseReader> readerRef;

        private ProgressHideHandler(BaseReader baseReader) {
            readerRef = new WeakReference<BaseReader>(baseReader);
        }

        @Override
        public void handleMessage(Message msg) {
            if (readerRef != null && readerRef.get() != null) {
                readerRef.get().progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes the orientation straight to setRequestedOrientation.
     */
    protected void setOrientation(int orientation) {
        setRequestedOrientation(orientation);

    }

    /**
     * In landscape double-page mode for regular issues, the product position * 2 is always even,
     * so it is always lowered by one. Position 3 gives 5 and position 0 gives -1. Otherwise the
     * position is returned unchanged.
     */
    public int getPageForItem(int position) {
        int result = position;
        if (isLandscapeDoublePage() && customIssue == null) {
            result = position * 2;
            if (result % 2 == 0)
                result--;
        }
        return result;
    }
}
