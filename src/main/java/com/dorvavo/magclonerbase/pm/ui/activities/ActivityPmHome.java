package com.dorvavo.magclonerbase.pm.ui.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.helpers.HelpEmailHelper;
import com.dorvavo.magclonerbase.login.LoginPrompt;
import com.dorvavo.magclonerbase.pm.drawer.PmDrawerPresenter;
import com.dorvavo.magclonerbase.pm.ui.fragments.BookmarksFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.HomeStoreFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.LibraryFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.MagazineHomeFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.MyPocketmagsFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmMagazineInfoFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmOnDeviceFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PocketmagsHomeFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.StoreCategoryFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.TitleListFragment;
import com.dorvavo.magclonerbase.ui.activities.ActivityHome;
import com.dorvavo.magclonerbase.ui.bookmarks.BaseStoreIssuesFragment;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreSubCategory;
import com.dorvavo.magclonerreader.constants.RequestCodes;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

/**
 * Home activity of the multi-title store. It hosts the store fragments in the content frame and the
 * category drawer, and offers the navigation the store fragments call. Login and the download
 * provider come from ActivityHome.
 */
public class ActivityPmHome extends ActivityHome {

    protected PmDrawerPresenter drawerHelper;

    @Override
    public void injectDependencies() {
        ((BaseApplication) getApplication()).getAppComponent2().plus(new ActivityModule(this)).inject(this);
    }

    public AccountData getAccountManager() {
        return userManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pm_home);
        setupToolbar();
        setupNavigation();

        onSessionRestored(savedInstanceState);

        initSdk(savedInstanceState);
    }

    /**
     * Sets up the category drawer; it stays locked until the home screen is shown after login.
     */
    protected void setupNavigation() {
        drawerHelper = new PmDrawerPresenter(this, 0, this);
        drawerHelper.setup(null, this, this);
        drawerHelper.setDrawerLocked(true);
    }

    @Override
    public void onSessionRestored(Bundle savedState) {
        // The fragment manager brings back the fragments; the toolbar gets its colour back here.
        if (savedState != null) {
            setBackgroundColor(savedState.getInt(TOOLBAR_COLOUR_KEY, 0), false);
            if (drawerHelper != null) {
                drawerHelper.setDrawerLocked(false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TOOLBAR_COLOUR_KEY, toolbarColour);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerHelper != null) {
            drawerHelper.syncDrawerState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerHelper != null) {
            drawerHelper.syncConfiguration(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerHelper != null && drawerHelper.handleHomeItem(item)) {
            return true;
        }
        // Without the drawer, home goes back one screen.
        if (item.getItemId() == android.R.id.home && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // CONTENT FRAME
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Shows the store home feed. After login a screen already showing (restored, or put there by a
     * subclass, in the content frame or over the whole window) stays.
     */
    @Override
    protected void showHomeFragment(boolean refresh, boolean firstLaunch) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment current = fm.findFragmentById(R.id.content_frame);
        if (firstLaunch && ((current != null && !(current instanceof PocketmagsHomeFragment))
                || fm.findFragmentById(android.R.id.content) != null)) {
            return;
        }
        try {
            Fragment fragment = fm.findFragmentByTag(HOME);
            if (fragment == null || refresh) {
                fragment = PocketmagsHomeFragment.newInstance(refresh);
            }
            // Home is the root: the screens opened from it are dropped.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.beginTransaction().replace(R.id.content_frame, fragment, HOME).commitAllowingStateLoss();
            if (drawerHelper != null) {
                drawerHelper.setDrawerLocked(false);
            }
            selectSection(BaseNavigationDrawer.Section2.HOME);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Puts the fragment in the content frame; a screen opened from another one goes on the back
     * stack, a drawer section replaces the stack.
     */
    protected void showFragment(Fragment fragment, String tag, boolean addToBackStack) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            if (!addToBackStack) {
                fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            android.support.v4.app.FragmentTransaction ft = fm.beginTransaction()
                    .replace(R.id.content_frame, fragment, tag);
            if (addToBackStack) {
                ft.addToBackStack(tag);
            }
            ft.commit();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by each store fragment as it attaches: the toolbar goes back to the default colour
     * until the fragment sets its own.
     */
    public void onFragmentAttached() {
        onToolbarReset();
    }

    /**
     * A fragment without a colour of its own shows the default toolbar colour.
     */
    @Override
    public void onToolbarReset() {
        toolbarColour = 0;
        if (toolbar != null) {
            applyDefaultToolbarColour(toolbar);
        }
    }

    @Override
    public void setBackgroundColor(int color, boolean animate) {
        if (color != 0) {
            toolbarColour = color;
        }
        if (toolbar != null) {
            super.setBackgroundColor(color, animate);
        }
    }

    // NAVIGATION
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    public void openSearch(String query) {
        Fragment fragment = TitleListFragment.newMagazineListInstance(TitleListFragment.TYPE_SEARCH, null, null);
        fragment.getArguments().putString(SearchManager.QUERY, query);
        showFragment(fragment, "SEARCH", true);
    }

    /**
     * Opens the store page of an issue the user does not own.
     */
    public void openIssue(Issue issue) {
        showFragment(HomeStoreFragment.newInstance(this, issue), "STORE", true);
    }

    /**
     * Opens the user's issues of one magazine.
     */
    public void openMagazine(Magazine magazine) {
        showFragment(MagazineHomeFragment.newInstance(magazine), LIBRARY_ISSUES, true);
    }

    /**
     * Opens the store page of a magazine picked from a store list.
     */
    public void openMagazine(Magazine magazine, boolean showSubs) {
        openStore(magazine, showSubs);
    }

    public void openTitle(Magazine magazine, boolean showSubs) {
        openStore(magazine, showSubs);
    }

    public void openRecommendedTitle(RecommendedTitle recommendedTitle, boolean showSubs) {
        openStore(recommendedTitle, showSubs);
    }

    public void openStore(Magazine magazine, boolean showSubs) {
        showFragment(HomeStoreFragment.newInstance(this, magazine, showSubs), "STORE", true);
    }

    /**
     * The categories are listed in the drawer.
     */
    public void openCategories() {
        if (drawerHelper != null) {
            drawerHelper.openDrawer();
        }
    }

    public void openCategory(StoreCategory category) {
        if (drawerHelper != null) {
            drawerHelper.setSelectedCategory(category);
        }
        showFragment(StoreCategoryFragment.newInstance(category), "CATEGORY", true);
    }

    /**
     * A category picked in the drawer.
     */
    public void onCategorySelected(StoreCategory category) {
        openCategory(category);
    }

    public void showSubCategory(StoreSubCategory subCategory) {
        showFragment(TitleListFragment.newSubCategoryInstance(TitleListFragment.TYPE_SUBCATEGORY, subCategory, true), "SUBCATEGORY", true);
    }

    public void showIssues(int type, ArrayList<Issue> issues, String title) {
        showFragment(TitleListFragment.newIssueListInstance(type, issues, title, true), "ISSUES", true);
    }

    public void showMagazines(int type, ArrayList<Magazine> magazines, String title) {
        showFragment(TitleListFragment.newMagazineListInstance(type, magazines, title), "MAGAZINES", true);
    }

    public void showRecommendedTitles(int type, ArrayList<RecommendedTitle> recommendedTitles, String title) {
        showFragment(TitleListFragment.newRecommendedListInstance(type, recommendedTitles, title), "RECOMMENDED", true);
    }

    public void showMagazineInfo(Magazine magazine, int toolbarColour) {
        showFragment(PmMagazineInfoFragment.newInstance(magazine, toolbarColour), "INFO", true);
    }

    public void showLibrary(boolean refresh) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(LIBRARY);
        if (fragment == null || refresh) {
            fragment = new LibraryFragment();
        }
        showFragment(fragment, LIBRARY, false);
    }

    /**
     * Marks the section in the drawer; fragments call this as they resume.
     */
    public void selectSection(BaseNavigationDrawer.Section2 section) {
        if (drawerHelper != null) {
            drawerHelper.selectSection(section);
        }
    }

    @Override
    public boolean onItemAction(BaseNavigationDrawer.Section2 navigationItem) {
        boolean itemConsumed = true;
        if (navigationItem == BaseNavigationDrawer.Section2.LIBRARY) {
            showLibrary(false);
        } else if (navigationItem == BaseNavigationDrawer.Section2.BOOKMARKS) {
            showFragment(BookmarksFragment.newInstance(), BOOKMARKS, false);
        } else if (navigationItem == BaseNavigationDrawer.Section2.ON_DEVICE) {
            showFragment(PmOnDeviceFragment.newInstance(), "ONDEVICE", false);
        } else if (navigationItem == BaseNavigationDrawer.Section2.MY_POCKETMAGS) {
            showFragment(MyPocketmagsFragment.setupSuggestions(), "MYPOCKETMAGS", false);
        } else {
            itemConsumed = super.onItemAction(navigationItem);
        }
        return itemConsumed;
    }

    // RESULTS
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onLoginActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the screen showing, which started the login.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A choice in a restore dialog, which the store page showed; it is carried out on that page.
     */
    @Override
    public void onOptionSelected(int request, int option) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (!(current instanceof BaseStoreIssuesFragment)) {
            return;
        }
        BaseStoreIssuesFragment storePage = (BaseStoreIssuesFragment) current;
        // The print subscription dialog lists print subs, restore and login; the purchases dialog
        // lists restore, login, gift, print subs and help.
        if (request == RequestCodes.REQUEST_PRINT_SUBS_DIALOG) {
            option = option == 0 ? 3 : option - 1;
        }
        switch (option) {
            case 0:
                storePage.onUserChanged();
                break;
            case 1:
                LoginPrompt.openLoginPopup(this);
                break;
            case 2:
                storePage.openGiftActivation();
                break;
            case 3:
                storePage.openPrintSubsWeb();
                break;
            case 4:
                HelpEmailHelper.sendHelpEmail(appContext);
                break;
        }
    }
}
