/*
 * Runs the store title screen for one magazine, with purchases passed to a store-specific purchase
 * handler. newInstance picks the Amazon subclass when AppInfo.isAmazonStore returns true and the
 * Google subclass otherwise, and stores the magazine, an optional issue and a show-subscriptions
 * flag as arguments. onCreateView then shows issues already in memory, or loads them or restores
 * them from saved state. purchaseHandler is created through the subclass's createPurchaseHandler
 * by whichever method first needs it, and subclasses write prices into the shared issue and
 * subscription objects before refreshContent redraws. Home layout loading fetches the toolbar
 * colours and logo first and then falls through to the base loader, while app indexing starts once
 * issue data is loaded and ends in onStop.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.navigation.AppIndexingHelper;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.purchasing.BasePurchaseHandler;
import com.dorvavo.magclonerbase.purchasing.IapPriceStore;
import com.dorvavo.magclonerbase.ui.bookmarks.BaseStoreIssuesFragment;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerreader.datamodel.GetHomeLayout;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.Logger;
import com.ultimamedia.interiormotives.R;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * Fragment representing the store title screen. Contains the magazine info including latest issue, subscription details and all back issues
 */
public abstract class HomeStoreFragment extends BaseStoreIssuesFragment implements
        BasePurchaseHandler.PurchaseCallbacks {

    /**
     * Shared with the subclasses; each user here creates it through createPurchaseHandler when it
     * is still null.
     */
    protected BasePurchaseHandler purchaseHandler;
    /**
     * Set only when the host is an ActivityPmHome; onResume, restoreState and the home layout
     * callback use it without a null check, so the fragment relies on that host.
     */
    private ActivityPmHome pmHomeActivity;
    /**
     * Bundle keys; the magazine itself is stored under the literal key magazine in both the
     * arguments and the saved state.
     */
    private static final String ISSUE_KEY = "issue";
    private static final String SHOW_SUBS_KEY = "showsubs";
    private static final String COLOUR_KEY = "colour";
    private static final String COLOUR_BRAND_KEY = "colour_brand";
    private static final String TAG = "FragmentPocketmagsStoreTitle";
    private static final String SLUG_URL_KEY = "slug_url";
    private static final String LOGO_URL_KEY = "logo_url";

    /**
     * No issue is stored in these arguments, so onCreateView reads currentIssue as null.
     */
    public static HomeStoreFragment newInstance(Context context, Magazine magazine,
                                                  boolean showSubs) {
        HomeStoreFragment fragment;
        if (AppInfo.isAmazonStore(context)) {
            fragment = new AmazonStoreFragment();
        } else {
            fragment = new GoogleStoreFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("magazine", magazine);
        // Read back into showSubs only on a fresh start; a restored fragment does not see
        // this flag again.
        bundle.putBoolean(SHOW_SUBS_KEY, showSubs);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the magazine from the issue itself and also passes the issue, which onCreateView
     * picks up as currentIssue.
     */
    public static HomeStoreFragment newInstance(Context context, Issue issue) {
        HomeStoreFragment fragment;
        if (AppInfo.isAmazonStore(context)) {
            fragment = new AmazonStoreFragment();
        } else {
            fragment = new GoogleStoreFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("magazine", new Magazine(issue));
        bundle.putParcelable(ISSUE_KEY, issue);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Injected in injectDependencies through a component extended with an ActivityModule for the
     * host activity; it builds the indexing actions for onIssueDataLoaded and onStop.
     */
    @Inject AppIndexingHelper indexingHelper;

    @Override
    public void injectDependencies() {
        ((BaseApplication) getActivity().getApplication())
                .getAppComponent2()
                .plus(new ActivityModule(getActivity()))
                .inject(this);
    }

    @Override
    public void onAttach(Activity activity) { //called as soon as the fragment is added to the activity
        super.onAttach(activity);

        if (activity instanceof ActivityPmHome) {
            pmHomeActivity = (ActivityPmHome) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        resumeFlag = false;
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_home_store, container, false);
        setupViews(rootView);
        // Issues still held in memory are shown straight away; otherwise they are loaded or restored
        if (issues != null) {
            loadingOverlay.setVisibility(View.GONE);
            onIssuesLoaded();
            handleSubscriptions();
        } else {
            loadingOverlay.setVisibility(View.VISIBLE);
            // A fresh start reads the magazine, issue and showSubs flag from the arguments and
            // calls loadIssues(false); a recreated fragment takes the magazine, colours, logo and
            // slug URL from the saved state instead.
            if (savedInstanceState == null) {
                magazine = getArguments().getParcelable("magazine");
                currentIssue = getArguments().getParcelable(ISSUE_KEY);
                showSubs = getArguments().getBoolean(SHOW_SUBS_KEY, false);
                loadIssues(false);
            } else {
                restoreState(savedInstanceState);
            }
        }

        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(magazine.getName());
        ((BaseActivity) getActivity()).getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);
        return rootView;
    }

    @Override
    protected void loadHomeLayout(boolean forceServerReload, boolean showError) {
        // Works in two passes. While no toolbar colour is known and no refresh is pending, it
        // requests the home layout; the success or error callback then sets pendingRefresh and
        // calls this method again, which reaches the base loader. For example, toolbarColour 0
        // with pendingRefresh false sends one request, while a restored non-zero colour goes to
        // the base loader at once.
        if (!pendingRefresh && toolbarColour == 0) {
            // if toolbar colour has not yet been set, load it from home layout request
            final WeakReference<HomeStoreFragment> weakReference = new WeakReference<>(this);
            readerRequests.loadHomeLayout(magazine, new Response.Listener<GetHomeLayout>() {
                @Override
                public void onResponse(GetHomeLayout response) {
                    HomeStoreFragment frag = weakReference.get();
                    if (frag != null && frag.isVisible()) {
                        if (response != null && response.value != null) {
                            pmHomeActivity.setBackgroundColorWithImage(response.value.getTitleColour(),
                                             true, response.value.AppLogoURL);  //Set toolar colour
                            // The logo URL and button colour are kept in the title and position
                            // fields, which onSaveInstanceState saves under the logo and brand
                            // colour keys.
                            toolbarColour = response.value.getTitleColour();
                            title = response.value.AppLogoURL;
                            position = response.value.getButtonColour();
                            applyBrandColour();
                            homeLayoutCache.saveHomeLayout(response.value);
                        }
                        pendingRefresh = true;
                        loadHomeLayout(forceServerReload, showError);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pendingRefresh = true;
                    loadHomeLayout(forceServerReload, showError);
                }
            });
        } else {
            // redo so that toolbar colour is used
            super.loadHomeLayout(forceServerReload, showError);
        }
    }

    @Override
    protected void updateIssuePrices() {
        // The base step runs first, and the store handler is then asked for issue prices unless
        // userState says to skip them; the Amazon subclass replaces this whole method.
        super.updateIssuePrices();
        if (!userState.skipIssuePrices()) {
            Logger.logVerbose(TAG, "Starting get issue prices");
            if (purchaseHandler == null) {
                purchaseHandler = createPurchaseHandler();
            }
            purchaseHandler.requestProductDataForIssues(issues);
        }
    }

    @Override
    protected void updateSubscriptionPrices() {
        if (subscriptions != null) {
            try {
                // Prices cached in IapPriceStore are applied and shown at once; an exception here
                // is only printed, and the live request below still runs.
                for (SubsInfoAppData subsObject : subscriptions.getSubsInfoAppData()) {
                    subsObject.setHumanPrice(IapPriceStore.getHumanPrice(context,
                                                               subsObject.getSubscriptionId()));
                    subsObject.setPriceMicros((IapPriceStore.getPriceMicros(context,
                                                                 subsObject.getNumberOfIssues())));
                    subsObject.setCurrencyLocale(IapPriceStore.getCurrencyLocale(context,
                                                                   subsObject.getSubscriptionId()));
                }
                showSubscriptionOptions();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (purchaseHandler == null) {
                purchaseHandler = createPurchaseHandler();
            }
            // Fresh prices are then requested from the store whether or not the cached step
            // succeeded.
            purchaseHandler.requestSubscriptionProductData(subscriptions.getSubsInfoAppData());
        }
    }

    @Override
    public void purchaseSubscription(final SubsInfoAppData sub) {
        // The server is checked before any purchase starts; an unsuccessful response or a network
        // error only shows the error toast.
        subscriptionRepository.checkServer(new Response.Listener<BaseJsonResponse>() {
            @Override
            public void onResponse(BaseJsonResponse response) {
                if (response.success) {
                    if (purchaseHandler == null) {
                        purchaseHandler = createPurchaseHandler();
                    }
                    // Auto-renewing subscriptions go to the store purchase flow, and others are
                    // passed straight to onSubscriptionPurchased together with the magazine.
                    if (sub.isAutorenewable()) {
                        purchaseHandler.purchaseSubscription(sub);
                    } else {
                        purchaseHandler.onSubscriptionPurchased(sub, magazine);
                    }
                } else {
                    showPurchaseError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showPurchaseError();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(purchaseHandler == null) {
            purchaseHandler = createPurchaseHandler();
        }
        // The drawer's OTHER section is marked as selected each time the screen resumes.
        pmHomeActivity.selectSection(BaseNavigationDrawer.Section2.OTHER);
    }

    @Override
    public void purchaseIssue(final Issue issue) {
        subscriptionRepository.checkServer(new Response.Listener<BaseJsonResponse>() {
            @Override
            public void onResponse(BaseJsonResponse response) {
                if (response.success) {
                    if (purchaseHandler == null) {
                        purchaseHandler = createPurchaseHandler();
                    }
                    // Both subclasses receive the Android in-app purchase string as the product
                    // id, because this method is not overridden.
                    purchaseHandler.purchaseIssue(context, issue, issue.getAndroidInAppPurchaseString());
                } else {
                    showPurchaseError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showPurchaseError();
            }
        });
    }

    private void showPurchaseError() {
        Toast.makeText(context, "Problem starting purchase, please try again", Toast.LENGTH_LONG).show();
    }

    protected abstract BasePurchaseHandler createPurchaseHandler();

    @Override
    protected void onIssueConfirmed(Issue selectedIssue) {
        if (purchaseHandler == null) {
            purchaseHandler = createPurchaseHandler();
        }
        // Reached once the user confirms an issue; the handler is created first if no earlier step
        // has made it.
        purchaseHandler.claimIssue(selectedIssue);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem infoItem = menu.findItem(R.id.menu_title_info);
        // The info item is shown on every pass through this screen's menu.
        infoItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes the whole activity, and the info item opens the magazine info in
        // the current toolbar colour.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        } else if (item.getItemId() == R.id.menu_title_info) {
            ((ActivityPmHome) getActivity()).showMagazineInfo(magazine, toolbarColour);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // fullSlugUrl is saved as a string and only when it is set; the colour keys hold 0 if no
        // home layout has been loaded yet.
        outState.putParcelable("magazine", magazine);
        outState.putInt(COLOUR_KEY, toolbarColour);
        outState.putInt(COLOUR_BRAND_KEY, position);
        outState.putString(LOGO_URL_KEY, title);
        if (fullSlugUrl != null) {
            outState.putString(SLUG_URL_KEY, fullSlugUrl.toString());
        }
	}

    @Override
    public void restoreState(Bundle savedInstanceState) {
        magazine = savedInstanceState.getParcelable("magazine");
        // A missing colour defaults to 0, which makes loadHomeLayout request the home layout
        // again; the toolbar colour is applied to the host before the base class restores the
        // rest.
        toolbarColour = savedInstanceState.getInt(COLOUR_KEY, 0);
        title =  savedInstanceState.getString(LOGO_URL_KEY, null);
        position = savedInstanceState.getInt(COLOUR_BRAND_KEY, 0);
        pmHomeActivity.setBackgroundColor(toolbarColour, false);  //Set toolar colour
        String slugUri = savedInstanceState.getString(SLUG_URL_KEY);
        if(slugUri != null) {
            fullSlugUrl = Uri.parse(slugUri);
        }
        super.restoreState(savedInstanceState);
    }

    public Magazine getMagazine() {
        return magazine;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        try {
            // The action is built from the same magazine and slug URL used to start indexing in
            // onIssueDataLoaded; a NullPointerException is logged instead of thrown, so
            // super.onStop is always reached.
            if (magazine != null && !userState.skipAppIndexing()) {
                indexingHelper.endIndexing(indexingHelper.buildIssueAction(magazine, fullSlugUrl));
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            Logger.logError(TAG, "Unable to index magazine");
        }
        super.onStop();
    }


    @Override
    protected void applyBrandColour() {
        super.applyBrandColour();
    }


    /**
     * The empty body means toolbar colouring here comes only from loadHomeLayout and restoreState.
     */
    @Override
    protected void refreshToolbar() {
    }

    /**
     * Called by the subclasses once prices arrive; it redraws the latest issue, the issue lists
     * and the subscription options, in that order.
     */
    protected void refreshContent() {
        updateLatestIssue();
        setupIssueLists();
        showSubscriptionOptions();
    }

    @Override
    public void onIssueOwned(Issue issue) {
        // An owned issue opens straight away, tagged with Purchase Screen as its source.
        issueNavigator.openIssue(issue, null, "Purchase Screen");
    }

    @Override
    protected void onIssueDataLoaded() {
        try {
            // Skipped when there is no magazine or when userState says to skip app indexing; a
            // NullPointerException is logged and does not interrupt the screen.
            if (magazine != null && !userState.skipAppIndexing()) {
                indexingHelper.startIndexing(indexingHelper.buildIssueAction(magazine, fullSlugUrl));
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            Logger.logError(TAG, "Unable to index magazine");
        }
    }

}
