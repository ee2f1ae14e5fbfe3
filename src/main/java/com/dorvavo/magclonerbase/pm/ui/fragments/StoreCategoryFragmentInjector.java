/*
 * Fills the injected fields of a StoreCategoryFragment from eight objects given to its
 * constructor. The constructor and create store one object per field. injectMembers(instance)
 * rejects null, then sets three fields through BaseFragmentMembersInjector and assigns the other
 * five directly from each held object's get() result. injectPmAppIndexing sets only pmAppIndexing.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.navigation.AppIndexingHelper;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseFragmentMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;

public final class StoreCategoryFragmentInjector implements MembersInjector<StoreCategoryFragment> {
  /**
   * One field per injected member, stored in the same order as the constructor parameters.
   */
  private final Provider<MagazineRequests> readerRequestsProvider;

  private final Provider<ImageLoader> imageLoaderStaticProvider;

  private final Provider<StorageLocator> storageLocationProvider;

  private final Provider<IssueOpener> startReadMagazineUtilProvider;

  private final Provider<MagazineApi> appRequestsProvider;

  private final Provider<AppInfo> appInfoProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  private final Provider<AppIndexingHelper> pmAppIndexingProvider;

  public StoreCategoryFragmentInjector(
      Provider<MagazineRequests> mReaderRequestsProvider,
      Provider<ImageLoader> mImageLoaderStaticProvider,
      Provider<StorageLocator> mStorageLocationProvider,
      Provider<IssueOpener> mStartReadMagazineUtilProvider,
      Provider<MagazineApi> mAppRequestsProvider,
      Provider<AppInfo> mAppInfoProvider,
      Provider<DeviceInfo> mDeviceInfoProvider,
      Provider<AppIndexingHelper> mPmAppIndexingProvider) {
    // These asserts are checked only when the JVM runs with assertions enabled; otherwise a null
    // is stored, and the failure appears only when injectMembers() uses it.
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
  public static MembersInjector<StoreCategoryFragment> create(
      Provider<MagazineRequests> mReaderRequestsProvider,
      Provider<ImageLoader> mImageLoaderStaticProvider,
      Provider<StorageLocator> mStorageLocationProvider,
      Provider<IssueOpener> mStartReadMagazineUtilProvider,
      Provider<MagazineApi> mAppRequestsProvider,
      Provider<AppInfo> mAppInfoProvider,
      Provider<DeviceInfo> mDeviceInfoProvider,
      Provider<AppIndexingHelper> mPmAppIndexingProvider) {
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
  public void injectMembers(StoreCategoryFragment instance) {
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
    // get() is called again on every injection, so each fragment gets whatever the held object
    // yields at that moment; the direct assignments need these fields to be visible from this
    // package.
    instance.startReadMagazineUtil = startReadMagazineUtilProvider.get();
    instance.appRequests = appRequestsProvider.get();
    instance.appInfo = appInfoProvider.get();
    instance.deviceInfo = deviceInfoProvider.get();
    instance.pmAppIndexing = pmAppIndexingProvider.get();
  }

  /**
   * Sets just pmAppIndexing and leaves every other field untouched.
   */
  public static void injectPmAppIndexing(StoreCategoryFragment instance, Provider<AppIndexingHelper> mPmAppIndexingProvider) {
    instance.pmAppIndexing = mPmAppIndexingProvider.get();
  }
}
