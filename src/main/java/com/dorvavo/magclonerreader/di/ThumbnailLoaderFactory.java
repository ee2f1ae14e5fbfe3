/*
 * Provider for ThumbnailLoader. Each get() collects the Application, the thumbnail BitmapCache and
 * a BitmapDecoder, and passes them to CacheModule.provideThumbnailProvider. The loader uses
 * whatever cache instance the cache provider returns. If that provider is unscoped, different
 * loaders will not share thumbnails.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;

import com.dorvavo.magclonerreader.downloaders.bitmap.BitmapDecoder;
import com.dorvavo.magclonerreader.reader.adapter.BitmapCache;
import com.dorvavo.magclonerreader.reader.adapter.ThumbnailLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for ThumbnailLoader. The Application, BitmapCache and BitmapDecoder providers are
 * queried on every call, so sharing depends on their own scoping.
 */
public final class ThumbnailLoaderFactory implements Factory {
    private final CacheModule module;
    private final Provider<Application> applicationProvider;
    /**
     * Supplies the cache that holds decoded thumbnails for the loader.
     */
    private final Provider<BitmapCache> thumbnailCacheProvider;
    /**
     * Supplies the decoder the loader uses to turn stored data into bitmaps.
     */
    private final Provider<BitmapDecoder> binToBitmapProvider;

    @Override
    public Object get() {
        return provideThumbnailLoader();
    }

    public ThumbnailLoaderFactory(CacheModule module, Provider<Application> applicationProvider, Provider<BitmapCache> thumbnailCacheProvider, Provider<BitmapDecoder> binToBitmapProvider) {  
        // Checked only when assertions are enabled, so null providers can otherwise reach get()
        // and fail there.
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert thumbnailCacheProvider != null;
        this.thumbnailCacheProvider = thumbnailCacheProvider;
        assert binToBitmapProvider != null;
        this.binToBitmapProvider = binToBitmapProvider;
    }

    public ThumbnailLoader provideThumbnailLoader() {  
        // Arguments are fetched left to right: Application, cache, then decoder. A null loader
        // throws.
        return Preconditions.checkNotNull(module.provideThumbnailProvider(applicationProvider.get(), thumbnailCacheProvider.get(), binToBitmapProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ThumbnailLoader> create(CacheModule module, Provider<Application> applicationProvider, Provider<BitmapCache> thumbnailCacheProvider, Provider<BitmapDecoder> binToBitmapProvider) {  
        return new ThumbnailLoaderFactory(module, applicationProvider, thumbnailCacheProvider, binToBitmapProvider);
    }
}
