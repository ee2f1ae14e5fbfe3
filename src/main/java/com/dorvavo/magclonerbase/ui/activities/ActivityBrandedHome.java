/*
 * Hosts the branded home screen, which is a navigation drawer plus one content frame whose
 * fragment is swapped between the store home, the library and the bookmarks. The drawer is built
 * in onSessionRestored on every create and reports clicks back through onItemAction. That method
 * either swaps the frame, or first calls refreshHomepage and then calls into the home fragment
 * through getContentFragment. Dialog button choices and activity results reach the home fragment
 * the same way. Fragments are found by the tags HOME, LIBRARY and BOOKMARKS, and no replacement is
 * added to the back stack, so this class handles Back by returning to the homepage.
 */
package com.dorvavo.magclonerbase.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.helpers.AppPreferences;
import com.dorvavo.magclonerbase.helpers.HelpEmailHelper;
import com.dorvavo.magclonerbase.login.LoginManager;
import com.dorvavo.magclonerbase.login.LoginPrompt;
import com.dorvavo.magclonerbase.ui.bookmarks.AmazonHomeFragment;
import com.dorvavo.magclonerbase.ui.bookmarks.BaseStoreIssuesFragment;
import com.dorvavo.magclonerbase.ui.bookmarks.GoogleHomeFragment;
import com.dorvavo.magclonerbase.ui.bookmarks.MagazineListFragment;
import com.dorvavo.magclonerbase.ui.bookmarks.PmBookmarksFragment;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerbase.ui.navigation.PublisherNavigationDrawer;
import com.dorvavo.magclonerbase.ui.navigation.DrawerListener;
import com.dorvavo.magclonerreader.analytics.GoogleAnalyticsHelper;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.reader.listener.PageChangeEvents;
import com.dorvavo.magclonerreader.reader.listener.PageChangeListener;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.constants.RequestCodes;
import com.ultimamedia.interiormotives.R;

import javax.inject.Inject;

/**
 * Activity containing a navigation drawer providing links to different areas within the app.
 * Displays the homepage, the user's library or the user's Bookmarks depending on drawer selection
 */
public class ActivityBrandedHome extends ActivityHome
        implements DrawerListener {

	// Navigation Drawer
	private PublisherNavigationDrawer drawerHelper;
    /**
     * Created in onCreate and kept so that onDestroy can unregister the same delegate.
     */
    private PageChangeEvents readerDelegate;

    /**
     * Filled by injectDependencies and read by clearFragments to decide whether to open the
     * drawer.
     */
    @Inject
	AppPreferences appPreferences;

    /**
     * Builds a subcomponent with an ActivityModule bound to this activity and injects the
     * annotated fields. getLoginManager calls it again while loginManager is still null.
     */
    @Override
    public void injectDependencies() {
        ((BaseApplication)getApplication()).getAppComponent2().plus(new ActivityModule(this)).inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_homepage_branded);
        setupToolbar();

		// Runs on every create, not only after a restore, so drawerHelper exists before any
		// fragment, menu or drawer callback uses it. On a fresh start it also locks the drawer.
		onSessionRestored(savedInstanceState);

        // Only on a fresh start, not on recreation after rotation or a restore, so the screen view
        // and the app-opened event are not sent again when the activity is rebuilt.
        if (savedInstanceState == null) {
            pickGoogleAccount();
            GoogleAnalyticsHelper.sendScreenView(this, "Homepage", true);

            Magazine m = appConfig.createMagazine();
            // analyticsTracker may be null, and the magazine is built here only to supply its
            // title id.
            if(analyticsTracker != null){
                analyticsTracker.trackAppOpened(appContext, m.getTitleId(), appContext.getResources().getConfiguration());
            }
        }

        // Delegate to receive PageChangeListener events
        readerDelegate = new PageChangeEvents(this, new PageChangeListener(){
            @Override
            public void onPageChanged(int oldPosition, int newPosition, Issue issue, boolean aShouldTrackAnalyticsEvent) {
            }
        });

        // Called last, after the drawer and the page-change delegate exist.
        initSdk(savedInstanceState);
    }

    private void pickGoogleAccount() {
    }

	/**
	 * Shows the HomepageFragment in the content_frame
     * @param forceRefresh creates a new fragment even if one is already found
     * @param isFromCategory not used here
	 */
	@Override
	public void showHomeFragment(boolean forceRefresh, boolean isFromCategory) {

        try{
            // Reuses the fragment already tagged HOME unless forceRefresh is set. When a new one
            // is needed, appConfig.isAmazonDevice() picks the Amazon or the Google variant.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("HOME");
            if (fragment == null || forceRefresh) {

                if (appConfig.isAmazonDevice())
                    fragment = new AmazonHomeFragment();
                else
                    fragment = new GoogleHomeFragment();
            }

            // commitAllowingStateLoss lets the swap run even after the activity state has been
            // saved. The catch still guards the lookup and the transaction against
            // IllegalStateException.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment, "HOME")
                    .commitAllowingStateLoss();

            // Marks HOME in the drawer and unlocks it, which undoes the lock that
            // onSessionRestored sets on a fresh start. It is skipped if the drawer is not built
            // yet.
            if (drawerHelper != null) {
                drawerHelper.selectSection(BaseNavigationDrawer.Section2.HOME);
                drawerHelper.setDrawerLocked(false);
            }
        }catch (IllegalStateException ex){
            ex.printStackTrace();
        }
	}

    //
    //  Replaces contents of content frame with the User's Magazine Library
    //
    private void registerGoogleAccount() {

        try{
            // Shows the library, reusing a fragment tagged LIBRARY or creating a
            // MagazineListFragment. Plain commit() throws IllegalStateException once the state is
            // saved. When that happens the catch swallows it and the drawer selection below is
            // skipped.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("LIBRARY");
            if(fragment==null){
                fragment = new MagazineListFragment();
            }

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment, "LIBRARY")
                    .commit();

            drawerHelper.selectSection(BaseNavigationDrawer.Section2.LIBRARY);
        }catch (IllegalStateException ex){
            ex.printStackTrace();
        }

    }

	/*
	 * Loads the bookmark fragment
	 */
	private void showBookmarks()
	{

        try{
            // The section is marked before the transaction, so it stays selected even if commit
            // throws and the frame keeps its old content.
            drawerHelper.selectSection(BaseNavigationDrawer.Section2.BOOKMARKS);

            Fragment fragment = getSupportFragmentManager().findFragmentByTag("BOOKMARKS");
            if (fragment == null) {
                fragment = new PmBookmarksFragment();
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment, "BOOKMARKS")
                    .commit();
        }catch (IllegalStateException ex){
            ex.printStackTrace();
        }
	}

    /**
     * If the HomepageFragment is not shown, pressing Back displays it,
     * otherwise the default Back handling applies
     */
    @Override
    public void onBackPressed() {

        // Replacements skip the back stack, so a HOME fragment swapped out for the library or the
        // bookmarks is no longer found by tag, and Back brings the homepage back. Only while the
        // homepage is shown does the default Back handling run.
        Fragment homepage = getSupportFragmentManager().findFragmentByTag("HOME");
        if (homepage == null) {
            // If homepage isn't loaded, replace whatever is being shown with it
            refreshHomepage(false);

        } else {
            super.onBackPressed(); // Let android handle the button press
        }
    }

    @Override
    public void onSessionRestored(Bundle savedInstanceState) {

        // A new drawer is built on each call, with this activity as the listener that receives
        // onItemAction.
        drawerHelper = new PublisherNavigationDrawer(this, 0);
        drawerHelper.setup(savedInstanceState, this, this);

        if (savedInstanceState == null) {
            // Stays locked until showHomeFragment unlocks it.
            drawerHelper.setDrawerLocked(true);
        }
    }

    /*
     * Called when activity did finish creating native UI
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Guarded because drawerHelper is only assigned in onSessionRestored.
        if (drawerHelper != null) {
            drawerHelper.syncDrawerState();
        }
    }

    /*
     * Called when configuration change (e.g. rotates device)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerHelper != null) {
            drawerHelper.syncConfiguration(newConfig);
        }
    }

    /*
     * Called when drawer item is clicked
     */
    @Override
    public boolean onItemAction(BaseNavigationDrawer.Section2 navigationItem) {
        // Starts as true, and only the fall-through to super.onItemAction can change the value
        // returned.
        boolean enableActionBar = true;

        if (navigationItem == BaseNavigationDrawer.Section2.LIBRARY) {
            registerGoogleAccount();

        } else if (navigationItem == BaseNavigationDrawer.Section2.BOOKMARKS) {
            showBookmarks();

        } else if (navigationItem == BaseNavigationDrawer.Section2.VOUCHER) {
            // These four items first bring back the homepage and then call into it.
            // getContentFragment casts the frame to BaseStoreIssuesFragment, so these branches
            // rely on refreshHomepage leaving such a fragment there.
            refreshHomepage(false);
            getContentFragment().openGiftActivation();

        } else if (navigationItem == BaseNavigationDrawer.Section2.PRINT_SUB) {
            refreshHomepage(false);
            getContentFragment().openPrintSubsWeb();

        } else if (navigationItem == BaseNavigationDrawer.Section2.RESTORE) {
            refreshHomepage(false);
            getContentFragment().showRestoreDialog();

        } else if (navigationItem == BaseNavigationDrawer.Section2.LOGIN) {
            refreshHomepage(false);
            getContentFragment().startLogin();

        } else if (navigationItem == BaseNavigationDrawer.Section2.CLOSED_DRAWER) {
            // Notify fragment that drawer is closed
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // Checked with instanceof because the frame may hold the library or the bookmarks
            // fragment when the drawer closes.
            if (currentFragment instanceof BaseStoreIssuesFragment) {
                ((BaseStoreIssuesFragment)currentFragment).showSpecials();
            }

        } else {
            enableActionBar = super.onItemAction(navigationItem);
        }

        return enableActionBar;
    }

    /*
     * Called when the drawer's toggle button is clicked (NOT when a drawer item is clicked)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance, and the superclass sees the item only when
        // handleHomeItem returns false.
        return drawerHelper.handleHomeItem(item) || super.onOptionsItemSelected(item);
    }

    /*
     * Called when an action is selected in a dialog box
     */
    @Override
    public void onOptionSelected(int dialogCode, int whichButton) {

        switch (dialogCode) {

            case RequestCodes.REQUEST_EXISTING_PURCHASES_DIALOG: {
                // Every choice except 4 needs the check to pass
                if (whichButton == 4 || loginState.isOnline() ) {
                    switch (whichButton) {
                        case 0:
                            refreshHomepage(false);
                            getContentFragment().onUserChanged();
                            break;
                        case 1:
                            refreshHomepage(false);
                            LoginPrompt.openLoginPopup(this); // Show Login Form
                            break;

                        case 2:
                            refreshHomepage(false);
                            getContentFragment().openGiftActivation(); // Show Gift Activation
                            break;

                        case 3:
                            refreshHomepage(false);
                            getContentFragment().openPrintSubsWeb(); // Show Print Subscriptions form
                            break;

                        case 4:
                            HelpEmailHelper.sendHelpEmail(appContext);
                            break;
                    }

                } else {
                    DialogUtils.showToastLimit(appContext);
                }
            }
                break;

            // This dialog has no online check. Any other dialog code, and any button outside 0 to
            // 2, falls through with no action.
            case RequestCodes.REQUEST_PRINT_SUBS_DIALOG: {
                switch (whichButton) {
                    case 0:
                        refreshHomepage(false);
                        getContentFragment().openPrintSubsWeb(); // Show Print Subscriptions form
                        break;
                    case 1:
                        refreshHomepage(false);
                        getContentFragment().onUserChanged();
                        break;
                    case 2:
                        refreshHomepage(false);
                        LoginPrompt.openLoginPopup(this); // Show Login Form
                        break;

                }
            }
                break;
        }
    }

    /**
     * Returns the fragment shown in the content frame
     */
    private BaseStoreIssuesFragment getContentFragment() {
        //make sure any pending transactions are executed so the current fragment is available.
        getSupportFragmentManager().executePendingTransactions();
        // Returns null if the frame is empty, and throws ClassCastException if the frame holds
        // another fragment type such as the library.
        return (BaseStoreIssuesFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

	@Override
	public LoginManager getLoginManager() {

        // The login manager is injected lazily on the first call and reused after that.
        if(loginManager==null){
            // Re-runs the whole injection, which also assigns appPreferences again.
            injectDependencies();
        }

        return loginManager;
    }

	/**
	 * Opens the drawer and returns true only when the preferences enable the drawer. Otherwise it
	 * returns false and changes nothing.
	 */
	public boolean clearFragments() {
		if(appPreferences.shouldShowNavDrawer()){
			drawerHelper.openDrawer();
			return true;
		}else{
            return false;
        }
	}

    /**
     * A result code of 3007 opens the print subscriptions page in the content fragment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Matched on resultCode alone, whatever requestCode started the child activity. Every
        // other result goes to the superclass.
        if (resultCode == RequestCodes.RESULT_PRINT_SUBS) {
            refreshHomepage(false);
            getContentFragment().openPrintSubsWeb();

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the delegate created in onCreate. readerDelegate is set by then because
        // onCreate assigns it unconditionally.
        readerDelegate.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLoginActivityResult(int requestCode, int resultCode, Intent data) {
        // Login results are forwarded only to the fragment tagged HOME, and the result is dropped
        // when that fragment is absent.
        Fragment homeFragment = getSupportFragmentManager().findFragmentByTag("HOME");
        if(homeFragment != null){
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
