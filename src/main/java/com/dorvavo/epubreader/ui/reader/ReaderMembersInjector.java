/*
 * Fills the injectable fields of an EpubArticleFragment from five providers. The constructor, or
 * the static create factory, stores the providers. Each injectMembers call first hands three
 * fields to BaseFragmentMembersInjector, then sets deviceInfo and readerOptions directly. The two
 * static helpers each set one field from a provider passed in, so other code can inject those
 * fields without an instance of this class.
 */
package com.dorvavo.epubreader.ui.reader;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.dorvavo.epubreader.utils.ReaderSettings;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseFragmentMembersInjector;
import com.dorvavo.magclonerreader.util.DeviceInfo;

public final class ReaderMembersInjector implements MembersInjector<EpubArticleFragment> {
  private final Provider<MagazineRequests> readerRequestsProvider;
  private final Provider<ImageLoader> imageLoaderStaticProvider;
  private final Provider<StorageLocator> storageLocationProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<ReaderSettings> readerOptionsProvider;

  public ReaderMembersInjector(
      Provider<MagazineRequests> mReaderRequestsProvider,
      Provider<ImageLoader> mImageLoaderStaticProvider,
      Provider<StorageLocator> mStorageLocationProvider,
      Provider<DeviceInfo> mDeviceInfoProvider,
      Provider<ReaderSettings> mReaderOptionsProvider) {  
    // These asserts run only when assertions are enabled at runtime; without that, a null provider
    // is stored as given.
    assert mReaderRequestsProvider != null;
    this.readerRequestsProvider = mReaderRequestsProvider;
    assert mImageLoaderStaticProvider != null;
    this.imageLoaderStaticProvider = mImageLoaderStaticProvider;
    assert mStorageLocationProvider != null;
    this.storageLocationProvider = mStorageLocationProvider;
    assert mDeviceInfoProvider != null;
    this.deviceInfoProvider = mDeviceInfoProvider;
    assert mReaderOptionsProvider != null;
    this.readerOptionsProvider = mReaderOptionsProvider;
  }

  public static MembersInjector<EpubArticleFragment> create(
      Provider<MagazineRequests> mReaderRequestsProvider,
      Provider<ImageLoader> mImageLoaderStaticProvider,
      Provider<StorageLocator> mStorageLocationProvider,
      Provider<DeviceInfo> mDeviceInfoProvider,
      Provider<ReaderSettings> mReaderOptionsProvider) {    return new ReaderMembersInjector(
        mReaderRequestsProvider, mImageLoaderStaticProvider, mStorageLocationProvider, mDeviceInfoProvider, mReaderOptionsProvider);
  }

  @Override
  public void injectMembers(EpubArticleFragment instance) {
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields declared on the base fragment are filled first through the shared base injector, then
    // the two fields owned by EpubArticleFragment.
    BaseFragmentMembersInjector.injectReaderRequests(instance, readerRequestsProvider);
    BaseFragmentMembersInjector.injectImageLoader(instance, imageLoaderStaticProvider);
    BaseFragmentMembersInjector.injectStorageLocation(instance, storageLocationProvider);
    // get() is called on every injection, so whether fragments share an instance depends on the
    // provider's scope.
    instance.deviceInfo = deviceInfoProvider.get();
    instance.readerOptions = readerOptionsProvider.get();
  }

  /**
   * Sets only deviceInfo, from the given provider rather than this injector's, and does not check
   * instance for null.
   */
  public static void injectDeviceInfo(EpubArticleFragment instance, Provider<DeviceInfo> mDeviceInfoProvider) {
    instance.deviceInfo = mDeviceInfoProvider.get();
  }

  public static void injectReaderOptions(EpubArticleFragment instance, Provider<ReaderSettings> mReaderOptionsProvider) {
    instance.readerOptions = mReaderOptionsProvider.get();
  }
}
