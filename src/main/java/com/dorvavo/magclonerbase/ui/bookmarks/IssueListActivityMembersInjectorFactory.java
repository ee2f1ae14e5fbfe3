/*
 * Injects a BaseStoreIssuesFragment from fifteen providers: three go to
 * BaseFragmentMembersInjector for the base-class fields, and twelve are read with get() and stored
 * on the fragment's own fields. Besides the all-at-once injectMembers path, one static setter per
 * own field lets a caller fill a single field from a provider without building an injector. The
 * fragment's field names differ from the provider names that feed them (deviceInfoProvider fills
 * appSettings, appInfoProvider fills userState), so the assignments, not the names, decide which
 * dependency lands where.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.helpers.AppPreferences;
import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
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

public final class IssueListActivityMembersInjectorFactory implements MembersInjector<BaseStoreIssuesFragment> {
  /**
   * Fields are declared in the same order as the constructor parameters and the assignments in
   * injectMembers; adding a dependency needs an entry in all three places and in create.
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

  public IssueListActivityMembersInjectorFactory(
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
      Provider<AnalyticsReporter> mTrackerProvider
      ) {
    // Asserts check only when assertions are enabled; with them off, a null provider is kept and
    // fails later with a NullPointerException once injectMembers reaches its get().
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
  }

  /**
   * Each Provider parameter has a distinct type argument, so arguments passed in the wrong order
   * fail to compile instead of filling the wrong field; the arguments are forwarded to the
   * constructor unchanged.
   */
  public static MembersInjector<BaseStoreIssuesFragment> create(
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
      Provider<AnalyticsReporter> mTrackerProvider
      ) {
    return new IssueListActivityMembersInjectorFactory(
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
  public void injectMembers(BaseStoreIssuesFragment instance) {
    // Rejecting null before any provider is touched means a null fragment causes no get() call at
    // all.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are set first through the shared helper, which takes the provider itself
    // rather than a value.
    BaseFragmentMembersInjector.injectReaderRequests(instance, readerRequestsProvider);
    BaseFragmentMembersInjector.injectImageLoader(instance, imageLoaderStaticProvider);
    BaseFragmentMembersInjector.injectStorageLocation(instance, storageLocationProvider);
    // Each of the twelve own fields receives one get() result per call; if a get() throws, the
    // fields assigned before it keep their new values and the later ones stay as they were.
    instance.lastReadIssueStore = localIssueCacheProvider.get();
    instance.homeLayoutCache = serverAppInfoProvider.get();
    instance.issueListFilter = filteringProvider.get();
    instance.appSettings = deviceInfoProvider.get();
    instance.issueNavigator = startReadMagazineUtilProvider.get();
    instance.motionSettings = userPreferencesProvider.get();
    instance.appHelper = shareProvider.get();
    instance.userState = appInfoProvider.get();
    instance.issueActionDialog = libraryUtilsProvider.get();
    instance.customIssueLoader = serverDataCustomBuildProvider.get();
    instance.subscriptionRepository = appRequestsProvider.get();
    instance.analyticsTracker = trackerProvider.get();
  }

  /**
   * The static setters each copy one line of injectMembers and need no injector instance: each
   * calls get() once on the given provider and overwrites its field. A null fragment ends in a
   * plain NullPointerException, not the message injectMembers uses.
   */
  public static void setLocalIssueCache(BaseStoreIssuesFragment instance, Provider<LastReadIssueStore> mLocalIssueCacheProvider) {
    instance.lastReadIssueStore = mLocalIssueCacheProvider.get();
  }

  /**
   * Setters are named after their provider, not their field: setServerAppInfo writes
   * homeLayoutCache, setDeviceInfo writes appSettings, setUserPreferences writes motionSettings,
   * setShare writes appHelper, setAppInfo writes userState and setAppRequests writes
   * subscriptionRepository.
   */
  public static void setServerAppInfo(BaseStoreIssuesFragment instance, Provider<ParamPreferences> mServerAppInfoProvider) {
    instance.homeLayoutCache = mServerAppInfoProvider.get();
  }

  public static void setFiltering(BaseStoreIssuesFragment instance, Provider<IssueListFilter> mFilteringProvider) {
    instance.issueListFilter = mFilteringProvider.get();
  }

  public static void setDeviceInfo(BaseStoreIssuesFragment instance, Provider<DeviceInfo> mDeviceInfoProvider) {
    instance.appSettings = mDeviceInfoProvider.get();
  }

  public static void setStartReadMagazineUtil(BaseStoreIssuesFragment instance, Provider<IssueOpener> mStartReadMagazineUtilProvider) {
    instance.issueNavigator = mStartReadMagazineUtilProvider.get();
  }

  public static void setUserPreferences(BaseStoreIssuesFragment instance, Provider<AppPreferences> mUserPreferencesProvider) {
    instance.motionSettings = mUserPreferencesProvider.get();
  }

  public static void setShare(BaseStoreIssuesFragment instance, Provider<ShareHelper> mShareProvider) {
    instance.appHelper = mShareProvider.get();
  }

  public static void setAppInfo(BaseStoreIssuesFragment instance, Provider<AppInfo> mAppInfoProvider) {
    instance.userState = mAppInfoProvider.get();
  }

  /**
   * Targets issueActionDialog here, while the setter of the same name in
   * ReaderActivityMembersInjectorFactory targets issueMenu.
   */
  public static void setLibraryUtils(BaseStoreIssuesFragment instance, Provider<IssueMenuController> mLibraryUtilsProvider) {
    instance.issueActionDialog = mLibraryUtilsProvider.get();
  }

  public static void setServerDataCustomBuild(BaseStoreIssuesFragment instance, Provider<CustomIssueLoader> mServerDataCustomBuildProvider) {
    instance.customIssueLoader = mServerDataCustomBuildProvider.get();
  }

  public static void setAppRequests(BaseStoreIssuesFragment instance, Provider<MagazineApi> mAppRequestsProvider) {
    instance.subscriptionRepository = mAppRequestsProvider.get();
  }

  /**
   * The three base-class fields have no setter in this class; they are set only through the
   * BaseFragmentMembersInjector calls in injectMembers.
   */
  public static void setTracker(BaseStoreIssuesFragment instance, Provider<AnalyticsReporter> mTrackerProvider) {
    instance.analyticsTracker = mTrackerProvider.get();
  }
}
