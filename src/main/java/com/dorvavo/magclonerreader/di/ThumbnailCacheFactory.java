/*
 * Provider for the thumbnail BitmapCache. It passes the Application from its provider to
 * CacheModule.provideThumbnailCache.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;

import com.dorvavo.magclonerreader.reader.adapter.BitmapCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for BitmapCache that builds a new one on each get() unless wrapped in a scoped
 * provider.
 */
public final class ThumbnailCacheFactory implements Factory {
    private final CacheModule module;
    private final Provider<Application> applicationProvider;

    @Override
    public Object get() {
        return provideThumbnailCache();
    }

    public ThumbnailCacheFactory(CacheModule module, Provider<Application> applicationProvider) {  
        assert module != null;
        this.module = module;
        // These checks run only when JVM assertions are enabled.
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    public BitmapCache provideThumbnailCache() {  
        // A null cache throws NullPointerException with the message shown.
        return Preconditions.checkNotNull(module.provideThumbnailCache(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<BitmapCache> create(CacheModule module, Provider<Application> applicationProvider) {  
        return new ThumbnailCacheFactory(module, applicationProvider);
    }
}
