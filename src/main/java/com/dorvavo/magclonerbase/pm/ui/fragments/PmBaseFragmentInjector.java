/*
 * Fills the dependency fields of a HomeStoreFragment under Dagger's MembersInjector contract. The
 * sixteen providers are passed in once, through create or the constructor, and kept for the
 * injector's lifetime. Each injectMembers call then hands the first three providers to
 * BaseFragmentMembersInjector and the next twelve to IssueListActivityMembersInjectorFactory. It
 * resolves the last provider itself into indexingHelper. injectPmAppIndexing repeats only that
 * final step as a standalone static helper.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import com.dorvavo.magclonerbase.navigation.AppIndexingHelper;
import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerbase.helpers.AppPreferences;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.ui.bookmarks.IssueListActivityMembersInjectorFactory;
import com.dorvavo.magclonerbase.ui.library.IssueMenuController;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.ui.BaseFragmentMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.ParamPreferences;
import com.dorvavo.magclonerreader.util.ShareHelper;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Holds Provider references rather than resolved objects, so nothing is fetched until
 * injectMembers runs, and every run consults the providers again; whether that yields new or
 * shared objects depends on each provider's own scoping.
 */
public final class PmBaseFragmentInjector implements MembersInjector<HomeStoreFragment> {
    /**
     * All sixteen fields are final and set only in the constructor, so one injector can be reused
     * for any number of fragments.
     */
    private final Provider<MagazineRequests> readerRequestsProvider;

    private final Provider<ImageLoader> imageLoaderStaticProvider;

    private final Provider<StorageLocator> storageLocationProvider;

    private final Provider<LastReadIssueStore> localIssueCacheProvider;

    private final Provider<ParamPreferences> serverAppInfoProvider;

    private final Provider<IssueListFilter> filteringProvider;

    private final Provider<DeviceInfo> deviceInfoProvider;

    private final Provider<IssueOpener> startReadMagazineUtilProvider;

    private final Provider<AppPreferences> userPreferencesProvider;

    private final Provider<ShareHelper> shareProvider;

    private final Provider<AppInfo> appInfoProvider;

    private final Provider<IssueMenuController> libraryUtilsProvider;

    private final Provider<CustomIssueLoader> serverDataCustomBuildProvider;

    private final Provider<MagazineApi> appRequestsProvider;

    private final Provider<AnalyticsReporter> trackerProvider;

    private final Provider<AppIndexingHelper> pmAppIndexingProvider;

    /**
     * Arguments are matched to fields purely by position, but every parameter has a distinct
     * generic type, so a misordered call fails to compile rather than wiring the wrong dependency.
     */
    public PmBaseFragmentInjector(
            Provider<MagazineRequests> mReaderRequestsProvider,
            Provider<ImageLoader> mImageLoaderStaticProvider,
            Provider<StorageLocator> mStorageLocationProvider,
            Provider<LastReadIssueStore> mLocalIssueCacheProvider,
            Provider<ParamPreferences> mServerAppInfoProvider,
            Provider<IssueListFilter> mFilteringProvider,
            Provider<DeviceInfo> mDeviceInfoProvider,
            Provider<IssueOpener> mStartReadMagazineUtilProvider,
            Provider<AppPreferences> mUserPreferencesProvider,
            Provider<ShareHelper> mShareProvider,
            Provider<AppInfo> mAppInfoProvider,
            Provider<IssueMenuController> mLibraryUtilsProvider,
            Provider<CustomIssueLoader> mServerDataCustomBuildProvider,
            Provider<MagazineApi> mAppRequestsProvider,
            Provider<AnalyticsReporter> mTrackerProvider,
            Provider<AppIndexingHelper> mPmAppIndexingProvider) {
        // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
        // stored silently, and for the indexing provider it surfaces later as a
        // NullPointerException at get().
        assert mReaderRequestsProvider != null;
        this.readerRequestsProvider = mReaderRequestsProvider;
        assert mImageLoaderStaticProvider != null;
        this.imageLoaderStaticProvider = mImageLoaderStaticProvider;
        assert mStorageLocationProvider != null;
        this.storageLocationProvider = mStorageLocationProvider;
        assert mLocalIssueCacheProvider != null;
        this.localIssueCacheProvider = mLocalIssueCacheProvider;
        assert mServerAppInfoProvider != null;
        this.serverAppInfoProvider = mServerAppInfoProvider;
        assert mFilteringProvider != null;
        this.filteringProvider = mFilteringProvider;
        assert mDeviceInfoProvider != null;
        this.deviceInfoProvider = mDeviceInfoProvider;
        assert mStartReadMagazineUtilProvider != null;
        this.startReadMagazineUtilProvider = mStartReadMagazineUtilProvider;
        assert mUserPreferencesProvider != null;
        this.userPreferencesProvider = mUserPreferencesProvider;
        assert mShareProvider != null;
        this.shareProvider = mShareProvider;
        assert mAppInfoProvider != null;
        this.appInfoProvider = mAppInfoProvider;
        assert mLibraryUtilsProvider != null;
        this.libraryUtilsProvider = mLibraryUtilsProvider;
        assert mServerDataCustomBuildProvider != null;
        this.serverDataCustomBuildProvider = mServerDataCustomBuildProvider;
        assert mAppRequestsProvider != null;
        this.appRequestsProvider = mAppRequestsProvider;
        assert mTrackerProvider != null;
        this.trackerProvider = mTrackerProvider;
        assert mPmAppIndexingProvider != null;
        this.pmAppIndexingProvider = mPmAppIndexingProvider;
    }

    /**
     * Builds the injector exactly as the constructor does, but returns it typed as the
     * MembersInjector interface.
     */
    public static MembersInjector<HomeStoreFragment> create(
            Provider<MagazineRequests> mReaderRequestsProvider,
            Provider<ImageLoader> mImageLoaderStaticProvider,
            Provider<StorageLocator> mStorageLocationProvider,
            Provider<LastReadIssueStore> mLocalIssueCacheProvider,
            Provider<ParamPreferences> mServerAppInfoProvider,
            Provider<IssueListFilter> mFilteringProvider,
            Provider<DeviceInfo> mDeviceInfoProvider,
            Provider<IssueOpener> mStartReadMagazineUtilProvider,
            Provider<AppPreferences> mUserPreferencesProvider,
            Provider<ShareHelper> mShareProvider,
            Provider<AppInfo> mAppInfoProvider,
            Provider<IssueMenuController> mLibraryUtilsProvider,
            Provider<CustomIssueLoader> mServerDataCustomBuildProvider,
            Provider<MagazineApi> mAppRequestsProvider,
            Provider<AnalyticsReporter> mTrackerProvider,
            Provider<AppIndexingHelper> mPmAppIndexingProvider) {
        return new PmBaseFragmentInjector(mReaderRequestsProvider, mImageLoaderStaticProvider, mStorageLocationProvider, mLocalIssueCacheProvider, mServerAppInfoProvider, mFilteringProvider, mDeviceInfoProvider, mStartReadMagazineUtilProvider, mUserPreferencesProvider, mShareProvider, mAppInfoProvider, mLibraryUtilsProvider, mServerDataCustomBuildProvider, mAppRequestsProvider, mTrackerProvider, mPmAppIndexingProvider);
    }

    @Override
    public void injectMembers(HomeStoreFragment instance) {
        // Rejected up front with a message, so no helper ever receives a null fragment.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields declared on the fragment's base type are set through BaseFragmentMembersInjector,
        // which receives the provider itself rather than a resolved value.
        BaseFragmentMembersInjector.injectReaderRequests(instance, readerRequestsProvider);
        BaseFragmentMembersInjector.injectImageLoader(instance, imageLoaderStaticProvider);
        BaseFragmentMembersInjector.injectStorageLocation(instance, storageLocationProvider);
        // The same fragment instance is passed to IssueListActivityMembersInjectorFactory's static
        // setters, so HomeStoreFragment must be accepted by their parameter types; each setter
        // again receives a provider, not a value.
        IssueListActivityMembersInjectorFactory.setLocalIssueCache(instance, localIssueCacheProvider);
        IssueListActivityMembersInjectorFactory.setServerAppInfo(instance, serverAppInfoProvider);
        IssueListActivityMembersInjectorFactory.setFiltering(instance, filteringProvider);
        IssueListActivityMembersInjectorFactory.setDeviceInfo(instance, deviceInfoProvider);
        IssueListActivityMembersInjectorFactory.setStartReadMagazineUtil(instance, startReadMagazineUtilProvider);
        IssueListActivityMembersInjectorFactory.setUserPreferences(instance, userPreferencesProvider);
        IssueListActivityMembersInjectorFactory.setShare(instance, shareProvider);
        IssueListActivityMembersInjectorFactory.setAppInfo(instance, appInfoProvider);
        IssueListActivityMembersInjectorFactory.setLibraryUtils(instance, libraryUtilsProvider);
        IssueListActivityMembersInjectorFactory.setServerDataCustomBuild(instance, serverDataCustomBuildProvider);
        IssueListActivityMembersInjectorFactory.setAppRequests(instance, appRequestsProvider);
        IssueListActivityMembersInjectorFactory.setTracker(instance, trackerProvider);
        // Assigned directly, so indexingHelper must stay visible to this package.
        instance.indexingHelper = pmAppIndexingProvider.get();
    }

    /**
     * Sets only indexingHelper, for callers that inject the rest of the fragment elsewhere; it does
     * not check instance for null.
     */
    public static void injectPmAppIndexing(HomeStoreFragment instance,
                                           Provider<AppIndexingHelper> mPmAppIndexingProvider) {
        // Each call fetches from the provider again and overwrites whatever indexingHelper held
        // before.
        instance.indexingHelper = mPmAppIndexingProvider.get();
    }
}
