/*
 * Provides the shared home-screen fragment for the store-specific subclasses: it builds the view,
 * starts loading issues and gates a one-time branded welcome tour. The tour waits until issue
 * prices (showFreeTrialText) and subscription prices (loadPrintSubs) have both been reported, or
 * until no subscription can be bought. It also needs the layout to enable it, a paid first issue,
 * a subscription, no owned issue and no earlier viewing. While the tour is pending, onIssuesLoaded
 * holds back the superclass handling. The tour's result comes back in onActivityResult and is
 * mapped to buy, subscribe, login, details or restore actions.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.ui.activities.ActivityWelcomeTourBranded;
import com.dorvavo.magclonerreader.config.FeatureFlags;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.Logger;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;
import com.ultimamedia.interiormotives.R;

import javax.inject.Inject;

public abstract class BrandedHomeBaseFragment extends BaseStoreIssuesFragment {
    private static final String LOG_TAG = "BrandedFragmentHomeBase";

    /**
     * Guards against starting the tour twice, and lets the delayed onIssuesLoaded call pass
     * through once the tour has started.
     */
    private boolean welcomeTourShown;
    /**
     * These two flags are set by showFreeTrialText and loadPrintSubs and are never cleared in this
     * class.
     */
    private boolean issuePricesAdded;
    private boolean subPricesAdded;

    @Inject protected IssueOpener issueOpener;
    /**
     * Both hooks run only when the fragment is created with no issues and no saved state.
     */
    protected abstract void updateTopPadding();
    protected abstract void computeScrollDelta();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseApplication)getActivity().getApplication()).getAppComponent2().plus(new ActivityModule(getActivity())).inject(this);

        resumeFlag = true;
        context = getActivity();
        magazine = AppInfo.buildMagazine(context);
        View v = inflater.inflate(R.layout.fragment_home_store, container, false);

        setupViews(v);

        // Issues are already present when the view is rebuilt for a retained instance, so loading
        // is skipped and onIssuesLoaded is replayed. Otherwise a fresh start loads issues and runs
        // the hooks, while a recreation restores from the bundle.
        if (issues != null) {
            loadingOverlay.setVisibility(View.GONE);
            onIssuesLoaded();
        } else {
            loadingOverlay.setVisibility(View.VISIBLE);

            if (savedInstanceState == null) {
                loadIssues(false);
                computeScrollDelta();
                updateTopPadding();
            } else {
                restoreState(savedInstanceState);
            }
        }

        return v;
    }

    @Override
    protected void onIssuesLoaded() {
        Logger.logVerbose(LOG_TAG, "doLoadedIssues");

        // While the tour is eligible, the superclass step is skipped unless an owned issue exists;
        // in that case welcomeTourShown is set so later calls go straight to super.
        if (!welcomeTourShown && !hasSeenWelcomeScreen() && scheduleSpecialsPeek()) {
            if (hasOwnedIssue()) {
                welcomeTourShown = true;
                super.onIssuesLoaded();
            }
        } else {
            super.onIssuesLoaded();
        }
    }

    private void showWelcomeTour() {
        Logger.logVerbose(LOG_TAG, "showWelcomeTour");
        if (scheduleSpecialsPeek() && !hasOwnedIssue() && !hasSeenWelcomeScreen() && !welcomeTourShown) {
            welcomeTourShown = true;
            ActivityWelcomeTourBranded.start(this, issues, subscriptions);
            // Persisting this flag makes hasSeenWelcomeScreen return true from now on, unless
            // alwaysShowWelcome overrides it.
            AppPrefs.setFlag(context, "prefsseenwelcomescreen", true);

            Handler handler = new Handler();
            // The call 500 ms later finds welcomeTourShown already true and so runs the superclass
            // step the first call skipped.
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            onIssuesLoaded();
                        }
                    },
                    500
            );

            Logger.logVerbose(LOG_TAG, "Starting to show welcome tour");
        }
    }

    private boolean hasOwnedIssue() {
        boolean showed = false;

        // With alwaysShowWelcome set this returns false, so owning issues never suppresses the
        // tour.
        if (!FeatureFlags.alwaysShowWelcome()) {
            for (Issue issue : issues) {
                if (issue.isOwned()) {
                    showed = true;
                    break;
                }
            }
        }

        return showed;
    }

    private boolean hasSeenWelcomeScreen() {
        if (FeatureFlags.alwaysShowWelcome()) {
            return false;
        } else {
            return AppPrefs.getFlag(context, "prefsseenwelcomescreen");

        }
    }

    private boolean scheduleSpecialsPeek() {
        boolean peekShowing = false;

        if (homeLayoutCache.isWelcomeShown()) {
            Logger.logVerbose(LOG_TAG, "shouldShowWelcome");

            // Example: layout welcome on, first issue paid, one subscription gives true; a free
            // first issue or an empty subscription list gives false.
            peekShowing = issues != null && issues.size() > 0 &&
                    !issues.get(0).isFree() && subscriptions != null &&
                    subscriptions.getSubsInfoAppData() != null &&
                    subscriptions.getSubsInfoAppData().size() > 0;
        }

        return peekShowing;
    }

    protected void showFreeTrialText() {
        issuePricesAdded = true;
        Logger.logVerbose(LOG_TAG, "Issue prices added");

        if (peekSpecials()) {
            showWelcomeTour();
        }
    }

    protected void loadPrintSubs() {
        subPricesAdded = true;
        Logger.logVerbose(LOG_TAG, "Subscription prices added");

        if (peekSpecials()) {
            showWelcomeTour();
        }
    }

    private boolean peekSpecials() {
        // Example: issue prices are in and subscriptions is null, so the result is true at once.
        // If subscriptions exist and canBuySub is true, the result waits for loadPrintSubs.
        return issuePricesAdded && (subPricesAdded || subscriptions == null || !subscriptions.value.canBuySub());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the branded welcome tour
        if (requestCode == ActivityWelcomeTourBranded.REQUEST_WELCOME_TOUR) {
            // Buy and subscribe also set welcomeStep to 1. Other result codes for this request do
            // nothing, and other request codes go to the superclass.
            if (resultCode == ActivityWelcomeTourBranded.RESULT_BUY_ISSUE) {
                welcomeStep = 1;
                buyIssue(latestIssue);
            } else if (resultCode == ActivityWelcomeTourBranded.RESULT_SUBSCRIBE) {
                welcomeStep = 1;
                openSubscriptions();
            } else if (resultCode == ActivityWelcomeTourBranded.RESULT_LOGIN) {
                startLogin();
            } else if (resultCode == ActivityWelcomeTourBranded.RESULT_ISSUE_DETAILS) {
                openIssuePopup(latestIssue, null);
            } else if (resultCode == ActivityWelcomeTourBranded.RESULT_RESTORE) {
                showRestoreDialog();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
