/*
 * Supplies the bitmap LruCache by passing the resolved Application to
 * CacheModule.provideMemoryCache on each get(). That method reads the memory class and builds a
 * fresh cache, so every get() yields a separate, empty cache sized at a quarter of the memory
 * class, e.g. 16,777,216 for a class of 64.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MemoryCacheFactory implements Factory<LruCache<String, Bitmap>> {
  private final CacheModule module;
  private final Provider<Application> applicationProvider;

  public MemoryCacheFactory(
      CacheModule module,
      Provider<Application> applicationProvider) {  
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LruCache<String, Bitmap> get() {    
    return Preconditions.checkNotNull(
        module.provideMemoryCache(
            applicationProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LruCache<String, Bitmap>> create(
      CacheModule module,
      Provider<Application> applicationProvider) {    
    return new MemoryCacheFactory(module, applicationProvider);
  }
}
