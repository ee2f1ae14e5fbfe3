package com.dorvavo.magclonerbase.pm.ui.fragments;

import a.d_2;
import b.a.c_2;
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
 * Member injector for TitleListFragment: takes one provider per dependency and assigns the results
 * into the fragment's fields.
 */
public final class TitleListFragmentInjector implements d_2<TitleListFragment> {
  private final c_2<MagazineRequests> readerRequestsProvider;
  private final c_2<ImageLoader> imageLoaderStaticProvider;
  private final c_2<StorageLocator> storageLocationProvider;
  private final c_2<IssueOpener> startReadMagazineUtilProvider;
  private final c_2<MagazineApi> appRequestsProvider;
  private final c_2<AppInfo> appInfoProvider;
  private final c_2<DeviceInfo> deviceInfoProvider;
  private final c_2<IssueListFilter> filteringProvider;

  public TitleListFragmentInjector(
      c_2<MagazineRequests> readerRequestsProvider,
      c_2<ImageLoader> imageLoaderStaticProvider,
      c_2<StorageLocator> storageLocationProvider,
      c_2<IssueOpener> startReadMagazineUtilProvider,
      c_2<MagazineApi> appRequestsProvider,
      c_2<AppInfo> appInfoProvider,
      c_2<DeviceInfo> deviceInfoProvider,
      c_2<IssueListFilter> filteringProvider) {
    // These asserts only run when assertions are enabled; otherwise null providers are kept and
    // fail later at injection.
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

  public static d_2<TitleListFragment> create(
      c_2<MagazineRequests> readerRequestsProvider,
      c_2<ImageLoader> imageLoaderStaticProvider,
      c_2<StorageLocator> storageLocationProvider,
      c_2<IssueOpener> startReadMagazineUtilProvider,
      c_2<MagazineApi> appRequestsProvider,
      c_2<AppInfo> appInfoProvider,
      c_2<DeviceInfo> deviceInfoProvider,
      c_2<IssueListFilter> filteringProvider) {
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
  public void a(TitleListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base fragment fields are injected through the shared injector first, then this class's own
    // fields are set directly.
    BaseFragmentMembersInjector.injectReaderRequests(instance, readerRequestsProvider);
    BaseFragmentMembersInjector.injectImageLoader(instance, imageLoaderStaticProvider);
    BaseFragmentMembersInjector.injectStorageLocation(instance, storageLocationProvider);
    instance.startReadMagazineUtil = startReadMagazineUtilProvider.b();
    instance.appRequests = appRequestsProvider.b();
    instance.appInfo = appInfoProvider.b();
    // The same provider fills both deviceInfo and deviceInfo2, calling it once for each field.
    instance.deviceInfo = deviceInfoProvider.b();
    instance.filter = filteringProvider.b();
    instance.deviceInfo2 = deviceInfoProvider.b();
  }

  /**
   * Sets only the filter field, for callers that inject fields one at a time.
   */
  public static void injectFiltering(
      TitleListFragment instance, c_2<IssueListFilter> filteringProvider) {
    instance.filter = filteringProvider.b();
  }

  public static void injectDeviceInfo(
      TitleListFragment instance, c_2<DeviceInfo> deviceInfoProvider) {
    instance.deviceInfo2 = deviceInfoProvider.b();
  }
}
