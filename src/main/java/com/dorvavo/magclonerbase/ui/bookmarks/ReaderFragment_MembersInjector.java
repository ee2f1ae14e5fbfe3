/*
 * Fills a BrandedHomeBaseFragment from fifteen providers. The first three feed BaseFragment fields
 * through BaseFragmentMembersInjector. The rest are written straight into the fragment's fields,
 * whose names often differ from the provider names, so the mapping has to be read from
 * injectMembers. The IssueOpener provider is read twice, once for issueNavigator and once for
 * issueOpener. injectStartReadMagazineUtil lets that one field be injected on its own.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerbase.helpers.AppPreferences;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.ui.library.IssueMenuController;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseFragmentMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.ParamPreferences;
import com.dorvavo.magclonerreader.util.ShareHelper;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ReaderFragment_MembersInjector
    implements MembersInjector<BrandedHomeBaseFragment> {
  /**
   * Providers for BaseFragment fields; they are only passed on to BaseFragmentMembersInjector.
   */
  private final Provider<MagazineRequests> readerRequestsProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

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

  /**
   * All fifteen parameter types differ, so a misordered argument fails to compile. The asserts
   * below run only with JVM assertions enabled; otherwise a null provider shows up at its first
   * get().
   */
  public ReaderFragment_MembersInjector(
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
      Provider<AnalyticsReporter> mTrackerProvider) {
    assert mReaderRequestsProvider != null;
    this.readerRequestsProvider = mReaderRequestsProvider;
    assert mImageLoaderStaticProvider != null;
    this.imageLoaderProvider = mImageLoaderStaticProvider;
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
  }

  /**
   * Static factory that takes the same parameters, in the same order, as the constructor.
   */
  public static MembersInjector<BrandedHomeBaseFragment> create(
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
      Provider<AnalyticsReporter> mTrackerProvider) {
    return new ReaderFragment_MembersInjector(
        mReaderRequestsProvider,
        mImageLoaderStaticProvider,
        mStorageLocationProvider,
        mLocalIssueCacheProvider,
        mServerAppInfoProvider,
        mFilteringProvider,
        mDeviceInfoProvider,
        mStartReadMagazineUtilProvider,
        mUserPreferencesProvider,
        mShareProvider,
        mAppInfoProvider,
        mLibraryUtilsProvider,
        mServerDataCustomBuildProvider,
        mAppRequestsProvider,
        mTrackerProvider);
  }

  @Override
  public void injectMembers(BrandedHomeBaseFragment instance) {
    // Checked before any provider is queried, so nothing is fetched for a null target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // BaseFragment fields are filled first, and the subclass fields after them.
    BaseFragmentMembersInjector.injectReaderRequests(instance, readerRequestsProvider);
    BaseFragmentMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseFragmentMembersInjector.injectStorageLocation(instance, storageLocationProvider);
    // The LastReadIssueStore comes from the provider named localIssueCacheProvider.
    instance.lastReadIssueStore = localIssueCacheProvider.get();
    // ParamPreferences goes into homeLayoutCache.
    instance.homeLayoutCache = serverAppInfoProvider.get();
    instance.issueListFilter = filteringProvider.get();
    // DeviceInfo goes into appSettings, and two lines below, AppPreferences goes into
    // motionSettings.
    instance.appSettings = deviceInfoProvider.get();
    // This is the first of two get() calls on this provider; an unscoped provider returns a
    // different IssueOpener here than the one given to issueOpener.
    instance.issueNavigator = startReadMagazineUtilProvider.get();
    instance.motionSettings = userPreferencesProvider.get();
    // ShareHelper is stored as appHelper.
    instance.appHelper = shareProvider.get();
    // AppInfo is stored as userState, and on the next line IssueMenuController is stored as
    // issueActionDialog.
    instance.userState = appInfoProvider.get();
    instance.issueActionDialog = libraryUtilsProvider.get();
    instance.customIssueLoader = serverDataCustomBuildProvider.get();
    // MagazineApi is stored as subscriptionRepository.
    instance.subscriptionRepository = appRequestsProvider.get();
    instance.analyticsTracker = trackerProvider.get();
    // issueOpener is filled from the IssueOpener provider, the same one used above for
    // issueNavigator, so it gets that provider's value as well.
    instance.issueOpener = startReadMagazineUtilProvider.get();
  }

  /**
   * Sets only issueOpener, and from an IssueOpener provider, matching what injectMembers does for
   * that field.
   */
  public static void injectStartReadMagazineUtil(
      BrandedHomeBaseFragment instance,
      Provider<IssueOpener> mStartReadMagazineUtilProvider) {
    // This makes its own get() call, so the IssueOpener stored here is not tied to whatever
    // issueNavigator holds.
    instance.issueOpener = mStartReadMagazineUtilProvider.get();
  }
}
