/*
 * Declares the child Dagger graph scoped @AppScope, which adds ActivityModule's bindings to those
 * inherited from its parent component. Activities and fragments receive their dependencies through
 * the inject overload matching their type. Bindings scoped @AppScope are created once per
 * subcomponent instance, so two instances from separate plus calls keep separate copies.
 */
package com.dorvavo.magclonerbase.di.activity;

import dagger.Subcomponent;

import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmNotificationCentreBase;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmRegisterIssueSelect;
import com.dorvavo.magclonerbase.pm.ui.fragments.HomeStoreFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.MySubscriptionsFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmBaseFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PocketmagsHomeFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmMagazineInfoFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.MyPocketmagsFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmOnDeviceFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.StoreCategoryFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.TitleListFragment;
import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerbase.ui.activities.ActivityHome;
import com.dorvavo.magclonerbase.ui.bookmarks.BaseLibraryFragment;
import com.dorvavo.magclonerbase.ui.bookmarks.BaseLibraryFragment2;
import com.dorvavo.magclonerbase.ui.bookmarks.BaseStoreIssuesFragment;
import com.dorvavo.magclonerbase.ui.bookmarks.BookmarkListFragment;
import com.dorvavo.magclonerbase.ui.bookmarks.BrandedHomeBaseFragment;
import com.dorvavo.magclonerreader.injection2.AppScope;

/**
 * Instances come from ActivityComponent.plus, which takes the ActivityModule named
 * in the annotation below.
 */
@AppScope
@Subcomponent(modules = ActivityModule.class)
public interface ActivitySubcomponent {

    void inject(PmBaseFragment pmBaseFragment);

    void inject(StoreCategoryFragment pmCategoryFragment);

    void inject(PocketmagsHomeFragment pmHomeFragment);

    void inject(MyPocketmagsFragment myPocketmagsFragment);

    void inject(MySubscriptionsFragment mySubscriptionsFragment);

    void inject(PmOnDeviceFragment pmDrawerDownloaded);

    void inject(HomeStoreFragment pmDrawerStore);

    void inject(PmMagazineInfoFragment pmMagazineInfoFragment);

    void inject(TitleListFragment pmTitleListFragment);

    /**
     * Activities and fragments share this subcomponent; each caller passes itself to the overload
     * for its own type.
     */
    void inject(ActivityPmHome activityPmHome);

    void inject(ActivityPmNotificationCentreBase activityPmNotificationCentre);

    void inject(ActivityPmRegisterIssueSelect activityPmRegisterIssueSelect);

    /**
     * The public modifier is implied on interface methods and changes nothing.
     */
    public void inject(ActivityBrandedHome activityBrandedHome);

    public void inject(ActivityHome activityHome);

    public void inject(BrandedHomeBaseFragment fragment);

    /**
     * BaseLibraryFragment and BaseLibraryFragment2 are unrelated overloads here; each object is
     * matched by its static type at the call site.
     */
    public void inject(BaseLibraryFragment fragment);

    public void inject(BaseLibraryFragment2 fragment);

    public void inject(BaseStoreIssuesFragment baseStoreIssuesFragment);

    public void inject(BookmarkListFragment bookmarkListFragment);
}
