/*
 * Supplies DiskLruImageCache instances by asking its providers for the Application and
 * StorageLocator and passing both to CacheModule.provideDiskCache on every get() call. The
 * constructor only stores the module and providers, so nothing is resolved until get() runs.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.dorvavo.magclonerreader.downloaders.disk.DiskLruImageCache;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;

public final class DiskCacheFactory implements Factory<DiskLruImageCache> {
  private final CacheModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<StorageLocator> storageLocationProvider;

  public DiskCacheFactory(
      CacheModule module,
      Provider<Application> applicationProvider,
      Provider<StorageLocator> storageLocationProvider) {  
    // These asserts run only when JVM assertions are enabled; otherwise a null argument is stored
    // and only fails once get() dereferences it.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert storageLocationProvider != null;
    this.storageLocationProvider = storageLocationProvider;
  }

  @Override
  public DiskLruImageCache get() {    
    // A null from the module method throws NullPointerException with this message rather than
    // handing null to the injection site.
    return Preconditions.checkNotNull(
        module.provideDiskCache(
            applicationProvider.get(), storageLocationProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DiskLruImageCache> create(
      CacheModule module,
      Provider<Application> applicationProvider,
      Provider<StorageLocator> storageLocationProvider) {    
    return new DiskCacheFactory(module, applicationProvider, storageLocationProvider);
  }
}
