/*
 * Fills the dependency fields of a PocketmagsHomeFragment from twelve providers held since
 * construction. injectMembers first hands three providers to BaseFragmentMembersInjector for the
 * fields the fragment inherits, then assigns the remaining fields directly from each provider's
 * get(). The static inject helpers each set one of those same fields on their own, so other
 * injectors can reuse a single assignment. The constructor or create must run before
 * injectMembers, because every field is final and set only there.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.pm.util.AccountManager2;
import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseFragmentMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;

public final class FragmentMembersInjector implements MembersInjector<PocketmagsHomeFragment> {
  private final Provider<MagazineRequests> readerRequestsProvider;
  private final Provider<ImageLoader> imageLoaderStaticProvider;
  private final Provider<StorageLocator> storageLocationProvider;

  private final Provider<IssueOpener> startReadMagazineUtilProvider;

  private final Provider<AppInfo> appInfoProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  private final Provider<LastReadIssueStore> localIssueCacheProvider;

  private final Provider<IssueListFilter> filteringProvider;

  private final Provider<AccountManager2> homepageTargetingProvider;

  private final Provider<ArchiveStore> archivedItemsProvider;

  private final Provider<AccountData> accountDataProvider;

  private final Provider<MagazineApi> appRequestsProvider;

  /**
   * The parameter order differs from the field order: appRequestsProvider comes fifth, after
   * startReadMagazineUtilProvider. Each provider has a distinct type, so passing arguments in the
   * wrong order fails to compile rather than wiring the wrong dependency.
   */
  public FragmentMembersInjector(
      Provider<MagazineRequests> readerRequestsProvider,
      Provider<ImageLoader> imageLoaderStaticProvider,
      Provider<StorageLocator> storageLocationProvider,
      Provider<IssueOpener> startReadMagazineUtilProvider,
      Provider<MagazineApi> appRequestsProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<LastReadIssueStore> localIssueCacheProvider,
      Provider<IssueListFilter> filteringProvider,
      Provider<AccountManager2> homepageTargetingProvider,
      Provider<ArchiveStore> archivedItemsProvider,
      Provider<AccountData> accountDataProvider) {
    // These are Java assert statements, so the null checks run only when assertions are enabled;
    // otherwise a null provider is stored and fails later at its first get() inside injectMembers.
    assert readerRequestsProvider != null;
    this.readerRequestsProvider = readerRequestsProvider;
    assert imageLoaderStaticProvider != null;
    this.imageLoaderStaticProvider = imageLoaderStaticProvider;
    assert storageLocationProvider != null;
    this.storageLocationProvider = storageLocationProvider;
    assert startReadMagazineUtilProvider != null;
    this.startReadMagazineUtilProvider = startReadMagazineUtilProvider;
    assert appRequestsProvider != null;
    this.appRequestsProvider = appRequestsProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert localIssueCacheProvider != null;
    this.localIssueCacheProvider = localIssueCacheProvider;
    assert filteringProvider != null;
    this.filteringProvider = filteringProvider;
    assert homepageTargetingProvider != null;
    this.homepageTargetingProvider = homepageTargetingProvider;
    assert archivedItemsProvider != null;
    this.archivedItemsProvider = archivedItemsProvider;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  /**
   * Static factory returning the interface type. It takes the same argument order as the
   * constructor and forwards it unchanged.
   */
  public static MembersInjector<PocketmagsHomeFragment> create(
      Provider<MagazineRequests> readerRequestsProvider,
      Provider<ImageLoader> imageLoaderStaticProvider,
      Provider<StorageLocator> storageLocationProvider,
      Provider<IssueOpener> startReadMagazineUtilProvider,
      Provider<MagazineApi> appRequestsProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<LastReadIssueStore> localIssueCacheProvider,
      Provider<IssueListFilter> filteringProvider,
      Provider<AccountManager2> homepageTargetingProvider,
      Provider<ArchiveStore> archivedItemsProvider,
      Provider<AccountData> accountDataProvider) {
    return new FragmentMembersInjector(
        readerRequestsProvider,
        imageLoaderStaticProvider,
        storageLocationProvider,
        startReadMagazineUtilProvider,
        appRequestsProvider, appInfoProvider, deviceInfoProvider, localIssueCacheProvider, filteringProvider, homepageTargetingProvider, archivedItemsProvider, accountDataProvider
    );
  }

  @Override
  public void injectMembers(PocketmagsHomeFragment instance) {
    // Rejects a null fragment up front, so no provider is queried and nothing is injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are injected first through the base injector's static helpers, which
    // receive the providers themselves rather than resolved values.
    BaseFragmentMembersInjector.injectReaderRequests(
        instance, readerRequestsProvider);
    BaseFragmentMembersInjector.injectImageLoader(
        instance, imageLoaderStaticProvider);
    BaseFragmentMembersInjector.injectStorageLocation(
        instance, storageLocationProvider);
    // Each get() runs once per injection, so whether the fragment gets a fresh or a shared
    // instance depends on how each provider is bound.
    instance.startReadMagazineUtil = startReadMagazineUtilProvider.get();
    instance.appRequests = appRequestsProvider.get();
    instance.appInfo = appInfoProvider.get();
    instance.deviceInfo = deviceInfoProvider.get();
    instance.lastReadIssueStore = localIssueCacheProvider.get();
    instance.issueListFilter = filteringProvider.get();
    // deviceInfoProvider is queried a second time here, so deviceInfo and userSettings come from
    // two separate get() calls.
    instance.userSettings = deviceInfoProvider.get();
    instance.promptPolicy = homepageTargetingProvider.get();
    instance.libraryManager = archivedItemsProvider.get();
    instance.accountData = accountDataProvider.get();

  }

  /**
   * Field names differ from the provider names throughout these helpers; for example,
   * injectFiltering writes issueListFilter and injectArchivedItems writes libraryManager, matching the
   * assignments made in injectMembers.
   */
  public static void injectLocalIssueCache(
      PocketmagsHomeFragment instance, Provider<LastReadIssueStore> localIssueCacheProvider) {
    instance.lastReadIssueStore = localIssueCacheProvider.get();
  }

  public static void injectFiltering(
      PocketmagsHomeFragment instance, Provider<IssueListFilter> filteringProvider) {
    instance.issueListFilter = filteringProvider.get();
  }

  public static void injectDeviceInfo(
      PocketmagsHomeFragment instance, Provider<DeviceInfo> deviceInfoProvider) {
    instance.userSettings = deviceInfoProvider.get();
  }

  public static void injectHomepageTargeting(
      PocketmagsHomeFragment instance, Provider<AccountManager2> homepageTargetingProvider) {
    instance.promptPolicy = homepageTargetingProvider.get();
  }

  public static void injectArchivedItems(
      PocketmagsHomeFragment instance, Provider<ArchiveStore> archivedItemsProvider) {
    instance.libraryManager = archivedItemsProvider.get();
  }

  public static void injectAccountData(
      PocketmagsHomeFragment instance, Provider<AccountData> accountDataProvider) {
    instance.accountData = accountDataProvider.get();
  }
}
