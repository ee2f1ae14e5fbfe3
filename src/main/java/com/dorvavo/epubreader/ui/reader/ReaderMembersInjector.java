package com.dorvavo.epubreader.ui.reader;

import a.d_2;
import b.a.c_2;
import com.dorvavo.epubreader.utils.ReaderSettings;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseFragmentMembersInjector;
import com.dorvavo.magclonerreader.util.DeviceInfo;

public final class ReaderMembersInjector implements d_2<ReaderFragment> {
  private final c_2<MagazineRequests> readerRequestsProvider;
  private final c_2<ImageLoader> imageLoaderStaticProvider;
  private final c_2<StorageLocator> storageLocationProvider;
  private final c_2<DeviceInfo> deviceInfoProvider;
  private final c_2<ReaderSettings> readerOptionsProvider;

  public ReaderMembersInjector(
      c_2<MagazineRequests> mReaderRequestsProvider,
      c_2<ImageLoader> mImageLoaderStaticProvider,
      c_2<StorageLocator> mStorageLocationProvider,
      c_2<DeviceInfo> mDeviceInfoProvider,
      c_2<ReaderSettings> mReaderOptionsProvider) {  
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

  public static d_2<ReaderFragment> create(
      c_2<MagazineRequests> mReaderRequestsProvider,
      c_2<ImageLoader> mImageLoaderStaticProvider,
      c_2<StorageLocator> mStorageLocationProvider,
      c_2<DeviceInfo> mDeviceInfoProvider,
      c_2<ReaderSettings> mReaderOptionsProvider) {    return new ReaderMembersInjector(
        mReaderRequestsProvider, mImageLoaderStaticProvider, mStorageLocationProvider, mDeviceInfoProvider, mReaderOptionsProvider);
  }

  @Override
  public void a(ReaderFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragmentMembersInjector.injectReaderRequests(instance, readerRequestsProvider);
    BaseFragmentMembersInjector.injectImageLoader(instance, imageLoaderStaticProvider);
    BaseFragmentMembersInjector.injectStorageLocation(instance, storageLocationProvider);
    instance.deviceInfo = deviceInfoProvider.b();
    instance.readerSettings = readerOptionsProvider.b();
  }

  public static void injectDeviceInfo(ReaderFragment instance, c_2<DeviceInfo> mDeviceInfoProvider) {
    instance.deviceInfo = mDeviceInfoProvider.b();
  }

  public static void injectReaderOptions(ReaderFragment instance, c_2<ReaderSettings> mReaderOptionsProvider) {
    instance.readerSettings = mReaderOptionsProvider.b();
  }
}
