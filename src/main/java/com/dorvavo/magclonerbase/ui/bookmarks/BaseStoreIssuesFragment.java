/*
 * Runs a magazine's store home screen. It shows a header for the latest issue with buy or read
 * actions and a subscription offer, a grid of back issues, and on dual-pane devices a sliding
 * panel of special issues. Loading goes from loadIssues or loadHomeLayout to the home-layout
 * request, and then to three parallel requests for issues, subscriptions and print subscriptions.
 * Issue results can pass through a background custom-issue load before handleIssuesResult and
 * onIssuesLoaded build the grids. The loading overlay clears only in checkLoadComplete, once both
 * dataLoaded and subscriptionsLoaded are set. Shared fields such as issues, latestIssue,
 * subscriptions and the colour held in position are read by many callbacks, and subclasses supply
 * the purchase and data-loaded hooks.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SearchView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.adapters.listeners.ItemClickListener;
import com.dorvavo.magclonerbase.adapters.IssueAdapter;
import com.dorvavo.magclonerbase.analytics.Analytics;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.purchasing.BasePurchaseHandler;
import com.dorvavo.magclonerbase.purchasing.IapPriceStore;
import com.dorvavo.magclonerbase.callbacks.DownloadProvider;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.login.LoginPrompt;
import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerbase.helpers.AppPreferences;
import com.dorvavo.magclonerbase.storage.SpecialIssuesStore;
import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerbase.ui.gifting.ActivityGiftActivation2;
import com.dorvavo.magclonerbase.ui.dialogs.ExistingPurchasesRestoreDialog;
import com.dorvavo.magclonerbase.ui.library.IssueMenuController;
import com.dorvavo.magclonerbase.ui.popups.PopupIssue;
import com.dorvavo.magclonerbase.ui.popups.PopupSubscriptions;
import com.dorvavo.magclonerbase.views.IssuePinProgress;
import com.dorvavo.magclonerbase.views.MagazineTypeIcon;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.analytics.GoogleAnalyticsHelper;
import com.dorvavo.magclonerreader.analytics.MagClonerServerData;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.datamodel.GetHomeLayout;
import com.dorvavo.magclonerreader.datamodel.GetSubscriptions;
import com.dorvavo.magclonerreader.datamodel.HomeLayout;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.datamodel.v5.GetPrintSubs;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.callbacks.ProgressCallback;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.pricing.PricingCalculator;
import com.dorvavo.magclonerreader.search.ActivitySearchBase;
import com.dorvavo.magclonerreader.search.ActivitySearchTitle;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.animation.ActivityTransitions;
import com.dorvavo.magclonerreader.ui.ActivityWebView;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.ui.BaseFragment;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.Logger;
import com.dorvavo.magclonerreader.util.ParamPreferences;
import com.dorvavo.magclonerreader.util.ShareHelper;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;
import com.dorvavo.magclonerreader.constants.RequestCodes;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.ultimamedia.interiormotives.R;

import java.lang.ref.WeakReference;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

/**
 * Download progress arrives through onProgress, purchase outcomes through onIssueOwned and the
 * refresh callbacks, and issue menu taps through onItemClick2. Subclasses must implement
 * purchaseSubscription, purchaseIssue, onIssueConfirmed, onIssueDataLoaded and onUserChanged.
 * setupViews must run on the inflated layout before any load method, because those methods use the
 * view fields it assigns.
 */
public abstract class BaseStoreIssuesFragment extends BaseFragment implements ItemClickListener, BasePurchaseHandler.PurchaseCallbacks, ProgressCallback{

    private static final String LOG_TAG = "BaseStoreIssues";
    /**
     * onLibraryRefresh and onCreditsRefresh compare welcomeStep with this value. On a match they
     * track the matching welcome-complete event, and they then reset welcomeStep to 0 so the event
     * is sent once.
     */
    protected static final int WELCOME_STEP_ONE = 1;
    /**
     * Bundle key for loadComplete. onSaveInstanceState writes it only together with the "issues"
     * list, so a missing list also means this flag reads back as false.
     */
    private static final String LOADING_COMPLETE_KEY = "isloadingcomplete";
    /**
     * Lists of this size or larger are not written to the saved state; after recreation
     * restoreState then finds no "issues" entry and reloads from the server.
     */
    private static final int MAX_SAVED_ISSUES = 100;
    /**
     * Delay before the specials drag view peeks into view in scheduleSpecialsPeek: 3000 ms, or
     * three seconds after showSpecials asks for it.
     */
    private static final long SPECIALS_PEEK_DELAY_MS = 3000;
    private static final boolean FLAG_ENABLED = true;
    /**
     * hasManySections compares the adapter's section count with this value: 9 or more sections
     * turn on the always-visible fast scroller, and 8 or fewer leave it off.
     */
    private static final int MAX_COLUMNS = 8;
    @Inject
    protected AppInfo userState;

    protected GetSubscriptions subscriptions;
    private GridView issuesGrid;
    protected AppCompatButton buyButton;
    protected FrameLayout loadingOverlay;
    /**
     * Cleared at the start of each loadHomeLayout and set again in onIssuesLoaded once the grids
     * are built; checkLoadComplete needs it and subscriptionsLoaded together.
     */
    protected boolean dataLoaded;
    @Inject IssueMenuController issueActionDialog;
    @Inject CustomIssueLoader customIssueLoader;
    @Inject protected MagazineApi subscriptionRepository;
    @Inject AnalyticsReporter analyticsTracker;
    protected Magazine magazine;
    private Activity hostActivity;
    private Menu optionsMenu;
    /**
     * Gates onOptionsItemSelected: until checkLoadComplete sets it, menu taps are swallowed. It is
     * also saved and restored with the issue list.
     */
    protected boolean loadComplete = false;
    /**
     * Always element 0 of issues when set by updateLatestIssue. It is shown in the header and left
     * out of regularIssues by the subList(1, ...) in setupIssueLists.
     */
    protected Issue latestIssue;
    protected Issue currentIssue;
    protected Uri fullSlugUrl;
    protected Boolean resumeFlag;
    protected AppCompatButton subscribeButton;
    protected Context context;
    @Inject
    LastReadIssueStore lastReadIssueStore;
    @Inject protected ParamPreferences homeLayoutCache;
    @Inject IssueListFilter issueListFilter;
    @Inject protected DeviceInfo appSettings;
    @Inject protected IssueOpener issueNavigator;
    @Inject AppPreferences motionSettings;
    @Inject ShareHelper appHelper;
    protected boolean showSubs;
    protected int welcomeStep = 0;
    private TextView subscribeText;
    /**
     * Full list from the server in server order, where index 0 is treated as the latest issue. It
     * is replaced on every successful issue response and saved across recreation when small
     * enough.
     */
    protected ArrayList<Issue> issues;
    /**
     * Back issues shown in issuesGrid: issues without index 0, and without the specials when the
     * sliding panel is enabled. Indices here equal adapter positions, which onProgress relies on.
     */
    private ArrayList<Issue> regularIssues;
    /**
     * Every issue flagged special, collected from the full list, so it can include the latest
     * issue; indices equal specialsGrid adapter positions.
     */
    private ArrayList<Issue> specialIssues;
    /**
     * Account id captured at each loadHomeLayout; onResume compares it with the current account to
     * detect a user switch and reload.
     */
    private String userGuid;
    /**
     * Built by CustomIssuesTask with one entry per issue, in the same order as issues, and null
     * where no custom issue was loaded. Index 0 therefore belongs to latestIssue.
     */
    private ArrayList<CustomIssue> customIssues;
    private RelativeLayout latestIssueContainer;
    protected ActionBar actionBar;
    private GridView specialsGrid;
    private View specialsPanelView;
    private View specialsDragView;
    private View specialsFadingView;
    /**
     * Once true, later calls to setupSpecials skip recounting new specials, reloading the three
     * preview covers and calling showSpecials.
     */
    private boolean specialsLoaded;
    private View subscriptionsDivider;
    /**
     * Set on both success and failure of the subscription request so that checkLoadComplete is not
     * blocked by a failed request; nothing here sets it back to false.
     */
    private boolean subscriptionsLoaded = false;
    private SearchView searchView;
    /**
     * Baseline first-child top for computeScrollDelta; it starts at 0 and hideSubscriptions resets
     * it to 0 when the header shape changes.
     */
    private int lastScrollTop;
    private FrameLayout latestIssueHeader;
    private boolean searchAllowed;
    private View customLabelView;
    private View epubView;
    private TextView customLabelText;
    private MagazineTypeIcon customTypeIcon;
    private MagazineTypeIcon epubTypeIcon;
    private IssueAdapter issuesAdapter;
    private IssueAdapter specialsAdapter;
    private SlidingUpPanelLayout slidingPanel;
    private TextView specialsSubtitle;
    private MenuItem searchMenuItem;
    private MenuItem refreshMenuItem;
    /**
     * Counted once, while it is zero. When it is nonzero, the specials subtitle keeps the "new
     * issues" text instead of switching between the show and hide hints.
     */
    private int newSpecialsCount;
    /**
     * True only after setupSpecials finds more than one special on a dual-pane device. It adds the
     * panel peek height to the grid's bottom padding and makes checkLoadComplete collapse the
     * panel.
     */
    private boolean slidingPanelEnabled;
    private Drawable specialsTextBackground;
    private Drawable specialsImagesBackground;
    private Handler handler;
    /**
     * Set when a peek is scheduled and cleared in onPause, so a delayed peek that fires after the
     * pause does nothing.
     */
    private boolean peekPending;
    /**
     * Measured height of the latest-issue block; it is the farthest the header slides up while the
     * grid scrolls.
     */
    private int headerHeight;
    private HomeLayout homeLayout;
    private RelativeLayout subscriptionsContainer;
    private TextView latestIssueSynopsis;
    private TextView latestIssueTitle;
    private TextView tapForDetailsText;
    private ImageView latestCoverImage;
    private IssuePinProgress latestPinProgress;
    private ImageView specialCover1;
    private ImageView specialCover2;
    private ImageView specialCover3;
    private DownloadProvider homeCallback;
    /**
     * Stays null until the print subscription request succeeds, and a failed request keeps the
     * previous value; showRestoreDialog falls back to defaults when it is null.
     */
    private GetPrintSubs.PrintSubsData printSubsData;
    /**
     * The running infinite rotation on the refresh action view, kept so that stopRefreshAnimation
     * or the next startRefreshAnimation can cancel it.
     */
    private ObjectAnimator refreshAnimator;

    /**
     * Used for the issue list request; a failure clears the loading overlay and the refresh
     * animation and shows an error.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // The response can arrive after the fragment has been detached; the guard skips
            // touching views and context in that case.
            if (isAdded()) {
                loadingOverlay.setVisibility(View.GONE);
                stopRefreshAnimation();
                DialogUtils.showRequiredError(context);
            }
        }
    };
    /**
     * Shared by both grids: getItemAtPosition reads from the adapter of whichever grid was tapped,
     * so one handler serves back issues and specials.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GoogleAnalyticsHelper.sendEvent(context,"Homepage","ViewIssueDetails", "BackIssue");
            Issue issue = (Issue) parent.getItemAtPosition(position);
            onIssueClicked(issue, view);
        }
    };


    /**
     * The framework recreates fragments through a public no-argument constructor, so state comes
     * from fields and restoreState, not constructor arguments.
     */
    public BaseStoreIssuesFragment() {
    }

    @Override
    public void injectDependencies() {
        ((BaseApplication)getActivity().getApplication()).getAppComponent2()
                                               .plus(new ActivityModule(getActivity()))
                                               .inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hide the soft keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() must already exist here, so this depends on the view having been created
        // before the activity-created callback.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * The host must implement DownloadProvider; it provides the downloader used when a download is
     * queued from an issue menu.
     */
    @Override
    public void onAttach(Activity activity) {
        // The activity is kept for onBackPressed in the empty-list dialog of onIssuesLoaded, and
        // the cast result is kept for registering downloads from issue menus.
        super.onAttach(activity);
        hostActivity = activity;
        try {
            homeCallback = (DownloadProvider) activity;
        } catch (ClassCastException e) {
            // Rethrowing fails the attach right away when the host lacks the interface, instead of
            // failing later at the first queued download.
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @SuppressLint("WrongViewCast")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setupViews(final View view) {
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
        setHasOptionsMenu(true);
        actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        //latest issue and magazines
        issuesGrid = (GridView) view.findViewById(R.id.homepage_gridView);
        latestIssueHeader = (FrameLayout) view.findViewById(R.id.home_latest_issue_linearlayout_root);
        latestIssueContainer = (RelativeLayout) view.findViewById(R.id.home_latest_issue_relativelayout_issue);

        // Measure the header once it has been laid out
        latestIssueHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Logger.logVerbose("test", "Setting top padding");
                int issueheight = view.findViewById(R.id.home_latest_issue_relativelayout_issue).getHeight();
                headerHeight = issueheight;
                latestIssueHeader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateTopPadding();
            }
        });

        subscriptionsContainer = (RelativeLayout) view.findViewById(R.id.home_latest_issue_relativelayout_subs);

        // Slides the latest-issue header up in step with the grid's content so that it scrolls
        // away with the first row.
        issuesGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //scrolling up moves the header into view
                //scroll down moves it out of view
                int scrollDelta = computeScrollDelta();
                if (latestIssueHeader.getTop() == -headerHeight && scrollDelta < 0) {
                    Logger.logVerbose("LatestIssue", "Not moving because off screen already");
                } else {
                    Logger.logVerbose("LatestIssue", "MaxHeaderScroll: " + headerHeight);
                    // Clamps the header so it never goes higher than fully hidden. With
                    // headerHeight 300: a delta of 120 puts it at y = -120, and a delta of 420
                    // stops at -300.
                    int targetValue = Math.max(-headerHeight, -scrollDelta);
                    latestIssueHeader.setY(targetValue);
                }
            }
        });

        issuesGrid.setOnItemClickListener(itemClickListener);


        specialsGrid = (GridView) view.findViewById(R.id.homepage_gridview_specials);
        specialsGrid.setOnItemClickListener(itemClickListener);
        specialCover1 = (ImageView) view.findViewById(R.id.homepage_imageview_special_issue1);
        specialCover2 = (ImageView) view.findViewById(R.id.homepage_imageview_special_issue2);
        specialCover3 = (ImageView) view.findViewById(R.id.homepage_imageview_special_issue3);


        slidingPanel = (SlidingUpPanelLayout) view.findViewById(R.id.homepage_sliding_up_panel);
        specialsFadingView = view.findViewById(R.id.homepage_specials_fading_view);
        specialsDragView = view.findViewById(R.id.homepage_specials_dragview);
        specialsPanelView = view.findViewById(R.id.homepage_linearlayout_specials);
        // The backgrounds are kept as drawables so the panel slide listener can fade them
        // directly, without looking the views up again.
        specialsTextBackground = view.findViewById(R.id.homepage_specials_text_layout).getBackground();
        specialsImagesBackground = view.findViewById(R.id.homepage_specials_images_layout).getBackground();
        specialsSubtitle = (TextView) view.findViewById(R.id.homepage_textview_specials_subtitle);



        latestCoverImage = (ImageView) view.findViewById(R.id.home_latest_issue_imageview);
        latestIssueTitle = (TextView) view.findViewById(R.id.home_latest_issue_textview_title);
        latestIssueSynopsis = (TextView) view.findViewById(R.id.home_latest_issue_textview_synopsis);
        tapForDetailsText = (TextView) view.findViewById(R.id.home_latest_issue_tap_for_details);
        subscribeText = (TextView) view.findViewById(R.id.home_latest_issue_textview_subscribe);
        buyButton = (AppCompatButton) view.findViewById(R.id.home_latest_issue_button_buy);
        subscribeButton = (AppCompatButton) view.findViewById(R.id.home_latest_issue_button_subscribe);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSubscriptions();
            }
        });

        subscriptionsDivider = view.findViewById(R.id.home_latest_issue_view_subs_divider);

        customLabelView = view.findViewById(R.id.latest_issue_custom);
        epubView = view.findViewById(R.id.latest_issue_epub);
        customLabelText = (TextView) view.findViewById(R.id.latest_issue_textview_custom);
        customTypeIcon = (MagazineTypeIcon) view.findViewById(R.id.latest_issue_custom_icon);
        epubTypeIcon = (MagazineTypeIcon) view.findViewById(R.id.latest_issue_epub_icon);

        latestPinProgress = (IssuePinProgress) view.findViewById(R.id.home_latest_issue_issuepinprogress);
        // Tapping the progress pin on the latest issue goes through confirmIssuePurchase, which
        // shows a dialog and, on the positive button, archives that issue.
        latestPinProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmIssuePurchase();
            }
        });

        FrameLayout coverFrame = (FrameLayout) view.findViewById(R.id.home_latest_issue_framelayout_cover);

        coverFrame.setClickable(true);
        // Reads latestIssue when tapped, so it follows later reloads; onIssueClicked logs and
        // ignores a null issue before data arrives.
        coverFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIssueClicked(latestIssue, latestCoverImage);
            }
        });

        loadingOverlay = (FrameLayout) view.findViewById(R.id.storePurchaseLoadingScreen);
    }

    /**
     * Keeps the grid's first row clear of the overlaid header and its last row clear of the
     * specials peek. The top is the issue block height, or the bottom edge of the subscriptions
     * box when that box is visible. For example, with padding 16, a subs box at top 400 with
     * height 120, and a peek of 60, the padding is 536 at the top and 76 at the bottom.
     */
    private void updateTopPadding() {
        if (isAdded()) {
            int defaultPadding = getResources().getDimensionPixelSize(R.dimen.default_padding);
            int mheaderHeight = latestIssueContainer.getHeight();
            int mpeekHeight = 0;
            if( slidingPanelEnabled) {
                mpeekHeight = getResources().getDimensionPixelSize(R.dimen.sliding_panel_header_height);
            }
            // The subscriptions box sits below the issue block, so its top plus its height gives
            // the header's full bottom edge.
            if (subscriptionsContainer != null && subscriptionsContainer.getVisibility() == View.VISIBLE) {
                mheaderHeight = subscriptionsContainer.getTop() + subscriptionsContainer.getHeight();
            }
            int currentTop = issuesGrid.getPaddingTop();
            issuesGrid.setPadding(defaultPadding, mheaderHeight + defaultPadding, defaultPadding, mpeekHeight + defaultPadding);
            
            issuesGrid.requestLayout();
            Logger.logVerbose("test", "mheaderheight = " + mheaderHeight);
        }
    }

    /**
     * Returns how far the first visible child has moved up since the baseline. For example, a
     * baseline of 10 and a top of -90 gives 100. If the child sits lower than the baseline, the
     * baseline moves down to it and 0 is returned.
     */
    private int computeScrollDelta() {
        int scrollDepth = 0;
        View child = issuesGrid.getChildAt(0);
        if(child != null) {
            int firstChildTop = child.getTop();
            if(lastScrollTop != -1 && firstChildTop <= lastScrollTop) {
                scrollDepth = lastScrollTop - firstChildTop;
            } else {
                lastScrollTop = firstChildTop;
            }
        }
        return scrollDepth;
    }



    /**
     * Entry point for a full reload. It records the current user, then requests the home layout.
     * Success or failure both go on to the issue, subscription and print-subscription requests, so
     * a failed layout request does not block the screen. forceServerReload is passed on to the
     * issue and subscription requests and also starts the refresh spinner.
     */
    protected void loadHomeLayout(boolean forceServerReload, final boolean showError) {
        if (forceServerReload) {
            startRefreshAnimation();
        }

        // Cleared here so the overlay stays until the new issue list has been built, even if
        // subscriptions finish first.
        dataLoaded = false;
        userGuid = AccountData.getUserDetails(context).getUserGuid();
                readerRequests.loadHomeLayout(magazine, new Response.Listener<GetHomeLayout>() {
            @Override
            public void onResponse(GetHomeLayout getHomeLayout) {
                if (getHomeLayout != null) {
                    if (getHomeLayout.value != null) {
                        // The layout is cached, and its colours and logo URL are copied into
                        // toolbarColour, title and position, which later popups, adapters and
                        // applyBrandColour read.
                        homeLayoutCache.saveHomeLayout(getHomeLayout.value);
                        updateLoginMenu();
                        toolbarColour = getHomeLayout.value.getTitleColour();
                        title = getHomeLayout.value.AppLogoURL;
                        position = getHomeLayout.value.getButtonColour();

                        homeLayout = getHomeLayout.value;
                    }
                }
                // The three requests run in parallel and can finish in any order;
                // checkLoadComplete waits for both the issues and subscription results.
                loadIssuesFromServer(forceServerReload, showError);
                loadSubscriptions(forceServerReload);
                loadPrintSubs();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadIssuesFromServer(forceServerReload, showError);
                loadSubscriptions(forceServerReload);
                loadPrintSubs();
            }
        });

    }

    /**
     * Shows the overlay and decides whether a cached list is acceptable, then hands off to
     * loadHomeLayout with error dialogs off.
     */
    protected void loadIssues(boolean forceRefresh) {
        stopRefreshAnimation();
        loadingOverlay.setVisibility(View.VISIBLE);
        //force refresh based on last updated time as well
        final Calendar c = Calendar.getInstance();
        Date date = new Date(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Whole-day count from milliseconds (divided by 86,400,000), compared with the value
        // handleIssuesResult stores per title after a good load.
        long today = date.getTime() / (1000 * 60 * 60 * 24);

        long lastUpdateTime = AppPrefs.getLastUpdate(context, magazine.getTitleId());

        long diff = today - lastUpdateTime;//check if it was 1 day ago
        // For example, a stored day one less than today gives a diff of 1 and forces the server.
        // The same day gives 0 and allows cached data unless the caller asked for a forced load.
        if (diff > 0 || forceRefresh) {
            forceRefresh = true;
        } else {
            forceRefresh = false;
        }

        loadHomeLayout(forceRefresh, false);
    }

    /**
     * Requests the issue list and turns the response into issues and the search flag, then sends
     * it either to CustomIssuesTask or straight to handleIssuesResult. Errors go to errorListener.
     */
    private void loadIssuesFromServer(boolean forceServerReload, final boolean showError) {
        // When offline never force a server reload
        if(!appSettings.isOnline()) {
            // With no connection a forced reload cannot succeed, so the request is allowed to use
            // cached data instead.
            forceServerReload = false;
        }

        final long startTime = System.currentTimeMillis();
        // The pending request holds only a weak reference, so it does not keep the fragment alive.
        // The response is dropped if the fragment is gone or not visible.
        final WeakReference<BaseStoreIssuesFragment> fragmentRef = new WeakReference<>(this);


        readerRequests.loadIssues(magazine, new Response.Listener<GetIssues>() {



            @Override
            public void onResponse(GetIssues response) {
                BaseStoreIssuesFragment fragment = (BaseStoreIssuesFragment) fragmentRef.get();
                if (fragment != null && fragment.isVisible() && response != null && response.value != null) {

                    fullSlugUrl = response.value.getFullSlugURL();


                    // The subclass hook runs before issues is reassigned below, so at that moment
                    // issues still holds the previous list.
                    onIssueDataLoaded();
                    long endTime = System.currentTimeMillis();
                    long duration = endTime - startTime;

                    Analytics.getInstance(context).trackTiming(duration, "GetIssues", magazine.getName());

                    Logger.logVerbose(LOG_TAG, "Getting mIssues from server");

                    issues = response.getIssuesArray(magazine);
                    searchAllowed = response.value.TitleAllowSearch;

                    // Rebuilding the menu makes onPrepareOptionsMenu apply the new searchAllowed
                    // value.
                    getActivity().invalidateOptionsMenu();

                    boolean hasCustomIssues = false;
                    if (issues != null && issues.size() > 0) {
                        for (Issue issue : issues) {
                            if (issue.isCustom()) {
                                hasCustomIssues = true;
                                break;
                            }
                        }
                    }
                    if (hasCustomIssues) {
                        // Custom issues need a blocking load, so it runs on the thread pool; the
                        // task's onPostExecute ends in handleIssuesResult too, so both branches
                        // meet there.
                        new CustomIssuesTask(showError).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        handleIssuesResult(issues != null, showError);
                    }
                }

            }
        }, errorListener, forceServerReload);

    }

    /**
     * Only a non-empty result stores today's day number as the last update, so a failed or empty
     * load is retried on the next loadIssues. It then refreshes prices from the store cache before
     * building the screen. Exceptions are printed and swallowed.
     */
    private void handleIssuesResult(boolean result, boolean showError) {
        try {
            if (result && issues != null && issues.size() > 0) {
                final Calendar c = Calendar.getInstance();
                Date date = new Date(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                long today = date.getTime() / (1000 * 60 * 60 * 24);

                AppPrefs.setLastUpdate(context, today, magazine.getTitleId());

                updateIssuePrices();

                onIssuesLoaded();

            } else {
                if (showError) {
                    DialogUtils.showRequiredError(context);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Routes a progress update to the right card: the header pin for the latest issue, otherwise
     * the first matching id in the back-issue list and then in the specials. For example, regular
     * ids [12, 9, 7] and issueId 9 update issuesGrid position 1.
     */
    @Override
    public void onProgress(int issueId) {
        if (this.latestIssue == null || this.latestIssue.getId() != issueId) {
            //Update the position of the item in the homeitemadapter
            for (int i = 0; i < regularIssues.size(); i++) {
                if (regularIssues.get(i).getId() == issueId) {
                    updateIssueProgress(issuesGrid, issuesAdapter, i);
                    return;
                }
            }
            for (int i = 0; i < specialIssues.size(); i++) {
                if (specialIssues.get(i).getId() == issueId) {
                    updateIssueProgress(specialsGrid, specialsAdapter, i);
                    return;
                }
            }
        } else {
            //The issue is the latest issue
            updateLatestPinProgress();
        }

    }


    /**
     * Grid children exist only for visible rows, so the child index is the adapter position minus
     * the first visible position; for example, position 10 with first visible 8 uses child 2.
     * Off-screen items make getChildAt return null, and the resulting exception is caught, so only
     * visible cards change here.
     */
    private void updateIssueProgress(GridView gridView, IssueAdapter adapter, int issuePositionInArray) {
        try {
            //If the relevent issue is on screen now, update it's progress indicator
            int first = gridView.getFirstVisiblePosition();
            int fixedPosition = issuePositionInArray - first;
            View item = gridView.getChildAt(fixedPosition);
            Logger.logVerbose("BaseLibraryIssues", "fixedPosition = " + fixedPosition);
            IssuePinProgress cardView = (IssuePinProgress) item.findViewById(R.id.card_issue_progress);
            adapter.onProgressChanged(issuePositionInArray, cardView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized because it is reached from several response callbacks. Once both the issue data
     * and the subscription result are in, it hides the overlay, collapses the specials panel if
     * there is one, stops the spinner and unlocks the menu.
     */
    protected synchronized void checkLoadComplete() {
        if (dataLoaded && subscriptionsLoaded) {
            this.loadingOverlay.setVisibility(View.GONE);
            if (slidingPanelEnabled) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            stopRefreshAnimation();
            loadComplete = true;
        }
    }


    /**
     * Fetches subscription offers; on success it stores them and runs handleSubscriptions, and on
     * failure it hides the offer box.
     */
    protected void loadSubscriptions(boolean forceRefresh) {
        subscriptionRepository.fetchSubscriptions(magazine, new Response.Listener<GetSubscriptions>() {
                    @Override
                    public void onResponse(GetSubscriptions response) {
                        // The flag is set before handleSubscriptions so that its checkLoadComplete
                        // calls can succeed.
                        subscriptionsLoaded = true;
                        subscriptions = response;
                        handleSubscriptions();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.logVerbose(LOG_TAG, "getSubscriptions volley error:");

                        error.printStackTrace();
                        hideSubscriptions();

                        // A failed request still counts as loaded, so the overlay is not held open
                        // by the subscription service.
                        subscriptionsLoaded = true;
                        checkLoadComplete();
                    }
                }, forceRefresh);
    }


    /**
     * Decides whether to show a subscription offer. There is no offer when the data is missing,
     * the user already holds a valid subscription, or the list is empty. Otherwise stored prices
     * are applied and the offer text is built. checkLoadComplete runs before the offer is drawn,
     * so the overlay can clear while the text is still being set.
     */
    protected void handleSubscriptions() {
        try {
            if (subscriptions.value == null || subscriptions.value.hasValidSubscription()) {
                hideSubscriptions();
                checkLoadComplete();
                return;//don't do anything else with the data
            }

            if (!userState.isAmazonDevice()) {
                // Non-Amazon devices: drop subscriptions that aren't auto-renewable (currently disabled)
                boolean hasAutoRenewables = false;
                if (hasAutoRenewables) {
                    ArrayList<SubsInfoAppData> toRemove = new ArrayList<>();
                    for (SubsInfoAppData sub : subscriptions.value.getListSubsInfoAppData()) {
                        if (!sub.isAutorenewable()) {
                            toRemove.add(sub);
                        }
                    }
                    subscriptions.value.getListSubsInfoAppData().removeAll(toRemove);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            hideSubscriptions();
        }


        checkLoadComplete();

        // A null response, a missing value, an empty list or an active subscription all hide the
        // offer box.
        if (subscriptions == null || subscriptions.value == null || subscriptions.value.getListSubsInfoAppData() == null || subscriptions.value.getListSubsInfoAppData().size() == 0 || subscriptions.value.hasValidSubscription()) {
            hideSubscriptions();
        } else {
            updateSubscriptionPrices();
            showSubscriptionOptions();
        }
    }

    /**
     * Shows the box when the user has no valid subscription, then picks its text. A savings line
     * is tried first. With a free trial, the trial text is the fallback when no savings line can
     * be made. The button label comes from the subscription data.
     */
    protected void showSubscriptionOptions() {
        if (isAdded()) {
            if (subscriptions != null) {
                if (subscriptions.value.getListSubsInfoAppData().size() != 0) {
                    if (!subscriptions.value.hasValidSubscription()) {
                        showSubscriptions();
                    }
                    if (subscriptions.value.hasFreeTrial()) {
                        if (!applySubscriptionPrice()) {
                            showFreeTrialText();
                        }
                    } else {
                        applySubscriptionPrice();
                    }

                    subscribeButton.setText(subscriptions.value.getSubButtonText());

                } else {
                    Logger.logVerbose(LOG_TAG, "no subs");
                    hideSubscriptions();
                }
            } else {
                Logger.logVerbose(LOG_TAG, "Subscriptionsdata was null");

                hideSubscriptions();
            }
        }
    }

    /**
     * Returns true only when it set a savings line. Every offer must have a known price (micros at
     * least 1), the latest issue must have a known price, and the best offer must save more than 5
     * percent. For example, a 20 percent saving shows "20%" and a price per issue, both in the
     * brand colour.
     */
    private boolean applySubscriptionPrice() {
        try {
            if (isAdded()) {
                for (SubsInfoAppData sub : subscriptions.value.getListSubsInfoAppData()) {
                    if (sub.getPriceAmountMicros() < 1) {
                        return false;
                    }
                }
                if (latestIssue != null && latestIssue.getPriceAmountMicros() >= 1) {
                    SubsInfoAppData bestSub = subscriptions.value.getBestSubscription(latestIssue);

                    PricingCalculator pricing = new PricingCalculator(bestSub, latestIssue, subscriptions.value.getFrequency());
                    if (pricing.getSavingPercent() > 5) {
                        String percentageOff = pricing.getSavingPercent() + "%";
                        String pricePerIssue = pricing.getPricePerIssue();
                        String saveString = String.format(getResources().getQuantityString(R.plurals.subscriptions_save_with_sub, subscriptions.value.getListSubsInfoAppData().size()), percentageOff);
                        String pricePerIssueString = String.format(getResources().getQuantityString(R.plurals.subscriptions_issues_from, subscriptions.value.getListSubsInfoAppData().size()), pricePerIssue);
                        // Measure the text; split it over two lines if it needs up to two lines

                        String joinString;
                        String comboString = saveString + " " + pricePerIssueString;
                        try {
                            Rect bounds = new Rect();
                            Paint textPaint = subscribeText.getPaint();
                            textPaint.getTextBounds(comboString, 0, comboString.length(), bounds);
                            int width = bounds.width();
                            // The combined line is split onto two lines only when it needs between
                            // one and two widths of the text view. For example, with a view 300
                            // wide, text 450 wide gets a newline, while 250 or 700 keep a space.
                            if (width > subscribeText.getWidth() && width < subscribeText.getWidth() * 2) {
                                joinString = "\n";
                            } else {
                                joinString = " ";
                            }
                        } catch (Exception ex) {
                            joinString = " ";
                            ex.printStackTrace();
                        }

                        String subscriptionOption = saveString + joinString + pricePerIssueString;
                        SpannableString subOptionSpan = new SpannableString(subscriptionOption);
                        // The coloured ranges are found by searching the joined text for the first
                        // occurrence of each value.
                        subOptionSpan.setSpan(new ForegroundColorSpan(brandColour()), subscriptionOption.indexOf(percentageOff),
                                subscriptionOption.indexOf(percentageOff) + percentageOff.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        subOptionSpan.setSpan(new ForegroundColorSpan(brandColour()), subscriptionOption.indexOf(pricePerIssue),
                                subscriptionOption.indexOf(pricePerIssue) + pricePerIssue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        subscribeText.setText(subOptionSpan);
                        return true;
                    } else {
                        //Save amount is not more than 5%
                        return false;
                    }
                } else {
                    //Latest issue price unknown, cant show subs
                    return false;
                }
            } else return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the free-trial line with a plural that depends on the trial length, and colours four
     * characters starting at the first case-insensitive match of the localized "free" word.
     */
    private void showFreeTrialText() {
        try {
            if (isAdded()) {
                subscriptions.value.getFreeIssueForTrial();

                int freeTriallength = (int) subscriptions.value.getMaxFreeTrialLength();
                String subText = getResources().getQuantityString(R.plurals.home_subs_get_latest_issue_with_free_trial, freeTriallength, freeTriallength);
                SpannableString subOptionSpan = new SpannableString(subText);
                int freeTextStart = subText.toLowerCase().indexOf(getString(R.string.home_subs_free).toLowerCase());

                subOptionSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_brand_colour)), freeTextStart, freeTextStart + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                subscribeText.setText(subOptionSpan);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Resets the scroll baseline because the header's height changes. Visibility changes take
     * effect at the next layout, so the padding is recomputed from a one-shot layout listener
     * instead of right away.
     */
    protected void hideSubscriptions() {
        Logger.logVerbose(LOG_TAG, "Hiding subscriptions");
        lastScrollTop = 0;
        subscriptionsContainer.setVisibility(View.GONE);
        subscriptionsDivider.setVisibility(View.GONE);
        subscriptionsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateTopPadding();
                subscriptionsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * Same one-shot layout listener as hideSubscriptions, so the grid padding grows to fit the box
     * after it has been laid out.
     */
    protected void showSubscriptions() {
        Logger.logVerbose(LOG_TAG, "Showing subscriptions");
        subscriptionsContainer.setVisibility(View.VISIBLE);
        subscriptionsDivider.setVisibility(View.VISIBLE);
        subscriptionsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateTopPadding();
                subscriptionsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }




    /**
     * Full reload with error dialogs shown. A pending first welcome step is reported as complete
     * once and then cleared.
     */
    @Override
    public synchronized void onLibraryRefresh() {
        loadHomeLayout(true, true);
        if (welcomeStep != 0) {
            if (welcomeStep == WELCOME_STEP_ONE) {
                analyticsTracker.trackEvent(context, MagClonerServerData.EventType.WelcomeIssueComplete, Integer.valueOf(AppInfo.getFlavorCode(context)), context.getResources().getConfiguration());
            }
            welcomeStep = 0;
        }
    }

    /**
     * Reloads only the subscription offers, with a forced refresh; the welcome-step handling
     * matches onLibraryRefresh but reports the subscription event.
     */
    @Override
    public void onCreditsRefresh() {
        loadSubscriptions(true);
        if (welcomeStep != 0) {
            if (welcomeStep == WELCOME_STEP_ONE) {
                analyticsTracker.trackEvent(context, MagClonerServerData.EventType.WelcomeSubscriptionComplete, Integer.valueOf(AppInfo.getFlavorCode(context)), context.getResources().getConfiguration());
            }
            welcomeStep = 0;
        }
    }



    /**
     * Failures are ignored, so printSubsData keeps its last value or stays null.
     */
    private void loadPrintSubs() {
        subscriptionRepository.fetchPrintSubscriptions(magazine.getTitleGuid(),
                new Response.Listener<GetPrintSubs>() {
                    @Override
                    public void onResponse(GetPrintSubs response) {
                        if (response != null) {
                            if (response.value != null) {
                                printSubsData = response.value;
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    /**
     * Moves specials into the sliding panel only when there is more than one special on a
     * dual-pane device; otherwise they stay mixed into the back-issue grid. The panel's listener
     * is set again on each rebuild, and the new-issue count and the three preview covers are
     * prepared once.
     */
    private void setupSpecials() {


        if (specialIssues.size() > 1 && appSettings.isDualPane()) {
            slidingPanelEnabled = true;
            updateTopPadding();
            slidingPanel.setTouchEnabled(true);
            // When lists are rebuilt while the panel is already open, no expand event fires, so
            // the expanded state is applied by hand.
            if(slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                expandSpecials();
            }

            slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                    specialsFadingView.setAlpha(slideOffset);
                    // Fades the panel backgrounds out as the panel opens. For example, an offset
                    // of 0.25 gives alpha (1 - 0.25) * 255 = 191, while the fading overlay goes to
                    // 0.25.
                    int imageAlpha = (int)((1 - slideOffset) * 255);
                    specialsImagesBackground.setAlpha(imageAlpha);
                    specialsTextBackground.setAlpha(imageAlpha);
                }

                @Override
                public void onPanelCollapsed(View panel) {
                    slidingPanel.setDragView(specialsDragView);
                    specialsPanelView.setClickable(false);
                    specialsFadingView.setAlpha(0);
                    specialsImagesBackground.setAlpha(255);
                    specialsTextBackground.setAlpha(255);

                    if (newSpecialsCount == 0) {
                        specialsSubtitle.setText(R.string.special_issues_panel_subtitle_show);
                    } //else the new-issues text is already set and stays
                }

                @Override
                public void onPanelExpanded(View panel) {
                    expandSpecials();
                }

                @Override
                public void onPanelAnchored(View panel) {
                }

                @Override
                public void onPanelHidden(View panel) {

                }
            });
            // Specials are removed from the back-issue list before its adapter is built in
            // setupIssueLists, so they appear only in the panel.
            regularIssues.removeAll(specialIssues);

            specialsAdapter = new IssueAdapter(context, specialIssues, this, this.position);
            specialsGrid.setAdapter(specialsAdapter);

            if (!specialsLoaded) {
                if (newSpecialsCount == 0) {//First run, we have to count how many new there are
                    // The store key depends on the flavor check: the title id is used as the key
                    // in one case and an empty key in the other.
                    newSpecialsCount = SpecialIssuesStore.countNewIssues(context, specialIssues, AppInfo.checkFlavorCode(context) ? String.valueOf(magazine.getTitleId()) : "");
                }
                if(newSpecialsCount > 0) {//There are new
                    String subatitle = "**" + newSpecialsCount + " " + getResources().getQuantityString(R.plurals.special_issues_new_issues, newSpecialsCount);

                    specialsSubtitle.setText(subatitle);
                    specialsSubtitle.setTextColor(getResources().getColor(R.color.app_brand_colour));
                }



                // Up to three preview covers are loaded from the first three specials; any slot
                // beyond the list length keeps its layout state.
                if (specialIssues.size() > 0) {
                    loadCover(specialIssues.get(0).getLowCoverUrl(), specialCover1);
                    if (specialIssues.size() > 1) {
                        loadCover(specialIssues.get(1).getLowCoverUrl(), specialCover2);
                        if (specialIssues.size() > 2) {
                            loadCover(specialIssues.get(2).getLowCoverUrl(), specialCover3);
                        }
                    }

                }
                specialsLoaded = true;
                showSpecials();

            }
        }
    }

    /**
     * A null bitmap or a load failure hides the image, so an empty preview slot is not shown.
     */
    private void loadCover(String url, ImageView image) {
        imageLoader.loadImage(url, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if(bitmap != null) {
                    image.setImageBitmap(bitmap);
                    image.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                image.setVisibility(View.GONE);
            }
        });
    }

    private void enableSpecialsDrag() {
        slidingPanel.setDragView(specialsDragView);
        specialsDragView.setClickable(true);
    }

    /**
     * Acts only while the drag view is still hidden. Depending on the motion setting it either
     * schedules an animated peek or shows the view and makes it draggable at once.
     */
    public void showSpecials() {
        if (specialsDragView.getVisibility() != View.VISIBLE) {
            if(motionSettings.shouldAnimateSpecials()) {
                scheduleSpecialsPeek();
            } else {
                specialsDragView.setVisibility(View.VISIBLE);
                enableSpecialsDrag();
            }
        }
    }

    /**
     * One handler is created lazily and reused, so onPause can clear every pending peek with
     * removeCallbacksAndMessages.
     */
    private void scheduleSpecialsPeek() {
        peekPending = true;
        if(handler == null) handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                peekSpecials();
            }
        }, SPECIALS_PEEK_DELAY_MS);
    }

    private void peekSpecials() {
        // Checked again when the delay ends, because onPause may have cancelled the peek or the
        // view may have been shown in the meantime.
        if(peekPending && specialsDragView.getVisibility() != View.VISIBLE) {
            specialsDragView.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.specials_peek);
            anim.setAnimationListener(new Animation.AnimationListener() {


                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Dragging is enabled only after the peek animation ends, so the panel cannot
                    // be pulled while it is still moving in.
                    enableSpecialsDrag();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            specialsDragView.startAnimation(anim);
        }

    }

    /**
     * In the open state the whole panel becomes the drag handle so it can be pulled back down. The
     * backgrounds go fully transparent, matching the end of onPanelSlide.
     */
    private void expandSpecials() {
        slidingPanel.setDragView(specialsPanelView);
        specialsDragView.setClickable(false);
        specialsFadingView.setAlpha(1);
        if (newSpecialsCount == 0) {
            specialsSubtitle.setText(R.string.special_issues_panel_subtitle_hide);
        }
        specialsImagesBackground.setAlpha(0);
        specialsTextBackground.setAlpha(0);
        GoogleAnalyticsHelper.sendEvent(context, "Homepage", "SpecialsPane", "Opened");
    }

    /**
     * An empty list triggers a forced server reload. Devices whose screen size is NONE drop
     * custom-only issues, and if none remain, a dialog closes the host activity. Otherwise the
     * grids and header are built and the load is marked complete.
     */
    protected void onIssuesLoaded() {
        if (issues.size() == 0) {
            loadHomeLayout(true, false);
        } else {
            if (appSettings.getScreenSize() == DeviceInfo.ScreenSize.NONE) {
                issueListFilter.removeCustomOnly(issues);
                if (issues.size() == 0) {
                    DialogUtils.showDefaultDialog(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hostActivity.onBackPressed();
                        }
                    });
                }
            }

            setupIssueLists();
            updateLatestIssue();

            // The grids are built before the flag is set, so checkLoadComplete cannot hide the
            // overlay over an empty screen.
            dataLoaded = true;
            checkLoadComplete();
            setMenuEnabled(true);
            if (getActivity() instanceof ActivityBrandedHome && ((ActivityBrandedHome) getActivity()).isHomeReady()) {
            }
        }
    }

    /**
     * Rebuilds both lists from issues, which must hold at least one item. For example, issues [A,
     * B, C] with C special gives regular [B, C] and specials [C]; with the panel enabled, regular
     * becomes [B]. It also runs after issue menu visibility changes.
     */
    protected void setupIssueLists() {
        regularIssues = new ArrayList<>(issues.subList(1, issues.size()));
            specialIssues = new ArrayList<>();
            for (Issue i : issues) {
                if (i.isSpecial()) {
                    specialIssues.add(i);
                }
            }
            setupSpecials();


        issuesAdapter = new IssueAdapter(context, regularIssues, this, BaseStoreIssuesFragment.this.position);
        issuesGrid.setAdapter(issuesAdapter);
        if(hasManySections()) {
            enableFastScroll();
        }
    }

    /**
     * For example, an adapter with 9 sections is over MAX_COLUMNS and returns true; a null adapter
     * or null sections return false.
     */
    private boolean hasManySections() {
        return issuesAdapter != null && issuesAdapter.getSections() != null && issuesAdapter.getSections().length > MAX_COLUMNS;
    }

    private void enableFastScroll() {
        if(issuesGrid != null) {
            issuesGrid.setFastScrollEnabled(true);
            issuesGrid.setFastScrollAlwaysVisible(true);
        }
    }

    /**
     * Fills the header from issues[0] and picks the button label. For owned issues the label is
     * Read once enough has downloaded (over 10 percent for custom-only issues, any amount
     * otherwise) and Download before that. For unowned issues it is Download when the issue is
     * free, otherwise a get or buy label, or the store price when one is known. An empty list
     * starts a forced loadIssues.
     */
    protected void updateLatestIssue() {
        if(issues != null && issues.size() != 0) {
            latestIssue = issues.get(0);
            String url = latestIssue.getLowCoverUrl();
            // Dual-pane layouts show the larger mid-size cover in place of the low-resolution one.
            if (appSettings.isDualPane()) {
                url = latestIssue.getMidCoverUrl();
            }
            imageLoader.loadImage(url, latestCoverImage);


            latestIssueTitle.setText(latestIssue.getName());
            latestIssueSynopsis.setText(latestIssue.getIssueSynopsis().replace("\n", " "));
            if (latestIssue.isOwned()) {
                if (latestIssue.isCustomOnly() && customIssues != null) {
                    // customIssues index 0 matches latestIssue because CustomIssuesTask fills the
                    // list in issue order.
                    if (IssueStorage.getCustomDownloadPercent(context, customIssues.get(0)) > 10) {
                        buyButton.setText(R.string.read);
                    } else {
                        buyButton.setText(R.string.download);
                    }
                } else {
                    if (IssueStorage.getDownloadPercent(context, latestIssue) > 0) {
                        buyButton.setText(R.string.read);
                    } else {
                        buyButton.setText(R.string.download);
                    }
                    tapForDetailsText.setVisibility(View.GONE);
                }
            } else {
                if (latestIssue.isFree()) {
                    buyButton.setText(R.string.download);
                } else if (userState.isReaderEnabled()) {
                    buyButton.setText(R.string.store_get_this_issue);
                } else if (latestIssue.getHumanPrice() == null) {
                    buyButton.setText(R.string.store_buy);
                } else {
                    buyButton.setText(latestIssue.getHumanPrice());
                }

            }


            // The click action follows the same branches as the label: owned opens the reader,
            // reader-enabled opens subscriptions, and anything else goes to buyIssue.
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (latestIssue.isOwned()) {
                            openIssueReader(latestIssue, latestCoverImage);
                        } else if (userState.isReaderEnabled()) {
                            openSubscriptions();
                        } else {
                            buyIssue(latestIssue);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // The custom label appears only for unowned custom issues on devices whose screen size
            // is not NONE.
            if (latestIssue.isCustom() && appSettings.getScreenSize() != DeviceInfo.ScreenSize.NONE && !latestIssue.isOwned()) {
                customLabelView.setVisibility(View.VISIBLE);
                if (latestIssue.isCustomOnly()) {
                    customLabelText.setText(R.string.issue_popup_custom_only);
                } else {
                    customLabelText.setText(R.string.issue_popup_custom);
                }
            } else {
                customLabelView.setVisibility(View.GONE);
            }
            // This branch only hides the ePub badge; otherwise the badge keeps whatever visibility
            // it already has.
            if (!latestIssue.getHasEPub() || latestIssue.isOwned()) {
                epubView.setVisibility(View.GONE);
            }

            latestPinProgress.setIssue(latestIssue);
            updateLatestPinProgress();
        } else {
            loadIssues(true);
        }
    }

    /**
     * The custom issue is passed to the pin only for an owned custom latest issue, using index 0
     * of customIssues; in every other case null is passed.
     */
    private void updateLatestPinProgress() {
        CustomIssue customIssue = null;
        if(latestIssue != null && latestIssue.isOwned() && latestIssue.isCustom()) {
            if(customIssues != null && customIssues.size() > 0) {
                customIssue = customIssues.get(0);
            }
        }
        latestPinProgress.setIssue(latestIssue, customIssue);
    }

    public void openGiftActivation() {
        ActivityGiftActivation2.startFromFragment(this);
    }

    /**
     * The login dialog is offered only while anonymous use is allowed; otherwise the call only
     * logs an error.
     */
    public void startLogin() {
        if(AccountData.isAnonymousAllowed(context)) {
            LoginPrompt.showLoginDialog(this, printSubsData);
        } else {
            Logger.logError(LOG_TAG, "User is already logged in");
        }

    }

    /**
     * Menu items stay disabled until issues exist, and onIssuesLoaded enables them. The search
     * view is tied to the host activity's searchable configuration.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.sa_home_menu, menu);
        optionsMenu = menu;


        if (issues == null || issues.size() == 0) {
            setMenuEnabled(false);
        }

        searchMenuItem = menu.findItem(R.id.menu_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setQueryHint(getString(R.string.search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(false);

        // Submitting hands the query to ActivitySearchTitle; returning true stops SearchView from
        // launching its default search intent.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clear focus so the keyboard is hidden
                searchView.clearFocus();
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        refreshMenuItem = menu.findItem(R.id.menu_refresh);

    }

    /**
     * Swaps the refresh item for a view that rotates 0 to 360 degrees every second without end.
     * Any earlier animator is cancelled first, so only one runs.
     */
    private void startRefreshAnimation() {
        if(isAdded()) {
            try {
                if (refreshAnimator != null) {
                    refreshAnimator.cancel();
                }
                MenuItemCompat.setActionView(refreshMenuItem, R.layout.view_refresh_action_view);
                ObjectAnimator anim = ObjectAnimator.ofFloat(MenuItemCompat.getActionView(refreshMenuItem), "rotation", 0f, 360f);
                anim.setDuration(1000);
                // Repeats until stopRefreshAnimation cancels it.
                anim.setRepeatCount(ObjectAnimator.INFINITE);
                anim.start();
                refreshAnimator = anim;
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Removing the custom action view restores the normal refresh icon; NullPointerExceptions from
     * a missing menu item are caught.
     */
    private void stopRefreshAnimation() {
        try {
            if (refreshAnimator != null) {
                refreshAnimator.cancel();
                refreshAnimator = null;
            }
            if(refreshMenuItem!= null && MenuItemCompat.getActionView(refreshMenuItem) != null) {
                MenuItemCompat.getActionView(refreshMenuItem).clearAnimation();
                MenuItemCompat.setActionView(refreshMenuItem, null);
            }
        } catch(NullPointerException ex) {
            ex.printStackTrace();
        }

    }

    private void search(String query) {
        ActivitySearchTitle.start(this, query, magazine);
    }

    /**
     * Reapplies login visibility and shows or hides search based on the searchAllowed value from
     * the last issue response.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        updateLoginMenu();
        try {
            if (searchMenuItem != null) {
                searchMenuItem.setVisible(searchAllowed);
                searchMenuItem.setEnabled(searchAllowed);
            }
        } catch (Exception ex) {
        }

    }

    private void setMenuEnabled(boolean enabled) {

        if (optionsMenu != null) {
            for (int i = 0; i < optionsMenu.size(); i++) {
                MenuItem mi = optionsMenu.getItem(i);
                mi.setEnabled(enabled);
            }
        }
    }

    private void updateLoginMenu() {
        if (optionsMenu != null) {

            MenuItem menuLogin = optionsMenu.findItem(R.id.menu_login);
            if (menuLogin != null) {
                menuLogin.setVisible(AccountData.isAnonymousAllowed(context));
            }
        }
    }

    /**
     * Before loadComplete every item reports as handled without doing anything, including items
     * the superclass would handle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (loadComplete) {
            if (item.getItemId() == R.id.menu_refresh) {
                loadHomeLayout(true, true);
            } else if (item.getItemId() == R.id.menu_share_single) {
                shareIssue();
            } else if (item.getItemId() == R.id.menu_login) {
                startLogin();
            } else {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }

    /**
     * The cover bitmap is attached only when the header image holds a BitmapDrawable; otherwise
     * null is passed to the share helper.
     */
    private void shareIssue() {
        Bitmap coverBitmap = null;
        try {
            coverBitmap = ((BitmapDrawable) latestCoverImage.getDrawable()).getBitmap();
        } catch (Exception ex) {
        }
        Intent shareIntent = appHelper.createShareChooser(latestIssue, coverBitmap);
        if (shareIntent != null) {
            startActivity(shareIntent);
        }
    }




    /**
     * Works out which grid owns the tapped card by asking specialsGrid for its position. The
     * callbacks rebuild the lists, refresh the card's progress, or register the downloader with
     * this context.
     */
    @Override
    public void onItemClick2(final View issueView, int position) {
        final AdapterView<?> grid = specialsGrid.getPositionForView(issueView) != AdapterView.INVALID_POSITION ? specialsGrid : issuesGrid;
        final Issue issue = (Issue) grid.getItemAtPosition(position);
        issueActionDialog.createIssueMenu(issue, issueView, new IssueMenuController.IssueMenuCallback() {
            @Override
            public void onVisibilityChanged() {
                setupIssueLists();
            }

            @Override
            public void onIssueArchived(Issue mIssue) {
                onProgress(issue.getId());
            }

            @Override
            public void onDownloadQueued() {
                homeCallback.getDownloader().register(context);
            }
        }).show();
    }

    @Override
    public void onIssueClick(View v, Issue i) {
    }

    @Override
    public void onMagazineClick(View v, Magazine m) {
    }

    @Override
    public void onRecommendedTitleClick(View v, com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle title) {
    }


    /**
     * Copies store prices, cached per subscription id, into the offers and then redraws the offer
     * text.
     */
    protected void updateSubscriptionPrices() {
        if (subscriptions != null) {
            try {
                for (SubsInfoAppData subsObject : subscriptions.value.getListSubsInfoAppData()) {
                    subsObject.setHumanPrice(IapPriceStore.getHumanPrice(context, subsObject.getSubscriptionId()));
                    subsObject.setPriceMicros(IapPriceStore.getPriceMicros(context, subsObject.getSubscriptionId()));
                    subsObject.setCurrencyLocale(IapPriceStore.getCurrencyLocale(context, subsObject.getSubscriptionId()));
                }
                showSubscriptionOptions();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


   /**
    * Prices are looked up per issue by its in-app purchase string; this runs before
    * onIssuesLoaded, so the header and grids show them.
    */
   protected void updateIssuePrices() {

        for (Issue issue : issues) {
            issue.setHumanPrice(IapPriceStore.getHumanPrice(context, issue.getAndroidInAppPurchaseString()));
            issue.setPriceMicros(IapPriceStore.getPriceMicros(context, issue.getAndroidInAppPurchaseString()));
            issue.setCurrencyLocale(IapPriceStore.getCurrencyLocale(context, issue.getAndroidInAppPurchaseString()));
        }
    }

    /**
     * Offline shows a limit toast, and owned issues do nothing. With subscription issues
     * remaining, a paid non-special issue goes to the trial dialog. A paid non-special latest
     * issue with subscription offers goes to the subscribe dialog. Anything else is bought
     * directly. The latest-issue check reads latestIssue, so that field must be set.
     */
    protected void buyIssue(final Issue issue) {
        if (issue == null) {
            Log.e("BaseStoreIssueFragment", "Start buy issue: Issue is null");
        } else {
            Log.v("BaseStoreIssueFragment", "Start buy issue: " + issue.getName());
            if (!appSettings.isOnline()) {
                DialogUtils.showToastLimit(context);
            } else {
                if (!issue.isOwned()) {

                    if (subscriptions != null && subscriptions.value != null && subscriptions.value.getSubsRemaining() > 0 && !issue.isSpecial() && !issue.isFree()) {
                        showTrialDialog(issue);
                    } else if (issue.getId() == latestIssue.getId() && subscriptions != null && subscriptions.getSubsInfoAppData() != null && subscriptions.getSubsInfoAppData().size() > 0 && !issue.isSpecial() && !issue.isFree()) {
                        showSubscribeDialog(issue);
                    } else {
                        purchaseIssue(issue);
                    }
                }
            }
        }
    }

    /**
     * The negative button buys the single issue; the positive button opens the subscription popup.
     */
    private void showSubscribeDialog(final Issue issue) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        purchaseIssue(issue);
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        openSubscriptions();
                        break;
                    default:
                        break;
                }
            }
        };
        DialogUtils.showCancelDialog(context, onClickListener);
    }

    /**
     * The neutral button buys the issue; the positive button hands it to the subclass through
     * onIssueConfirmed.
     */
    private void showTrialDialog(final Issue issue) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL://buy
                        purchaseIssue(issue);
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        onIssueConfirmed(issue);
                        break;
                    default:
                        break;
                }
            }
        };
        DialogUtils.showPurchaseDialog(context, onClickListener);
    }

    /**
     * Does nothing until both the subscription data and the latest issue exist, because the popup
     * needs the issue's price.
     */
    protected void openSubscriptions() {
        if (subscriptions != null && subscriptions.value != null && latestIssue != null) {
            PopupSubscriptions.start(this, subscriptions.value, latestIssue.getHumanPrice(), latestIssue, toolbarColour, position);
            GoogleAnalyticsHelper.sendEvent(context, "Homepage", "Subscriptions", "OpenSubscriptions");
        }

    }

    /**
     * A different account id from the one captured at the last load forces a full reload. Colours
     * are reapplied, and any spinner left from before the pause is stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLatestPinProgress();

        // Reload the home screen if the user has changed
        String currentGuid = AccountData.getUserDetails(context).getUserGuid();
        if (userGuid != null && !userGuid.equals(currentGuid)) {
            loadIssues(true);
        }

        applyBrandColour();
        stopRefreshAnimation();
    }

    /**
     * Cancels any pending specials peek so it cannot run after the fragment stops.
     */
    @Override
    public void onPause() {
        super.onPause();
        peekPending = false;
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopRefreshAnimation();
    }

    /**
     * Handles results from the issue and subscription popups, the second dialog request, the
     * print-subscription web page (request 100, sent by openPrintSubsWeb) and search. Most
     * branches set showSpecials, so the specials drag view appears once the user returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BaseStoreIssuesFragment", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        boolean showSpecials = false;
        if (requestCode == RequestCodes.REQUEST_POPUP) {
            switch (resultCode) {

                case RequestCodes.RESULT_BUY_ISSUE:
                    Issue selectedIssue = data.getParcelableExtra("issue");
                    if (selectedIssue != null) {
                        buyIssue(selectedIssue);
                    }
                    showSpecials = true;
                    break;
                case RequestCodes.RESULT_BUY_SUBSCRIPTION:
                    SubsInfoAppData selectedSub = data.getParcelableExtra("selectedsub");
                    if (selectedSub != null) {
                        purchaseSubscription(selectedSub);
                    }
                    showSpecials = true;
                    break;
                case RequestCodes.RESULT_REFRESH:
                case RequestCodes.RESULT_LOGGED_IN:
                    loadHomeLayout(true, false);
                    break;
                case RequestCodes.RESULT_OPEN_SUBSCRIPTIONS:
                    openSubscriptions();
                    break;
                default:
                    showSpecials = true;
                    break;
            }
        } else if(requestCode == 1002) {
            switch (resultCode) {
                case RequestCodes.RESULT_OPEN_SUBSCRIPTIONS:
                    openSubscriptions();
                    break;
                case RequestCodes.RESULT_BUY_LATEST_ISSUE:
                    buyIssue(latestIssue);
                    break;
                case RequestCodes.RESULT_RESTORE:
                    showRestoreDialog();
                    break;
                default:
                    showSpecials = true;
                    break;
            }
        } else if (requestCode == 100) {
            loadHomeLayout(true, false);
        } else if (requestCode == ActivitySearchTitle.REQUEST_SEARCH && resultCode == ActivitySearchBase.RESULT_PAGE) {
            Issue selectedIssue = data.getParcelableExtra("issue");
            int pageNo = data.getIntExtra("page", 0);
            if (selectedIssue != null) {
                if (selectedIssue.isOwned()) {
                    issueNavigator.openIssueAtPage(selectedIssue, null, pageNo, "SearchTitle");
                } else {
                    openIssuePopup(selectedIssue, null);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            showSpecials = true;
        }
        if(showSpecials) {
            showSpecials();
        }
    }


    /**
     * The list and the loadComplete flag are saved together, and only while the list is under
     * MAX_SAVED_ISSUES.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skip saving very large issue lists
        if (issues != null && issues.size() < MAX_SAVED_ISSUES) {
            outState.putParcelableArrayList("issues", issues);
            outState.putBoolean(LOADING_COMPLETE_KEY, loadComplete);

        }
    }

    /**
     * Must receive the bundle written by onSaveInstanceState. A missing list starts an unforced
     * layout load; otherwise the screen is rebuilt from the saved list. Subscriptions and print
     * subscriptions are always requested again without forcing.
     */
    public void restoreState(Bundle savedInstanceState) {
        Logger.logVerbose(LOG_TAG, "Getting issues from savedInstanceState");

        issues = savedInstanceState.getParcelableArrayList("issues");

        loadComplete = savedInstanceState.getBoolean(LOADING_COMPLETE_KEY);

        if (issues == null) {
            loadHomeLayout(false, false);
        } else {
            onIssuesLoaded();

        }

        loadSubscriptions(false);
        loadPrintSubs();
    }

    /**
     * Without print-subscription data the dialog is created with no print subscription and no
     * activation text.
     */
    public void showRestoreDialog() {
        DialogFragment restoreDialog;
        if(printSubsData != null) {
            restoreDialog = ExistingPurchasesRestoreDialog.newInstance(printSubsData.HasPrintSubscription, printSubsData.ActivationButtonText);
        } else {
            restoreDialog = ExistingPurchasesRestoreDialog.newInstance(false, null);
        }
        restoreDialog.show(this.getActivity().getSupportFragmentManager(), "restoredialog");
    }

    /**
     * Request code 100 sends the result to onActivityResult, which reloads the home layout; a
     * false return shows a toast.
     */
    public void openPrintSubsWeb() {
        if(!ActivityWebView.activateSubscription(context, this, magazine, 100)) {
            Toast.makeText(context, getString(R.string.print_sub_error_loading), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Owned issues open in the reader with a scale-up transition from the tapped view; unowned
     * issues open the detail popup.
     */
    private void onIssueClicked(final Issue issue, final View issueImage) {
        if (issue == null) {
            Logger.logError("BaseStoreIssueFragment", "Issue is null");
        } else {
            if (issue.isOwned()) {
                openIssueReader(issue, issueImage);
            } else {
                openIssuePopup(issue, issueImage);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void openIssuePopup(Issue issue, View view) {
        PopupIssue.launch(this, issue, view, toolbarColour, this.position);
    }

    private void openIssueReader(final Issue issue, final View issueImage) {
        issueNavigator.openIssue(issue, ActivityTransitions.getScaleUpBundle(issueImage), "HomePageLatestIssue");
    }

    /**
     * Shows a confirmation dialog; on the positive button it archives the latest issue through the
     * menu controller, using the same callbacks as onItemClick2.
     */
    public void confirmIssuePurchase() {

        DialogUtils.showEnableDialog(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    issueActionDialog.archiveIssue(latestIssue, new IssueMenuController.IssueMenuCallback() {
                        @Override
                        public void onVisibilityChanged() {
                            setupIssueLists();
                        }

                        @Override
                        public void onIssueArchived(Issue issue) {
                            onProgress(latestIssue.getId());
                        }

                        @Override
                        public void onDownloadQueued() {
                            homeCallback.getDownloader().register(context);
                        }
                    });
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Called after a purchase completes, so the bought issue opens at once.
     */
    @Override
    public void onIssueOwned(Issue issue) {
        issueNavigator.openIssue(issue, null, "Purchase Screen");
    }

    public abstract void purchaseSubscription(SubsInfoAppData subscription);

    public abstract void purchaseIssue(Issue issue);

    /**
     * A position of 0 means the layout gave no button colour, so the themed defaults stay in
     * place.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void applyBrandColour() {
        if (position != 0) {
            buyButton.setSupportBackgroundTintList(ColorStateList.valueOf(position));
            subscribeButton.setSupportBackgroundTintList(ColorStateList.valueOf(position));
            latestPinProgress.setColour(position);
            customTypeIcon.setBackgroundColor(position);
            epubTypeIcon.setBackgroundColor(position);
        }
    }

    /**
     * Returns the layout's button colour, or the app brand colour when that value is 0; it is used
     * for the highlighted spans in the offer text.
     */
    private int brandColour() {
        if (position != 0) {
            return position;
        } else {
            return getResources().getColor(R.color.app_brand_colour);
        }
    }

    protected HomeLayout getHomeLayout() {
        return homeLayout;
    }

    protected abstract void onIssueConfirmed(Issue issue);

    protected abstract void onIssueDataLoaded();


    public abstract void onUserChanged();


    /**
     * Loads custom issue data off the main thread. It iterates over a copy of issues, so a
     * reassignment of issues during the run does not affect the loop. The result has one entry per
     * issue, with null where nothing was loaded or loading threw.
     */
    private class CustomIssuesTask extends AsyncTask<Void, Void, ArrayList<CustomIssue>> {

        private boolean showError = false;

        public CustomIssuesTask(boolean showError) {
            this.showError = showError;
        }

        @Override
        protected ArrayList<CustomIssue> doInBackground(Void... params) {
            ArrayList<CustomIssue> customIssuesTemp = new ArrayList<>();
            ArrayList<Issue> issuesCopy = new ArrayList<>(issues);
            for (Issue issue : issuesCopy) {
                try {
                    if (issue.isOwned() && appSettings.getScreenSize() != DeviceInfo.ScreenSize.NONE && issue.isCustom()) {
                        CustomIssue customIssue = customIssueLoader.loadCustomIssue(issue, false);
                        customIssuesTemp.add(customIssue);
                    } else {
                        customIssuesTemp.add(null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    customIssuesTemp.add(null);
                }
            }
            return customIssuesTemp;
        }

        @Override
        protected void onPostExecute(ArrayList<CustomIssue> result) {
            super.onPostExecute(result);

            // The result is used only while the fragment is attached; handleIssuesResult then goes
            // on to build the screen, which now has customIssues.
            if (result != null && result.size() > 0 && isAdded()) {
                customIssues = result;
                checkLoadComplete();
                handleIssuesResult(issues != null, showError);
            }

        }
    }




}
