/*
 * Builds the network-side image cache from a RequestQueue and the bitmap ImageCache. The two
 * ImageCache types differ: the injected one comes from downloaders.bitmap, and the returned one
 * comes from k.network.
 */
package com.dorvavo.magclonerreader.di;

import com.android.volley.RequestQueue;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger-style provider for the network ImageCache. It holds no instance, so each get() calls the module
 * again.
 */
public final class NetworkCacheFactory implements Factory {
    private final CacheModule module;
    private final Provider<RequestQueue> requestQueueProvider;
    /**
     * Supplies the downloaders.bitmap ImageCache, not the type this factory returns.
     */
    private final Provider<ImageCache> volleyCacheProvider;

    @Override
    public Object get() {
        return provideNetworkCache();
    }

    public NetworkCacheFactory(CacheModule module, Provider<RequestQueue> requestQueueProvider, Provider<ImageCache> volleyCacheProvider) {  
        assert module != null;
        this.module = module;
        // These checks run only when assertions are enabled.
        assert requestQueueProvider != null;
        this.requestQueueProvider = requestQueueProvider;
        assert volleyCacheProvider != null;
        this.volleyCacheProvider = volleyCacheProvider;
    }

    public com.dorvavo.magclonerreader.k.network.ImageCache provideNetworkCache() {  
        // Fetches the RequestQueue first, then the bitmap cache, and passes both to
        // CacheModule.provideMcImageLoader. A null result throws NullPointerException.
        return Preconditions.checkNotNull(module.provideMcImageLoader(requestQueueProvider.get(), volleyCacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<com.dorvavo.magclonerreader.k.network.ImageCache> create(CacheModule module, Provider<RequestQueue> requestQueueProvider, Provider<ImageCache> volleyCacheProvider) {  
        return new NetworkCacheFactory(module, requestQueueProvider, volleyCacheProvider);
    }
}
