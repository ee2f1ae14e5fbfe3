/*
 * Fills the dependency fields of a LibraryGridFragment from eight javax.inject providers, in the
 * Dagger MembersInjector style. create or the constructor stores the providers once. Each later
 * injectMembers call passes three providers to BaseFragmentMembersInjector and calls get() on the
 * other five to assign the fragment's own fields. Only the stored providers carry over between
 * calls, so one injector can fill any number of fragments.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerbase.ui.library.IssueMenuController;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseFragmentMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

/**
 * The type parameter only carries through to LibraryGridFragment<T> so that create can return an
 * injector for any element type; no T value is touched here.
 */
public final class BaseListFragmentMembersInjectorFactory<T> implements MembersInjector<LibraryGridFragment<T>> {
  /**
   * Providers are kept instead of the objects they yield, so every injectMembers call gets results
   * from get() anew; whether two fragments end up sharing one object depends on each provider's
   * own scope.
   */
  private final Provider<MagazineRequests> readerRequestsProvider;
  private final Provider<ImageLoader> imageLoaderStaticProvider;
  private final Provider<StorageLocator> storageLocationProvider;
  private final Provider<IssueMenuController> libraryUtilsProvider;
  private final Provider<MagazineApi> appRequestsProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<ArchiveStore> archivedItemsProvider;

  public BaseListFragmentMembersInjectorFactory(
      Provider<MagazineRequests> mReaderRequestsProvider,
      Provider<ImageLoader> mImageLoaderStaticProvider,
      Provider<StorageLocator> mStorageLocationProvider,
      Provider<IssueMenuController> mLibraryUtilsProvider,
      Provider<MagazineApi> mAppRequestsProvider,
      Provider<AppInfo> mAppInfoProvider,
      Provider<DeviceInfo> mDeviceInfoProvider,
      Provider<ArchiveStore> mArchivedItemsProvider
      ) {
    // These asserts act only when assertions are enabled at runtime; otherwise a null provider is
    // stored without complaint, and for the five providers read directly in injectMembers it fails
    // there with a NullPointerException at get().
    assert mReaderRequestsProvider != null;
    this.readerRequestsProvider = mReaderRequestsProvider;
    assert mImageLoaderStaticProvider != null;
    this.imageLoaderStaticProvider = mImageLoaderStaticProvider;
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

  public static <T> MembersInjector<LibraryGridFragment<T>> create(
      Provider<MagazineRequests> mReaderRequestsProvider,
      Provider<ImageLoader> mImageLoaderStaticProvider,
      Provider<StorageLocator> mStorageLocationProvider,
      Provider<IssueMenuController> mLibraryUtilsProvider,
      Provider<MagazineApi> mAppRequestsProvider,
      Provider<AppInfo> mAppInfoProvider,
      Provider<DeviceInfo> mDeviceInfoProvider,
      Provider<ArchiveStore> mArchivedItemsProvider
      ) {
    return new BaseListFragmentMembersInjectorFactory<T>(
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
  public void injectMembers(LibraryGridFragment<T> instance) {
    // Because this check runs before any provider is used, a null fragment causes no get() call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base-class fields go through the shared helper, which receives the provider itself; the
    // fields after it are assigned from one get() call each.
    BaseFragmentMembersInjector.injectReaderRequests(instance, readerRequestsProvider);
    BaseFragmentMembersInjector.injectImageLoader(instance, imageLoaderStaticProvider);
    BaseFragmentMembersInjector.injectStorageLocation(instance, storageLocationProvider);
    instance.libraryUtils = libraryUtilsProvider.get();
    instance.appRequests = appRequestsProvider.get();
    instance.appInfo = appInfoProvider.get();
    instance.deviceInfo = deviceInfoProvider.get();
    instance.archivedItems = archivedItemsProvider.get();
  }
}
