/*
 * Fills a BaseLibraryFragment from eight providers. The first three feed fields of the
 * BaseFragment parent and are passed to BaseFragmentMembersInjector helpers; the other five are
 * assigned straight to the fragment's protected fields. Each field receives the result of one
 * get() call made at injection time, so whether instances are shared depends on each provider's
 * scope. The static inject methods each set a single field, for code that injects one member at a
 * time.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.ui.library.IssueMenuController;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseFragmentMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseLibraryFragment_MembersInjector
    implements MembersInjector<BaseLibraryFragment> {
  /**
   * Providers for fields declared on BaseFragment rather than BaseLibraryFragment; this class
   * never assigns them itself and only hands them on in injectMembers.
   */
  private final Provider<MagazineRequests> readerRequestsProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<StorageLocator> storageLocationProvider;

  private final Provider<IssueMenuController> libraryUtilsProvider;

  private final Provider<MagazineApi> appRequestsProvider;

  private final Provider<AppInfo> appInfoProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  private final Provider<ArchiveStore> archivedItemsProvider;

  /**
   * All eight parameter types differ, so passing arguments in the wrong order fails to compile
   * instead of mixing up fields.
   */
  public BaseLibraryFragment_MembersInjector(
      Provider<MagazineRequests> mReaderRequestsProvider,
      Provider<ImageLoader> mImageLoaderStaticProvider,
      Provider<StorageLocator> mStorageLocationProvider,
      Provider<IssueMenuController> mLibraryUtilsProvider,
      Provider<MagazineApi> mAppRequestsProvider,
      Provider<AppInfo> mAppInfoProvider,
      Provider<DeviceInfo> mDeviceInfoProvider,
      Provider<ArchiveStore> mArchivedItemsProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and shows up as a NullPointerException at its first get() in injectMembers.
    assert mReaderRequestsProvider != null;
    this.readerRequestsProvider = mReaderRequestsProvider;
    assert mImageLoaderStaticProvider != null;
    this.imageLoaderProvider = mImageLoaderStaticProvider;
    assert mStorageLocationProvider != null;
    this.storageLocationProvider = mStorageLocationProvider;
    assert mLibraryUtilsProvider != null;
    this.libraryUtilsProvider = mLibraryUtilsProvider;
    assert mAppRequestsProvider != null;
    this.appRequestsProvider = mAppRequestsProvider;
    assert mAppInfoProvider != null;
    this.appInfoProvider = mAppInfoProvider;
    assert mDeviceInfoProvider != null;
    this.deviceInfoProvider = mDeviceInfoProvider;
    assert mArchivedItemsProvider != null;
    this.archivedItemsProvider = mArchivedItemsProvider;
  }

  /**
   * Static factory that takes the same parameters, in the same order, as the constructor.
   */
  public static MembersInjector<BaseLibraryFragment> create(
      Provider<MagazineRequests> mReaderRequestsProvider,
      Provider<ImageLoader> mImageLoaderStaticProvider,
      Provider<StorageLocator> mStorageLocationProvider,
      Provider<IssueMenuController> mLibraryUtilsProvider,
      Provider<MagazineApi> mAppRequestsProvider,
      Provider<AppInfo> mAppInfoProvider,
      Provider<DeviceInfo> mDeviceInfoProvider,
      Provider<ArchiveStore> mArchivedItemsProvider) {
    return new BaseLibraryFragment_MembersInjector(
        mReaderRequestsProvider,
        mImageLoaderStaticProvider,
        mStorageLocationProvider,
        mLibraryUtilsProvider,
        mAppRequestsProvider,
        mAppInfoProvider,
        mDeviceInfoProvider,
        mArchivedItemsProvider);
  }

  @Override
  public void injectMembers(BaseLibraryFragment instance) {
    // Checked before any provider is queried, so nothing is fetched for a null target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent-class fields are set first and this class's own fields after them, following the
    // class hierarchy.
    BaseFragmentMembersInjector.injectReaderRequests(instance, readerRequestsProvider);
    BaseFragmentMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseFragmentMembersInjector.injectStorageLocation(instance, storageLocationProvider);
    // Plain field writes work because the fields are protected and this class is in the same
    // package as BaseLibraryFragment.
    instance.libraryUtils = libraryUtilsProvider.get();
    instance.appRequests = appRequestsProvider.get();
    instance.appInfo = appInfoProvider.get();
    instance.deviceInfo = deviceInfoProvider.get();
    instance.archivedItems = archivedItemsProvider.get();
  }

  /**
   * Each static helper calls get() once on the given provider and writes that one field, leaving
   * every other field untouched.
   */
  public static void injectLibraryUtils(
      BaseLibraryFragment instance,
      Provider<IssueMenuController> mLibraryUtilsProvider) {
    instance.libraryUtils = mLibraryUtilsProvider.get();
  }

  public static void injectAppRequests(
      BaseLibraryFragment instance,
      Provider<MagazineApi> mAppRequestsProvider) {
    instance.appRequests = mAppRequestsProvider.get();
  }

  public static void injectAppInfo(
      BaseLibraryFragment instance,
      Provider<AppInfo> mAppInfoProvider) {
    instance.appInfo = mAppInfoProvider.get();
  }

  public static void injectDeviceInfo(
      BaseLibraryFragment instance,
      Provider<DeviceInfo> mDeviceInfoProvider) {
    instance.deviceInfo = mDeviceInfoProvider.get();
  }

  public static void injectArchivedItems(
      BaseLibraryFragment instance,
      Provider<ArchiveStore> mArchivedItemsProvider) {
    instance.archivedItems = mArchivedItemsProvider.get();
  }
}
