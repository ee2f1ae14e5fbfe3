/*
 * Supplies IssueStorage by resolving five providers and passing their values to
 * CoreModule.provideFileTools on each get(): the application, ReaderPrefs, StorageLocator,
 * MagazineRequests and GalleryImageDownloader. Every get() reruns the module method and asks every
 * provider again, so repeated direct calls build new IssueStorage objects. The
 * GalleryImageDownloader dependency comes from CacheModule, which in turn needs a StorageLocator,
 * a BitmapDecoder and an OkHttpClient. As a result, one get() can set off a chain of construction
 * across both modules.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.dorvavo.magclonerreader.downloaders.bitmap.GalleryImageDownloader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.util.IssueStorage;

public final class FileToolsFactory implements Factory<IssueStorage> {
  private final CoreModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<ReaderPrefs> readerPreferencesProvider;
  private final Provider<StorageLocator> storageLocationProvider;
  private final Provider<MagazineRequests> readerRequestsProvider;
  private final Provider<GalleryImageDownloader> galleryImageUtilsProvider;

  public FileToolsFactory(
      CoreModule module,
      Provider<Application> applicationProvider,
      Provider<ReaderPrefs> readerPreferencesProvider,
      Provider<StorageLocator> storageLocationProvider,
      Provider<MagazineRequests> readerRequestsProvider,
      Provider<GalleryImageDownloader> galleryImageUtilsProvider) {  
    // Each assertion checks its argument only when assertions are enabled at run time; the fields
    // are final, so the providers can't be replaced after construction.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert readerPreferencesProvider != null;
    this.readerPreferencesProvider = readerPreferencesProvider;
    assert storageLocationProvider != null;
    this.storageLocationProvider = storageLocationProvider;
    assert readerRequestsProvider != null;
    this.readerRequestsProvider = readerRequestsProvider;
    assert galleryImageUtilsProvider != null;
    this.galleryImageUtilsProvider = galleryImageUtilsProvider;
  }

  @Override
  public IssueStorage get() {    
    return Preconditions.checkNotNull(
        module.provideFileTools(
            applicationProvider.get(), readerPreferencesProvider.get(), storageLocationProvider.get(), readerRequestsProvider.get(), galleryImageUtilsProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut taking the same arguments as the constructor, in the same order.
   */
  public static Factory<IssueStorage> create(
      CoreModule module,
      Provider<Application> applicationProvider,
      Provider<ReaderPrefs> readerPreferencesProvider,
      Provider<StorageLocator> storageLocationProvider,
      Provider<MagazineRequests> readerRequestsProvider,
      Provider<GalleryImageDownloader> galleryImageUtilsProvider) {    
    return new FileToolsFactory(module, applicationProvider, readerPreferencesProvider, storageLocationProvider, readerRequestsProvider, galleryImageUtilsProvider);
  }
}
