/*
 * Fills the injected fields of a StoreCategoryFragment from eight objects given to its
 * constructor. The constructor and create store one object per field. a(instance) rejects null,
 * then sets three fields through BaseFragmentMembersInjector and assigns the other five directly
 * from each held object's b() result. injectPmAppIndexing sets only pmAppIndexing.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.navigation.AppIndexingHelper;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseFragmentMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;

public final class StoreCategoryFragmentInjector implements a.d_2<StoreCategoryFragment> {
  /**
   * One field per injected member, stored in the same order as the constructor parameters.
   */
  private final b.a.c_2<MagazineRequests> readerRequestsProvider;

  private final b.a.c_2<ImageLoader> imageLoaderStaticProvider;

  private final b.a.c_2<StorageLocator> storageLocationProvider;

  private final b.a.c_2<IssueOpener> startReadMagazineUtilProvider;

  private final b.a.c_2<MagazineApi> appRequestsProvider;

  private final b.a.c_2<AppInfo> appInfoProvider;

  private final b.a.c_2<DeviceInfo> deviceInfoProvider;

  private final b.a.c_2<AppIndexingHelper> pmAppIndexingProvider;

  public StoreCategoryFragmentInjector(
      b.a.c_2<MagazineRequests> mReaderRequestsProvider,
      b.a.c_2<ImageLoader> mImageLoaderStaticProvider,
      b.a.c_2<StorageLocator> mStorageLocationProvider,
      b.a.c_2<IssueOpener> mStartReadMagazineUtilProvider,
      b.a.c_2<MagazineApi> mAppRequestsProvider,
      b.a.c_2<AppInfo> mAppInfoProvider,
      b.a.c_2<DeviceInfo> mDeviceInfoProvider,
      b.a.c_2<AppIndexingHelper> mPmAppIndexingProvider) {
    // These asserts are checked only when the JVM runs with assertions enabled; otherwise a null
    // is stored, and the failure appears only when a() uses it.
    assert mReaderRequestsProvider != null;
    this.readerRequestsProvider = mReaderRequestsProvider;
    assert mImageLoaderStaticProvider != null;
    this.imageLoaderStaticProvider = mImageLoaderStaticProvider;
    assert mStorageLocationProvider != null;
    this.storageLocationProvider = mStorageLocationProvider;
    assert mStartReadMagazineUtilProvider != null;
    this.startReadMagazineUtilProvider = mStartReadMagazineUtilProvider;
    assert mAppRequestsProvider != null;
    this.appRequestsProvider = mAppRequestsProvider;
    assert mAppInfoProvider != null;
    this.appInfoProvider = mAppInfoProvider;
    assert mDeviceInfoProvider != null;
    this.deviceInfoProvider = mDeviceInfoProvider;
    assert mPmAppIndexingProvider != null;
    this.pmAppIndexingProvider = mPmAppIndexingProvider;
  }

  /**
   * Same result as the constructor, but the return type is the interface rather than this class.
   */
  public static a.d_2<StoreCategoryFragment> create(
      b.a.c_2<MagazineRequests> mReaderRequestsProvider,
      b.a.c_2<ImageLoader> mImageLoaderStaticProvider,
      b.a.c_2<StorageLocator> mStorageLocationProvider,
      b.a.c_2<IssueOpener> mStartReadMagazineUtilProvider,
      b.a.c_2<MagazineApi> mAppRequestsProvider,
      b.a.c_2<AppInfo> mAppInfoProvider,
      b.a.c_2<DeviceInfo> mDeviceInfoProvider,
      b.a.c_2<AppIndexingHelper> mPmAppIndexingProvider) {
    return new StoreCategoryFragmentInjector(
        mReaderRequestsProvider,
        mImageLoaderStaticProvider,
        mStorageLocationProvider,
        mStartReadMagazineUtilProvider,
        mAppRequestsProvider,
        mAppInfoProvider,
        mDeviceInfoProvider,
        mPmAppIndexingProvider);
  }

  @Override
  public void a(StoreCategoryFragment instance) {
    // A null fragment is rejected at once with a clear message instead of failing on the first
    // field.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Reader requests, image loader and storage location are set through the shared
    // BaseFragmentMembersInjector helpers rather than directly.
    BaseFragmentMembersInjector.injectReaderRequests(instance, readerRequestsProvider);
    BaseFragmentMembersInjector.injectImageLoader(instance, imageLoaderStaticProvider);
    BaseFragmentMembersInjector.injectStorageLocation(instance, storageLocationProvider);
    // b() is called again on every injection, so each fragment gets whatever the held object
    // yields at that moment; the direct assignments need these fields to be visible from this
    // package.
    instance.startReadMagazineUtil = startReadMagazineUtilProvider.b();
    instance.appRequests = appRequestsProvider.b();
    instance.appInfo = appInfoProvider.b();
    instance.deviceInfo = deviceInfoProvider.b();
    instance.pmAppIndexing = pmAppIndexingProvider.b();
  }

  /**
   * Sets just pmAppIndexing and leaves every other field untouched.
   */
  public static void injectPmAppIndexing(StoreCategoryFragment instance, b.a.c_2<AppIndexingHelper> mPmAppIndexingProvider) {
    instance.pmAppIndexing = mPmAppIndexingProvider.b();
  }
}
