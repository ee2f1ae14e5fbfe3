/*
 * Implements Dagger's MembersInjector for TitleListFragment using eight providers. injectMembers
 * fills the inherited reader-request, image-loader and storage fields through
 * BaseFragmentMembersInjector's static helpers, and sets the remaining fields directly from their
 * providers. deviceInfoProvider is asked twice, once for deviceInfo and once for deviceInfo2, so
 * whether both fields share one object depends on that provider's scope. The static
 * injectFiltering and injectDeviceInfo methods each set a single field without the full injection.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;
import com.dorvavo.magclonerreader.ui.BaseFragmentMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

/**
 * Each provider is stored once and queried each time injectMembers runs, so every injection gets
 * whatever instance that provider hands out.
 */
public final class TitleListFragmentInjector implements MembersInjector<TitleListFragment> {
  private final Provider<MagazineRequests> readerRequestsProvider;
  private final Provider<ImageLoader> imageLoaderStaticProvider;
  private final Provider<StorageLocator> storageLocationProvider;
  private final Provider<IssueOpener> startReadMagazineUtilProvider;
  private final Provider<MagazineApi> appRequestsProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<IssueListFilter> filteringProvider;

  public TitleListFragmentInjector(
      Provider<MagazineRequests> readerRequestsProvider,
      Provider<ImageLoader> imageLoaderStaticProvider,
      Provider<StorageLocator> storageLocationProvider,
      Provider<IssueOpener> startReadMagazineUtilProvider,
      Provider<MagazineApi> appRequestsProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<IssueListFilter> filteringProvider) {
    // These assert checks run only when assertions are enabled. Otherwise a null provider is
    // accepted here and fails later, at its first get() call.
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
    assert filteringProvider != null;
    this.filteringProvider = filteringProvider;
  }

  /**
   * Static factory that only forwards its providers, in the same order, to the constructor.
   */
  public static MembersInjector<TitleListFragment> create(
      Provider<MagazineRequests> readerRequestsProvider,
      Provider<ImageLoader> imageLoaderStaticProvider,
      Provider<StorageLocator> storageLocationProvider,
      Provider<IssueOpener> startReadMagazineUtilProvider,
      Provider<MagazineApi> appRequestsProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<IssueListFilter> filteringProvider) {
    return new TitleListFragmentInjector(
        readerRequestsProvider,
        imageLoaderStaticProvider,
        storageLocationProvider,
        startReadMagazineUtilProvider,
        appRequestsProvider,
        appInfoProvider,
        deviceInfoProvider,
        filteringProvider);
  }

  @Override
  public void injectMembers(TitleListFragment instance) {
    // A null instance fails at once with a NullPointerException carrying this message, before any
    // provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields declared in the base fragment type are set through its own injector's static helpers
    // instead of being assigned here.
    BaseFragmentMembersInjector.injectReaderRequests(instance, readerRequestsProvider);
    BaseFragmentMembersInjector.injectImageLoader(instance, imageLoaderStaticProvider);
    BaseFragmentMembersInjector.injectStorageLocation(instance, storageLocationProvider);
    instance.startReadMagazineUtil = startReadMagazineUtilProvider.get();
    instance.appRequests = appRequestsProvider.get();
    instance.appInfo = appInfoProvider.get();
    instance.deviceInfo = deviceInfoProvider.get();
    instance.filter = filteringProvider.get();
    // A second get() on the same provider, separate from the call that set deviceInfo.
    instance.deviceInfo2 = deviceInfoProvider.get();
  }

  /**
   * Sets only filter, for code that needs this one field without running the full injectMembers.
   */
  public static void injectFiltering(
      TitleListFragment instance, Provider<IssueListFilter> filteringProvider) {
    instance.filter = filteringProvider.get();
  }

  /**
   * Sets only deviceInfo2, leaving the inherited deviceInfo field as it was.
   */
  public static void injectDeviceInfo(
      TitleListFragment instance, Provider<DeviceInfo> deviceInfoProvider) {
    instance.deviceInfo2 = deviceInfoProvider.get();
  }
}
