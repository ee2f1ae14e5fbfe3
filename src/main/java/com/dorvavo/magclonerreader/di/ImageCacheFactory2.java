/*
 * Supplies an ImageLoader on request by delegating to CacheModule. The constructor stores the
 * module and three providers; each get() call asks every provider for an instance and hands all
 * three to the module's provideImageCache, so nothing is cached here and each call yields whatever
 * the module builds.
 */
package com.dorvavo.magclonerreader.di;

import com.android.volley.RequestQueue;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageCache;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;

/**
 * Builds the ImageLoader; the ImageCache and com.dorvavo.magclonerreader.k.network.ImageCache passed in come from their own
 * providers, which may hand out different instances.
 */
public final class ImageCacheFactory2 implements Factory<ImageLoader> {
  private final CacheModule module;
  private final Provider<ImageCache> volleyCacheProvider;
  private final Provider<RequestQueue> requestQueueProvider;
  private final Provider<com.dorvavo.magclonerreader.k.network.ImageCache> mcImageLoaderProvider;

  public ImageCacheFactory2(
      CacheModule module,
      Provider<ImageCache> volleyCacheProvider,
      Provider<RequestQueue> requestQueueProvider,
      Provider<com.dorvavo.magclonerreader.k.network.ImageCache> mcImageLoaderProvider) {  
    // Assert statements run only when assertions are enabled, so otherwise a null module or
    // provider is accepted here and fails later with a NullPointerException in get().
    assert module != null;
    this.module = module;
    assert volleyCacheProvider != null;
    this.volleyCacheProvider = volleyCacheProvider;
    assert requestQueueProvider != null;
    this.requestQueueProvider = requestQueueProvider;
    assert mcImageLoaderProvider != null;
    this.mcImageLoaderProvider = mcImageLoaderProvider;
  }

  /**
   * The loader provider is unscoped, so each call creates a com.dorvavo.magclonerreader.k.network.ImageCache even when the
   * ImageCache is shared.
   */
  @Override
  public ImageLoader get() {    
    // The providers are asked in argument order on every call; a null result from the module makes
    // checkNotNull throw a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideImageCache(
            volleyCacheProvider.get(), requestQueueProvider.get(), mcImageLoaderProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ImageLoader> create(
      CacheModule module,
      Provider<ImageCache> volleyCacheProvider,
      Provider<RequestQueue> requestQueueProvider,
      Provider<com.dorvavo.magclonerreader.k.network.ImageCache> mcImageLoaderProvider) {    
    // Each call builds a fresh factory; no instance is shared.
    return new ImageCacheFactory2(module, volleyCacheProvider, requestQueueProvider, mcImageLoaderProvider);
  }
}
