/*
 * Supplies GalleryImageDownloader by resolving a StorageLocator, a BitmapDecoder and an
 * OkHttpClient from its providers. It passes them to CacheModule.provideGalleryImageLoader on
 * every get(), and since that binding is unscoped, each call builds a new downloader.
 */
package com.dorvavo.magclonerreader.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import com.dorvavo.magclonerreader.downloaders.bitmap.BitmapDecoder;
import com.dorvavo.magclonerreader.downloaders.bitmap.GalleryImageDownloader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;

public final class GalleryImageLoaderFactory implements Factory<GalleryImageDownloader> {
  private final CacheModule module;
  private final Provider<StorageLocator> storageLocationProvider;
  private final Provider<BitmapDecoder> binToBitmapProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;

  public GalleryImageLoaderFactory(
      CacheModule module,
      Provider<StorageLocator> storageLocationProvider,
      Provider<BitmapDecoder> binToBitmapProvider,
      Provider<OkHttpClient> okHttpClientProvider) {  
    // Null providers are caught here only when assertions are enabled; otherwise a null one fails
    // later, inside get().
    assert module != null;
    this.module = module;
    assert storageLocationProvider != null;
    this.storageLocationProvider = storageLocationProvider;
    assert binToBitmapProvider != null;
    this.binToBitmapProvider = binToBitmapProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public GalleryImageDownloader get() {    
    // If the module method returns null, checkNotNull throws NullPointerException carrying this
    // message, so callers never receive a null downloader.
    return Preconditions.checkNotNull(
        module.provideGalleryImageLoader(
            storageLocationProvider.get(), binToBitmapProvider.get(), okHttpClientProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GalleryImageDownloader> create(
      CacheModule module,
      Provider<StorageLocator> storageLocationProvider,
      Provider<BitmapDecoder> binToBitmapProvider,
      Provider<OkHttpClient> okHttpClientProvider) {    
    return new GalleryImageLoaderFactory(module, storageLocationProvider, binToBitmapProvider, okHttpClientProvider);
  }
}
