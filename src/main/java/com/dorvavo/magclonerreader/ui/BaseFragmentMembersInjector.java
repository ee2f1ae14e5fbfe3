/*
 * Dagger members injector that fills BaseFragment's three @Inject fields. injectMembers sets all
 * of them from the providers passed to create or the constructor, and each static inject method
 * sets one field from a given provider. The StorageLocator provider is stored as
 * storageLocationProvider but written to the storageLocator field.
 */
package com.dorvavo.magclonerreader.ui;

import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.MagazineRequests;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseFragmentMembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<MagazineRequests> readerRequestsProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<StorageLocator> storageLocationProvider;

  public BaseFragmentMembersInjector(
      Provider<MagazineRequests> readerRequestsProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<StorageLocator> storageLocationProvider) {
    // Checked only when assertions are enabled; without them a null provider only shows up later
    // as a failure in get.
    assert readerRequestsProvider != null;
    this.readerRequestsProvider = readerRequestsProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert storageLocationProvider != null;
    this.storageLocationProvider = storageLocationProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<MagazineRequests> readerRequestsProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<StorageLocator> storageLocationProvider) {
    return new BaseFragmentMembersInjector(
        readerRequestsProvider, imageLoaderProvider, storageLocationProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // Rejects a null fragment before touching any provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers are queried on each call, so injecting again overwrites the fields.
    instance.readerRequests = readerRequestsProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
    instance.storageLocator = storageLocationProvider.get();
  }

  public static void injectReaderRequests(
      BaseFragment instance, Provider<MagazineRequests> readerRequestsProvider) {
    instance.readerRequests = readerRequestsProvider.get();
  }

  public static void injectImageLoader(
      BaseFragment instance, Provider<ImageLoader> imageLoaderProvider) {
    instance.imageLoader = imageLoaderProvider.get();
  }

  /**
   * Despite its name, this writes the storageLocator field.
   */
  public static void injectStorageLocation(
      BaseFragment instance, Provider<StorageLocator> storageLocationProvider) {
    instance.storageLocator = storageLocationProvider.get();
  }
}
