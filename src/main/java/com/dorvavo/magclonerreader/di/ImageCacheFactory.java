package com.dorvavo.magclonerreader.di;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.dorvavo.magclonerreader.downloaders.bitmap.ImageCache;
import com.dorvavo.magclonerreader.downloaders.disk.DiskLruImageCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for the ImageCache built from a memory LRU cache and a disk LRU cache. No
 * instance is kept between calls.
 */
public final class ImageCacheFactory implements Factory {
    private final CacheModule module;
    private final Provider<LruCache<String, Bitmap>> memoryCacheProvider;
    private final Provider<DiskLruImageCache> diskLruImageCacheProvider;

    @Override
    public Object get() {
        return provideImageCache();
    }

    /**
     * The asserts take effect only with assertions enabled.
     */
    public ImageCacheFactory(CacheModule module, Provider<LruCache<String, Bitmap>> memoryCacheProvider, Provider<DiskLruImageCache> diskLruImageCacheProvider) {  
        assert module != null;
        this.module = module;
        assert memoryCacheProvider != null;
        this.memoryCacheProvider = memoryCacheProvider;
        assert diskLruImageCacheProvider != null;
        this.diskLruImageCacheProvider = diskLruImageCacheProvider;
    }

    public ImageCache provideImageCache() {  
        // Both caches are fetched from their providers per call and passed to
        // module.provideVolleyCache. A null result throws.
        return Preconditions.checkNotNull(module.provideVolleyCache(memoryCacheProvider.get(), diskLruImageCacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ImageCache> create(CacheModule module, Provider<LruCache<String, Bitmap>> memoryCacheProvider, Provider<DiskLruImageCache> diskLruImageCacheProvider) {  
        return new ImageCacheFactory(module, memoryCacheProvider, diskLruImageCacheProvider);
    }
}
