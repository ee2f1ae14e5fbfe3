package com.dorvavo.magclonerreader.di;

import com.android.volley.RequestQueue;
import com.dorvavo.magclonerreader.downloaders.cache.VolleyImageCache;
import com.dorvavo.magclonerreader.network.cache.NetworkCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger-style provider for NetworkCache. It holds no instance, so each get() calls the module
 * again.
 */
public final class NetworkCacheFactory implements Factory {
    private final CacheModule module;
    private final Provider<RequestQueue> requestQueueProvider;
    private final Provider<VolleyImageCache> volleyCacheProvider;

    @Override
    public Object get() {
        return provideNetworkCache();
    }

    /**
     * The asserts run only with assertions enabled; otherwise null arguments fail later, in
     * provideNetworkCache.
     */
    public NetworkCacheFactory(CacheModule module, Provider<RequestQueue> requestQueueProvider, Provider<VolleyImageCache> volleyCacheProvider) {  
        assert module != null;
        this.module = module;
        assert requestQueueProvider != null;
        this.requestQueueProvider = requestQueueProvider;
        assert volleyCacheProvider != null;
        this.volleyCacheProvider = volleyCacheProvider;
    }

    public NetworkCache provideNetworkCache() {  
        // The dependencies are fetched from their providers on every call. A null result throws a
        // NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideVolleyCache(requestQueueProvider.get(), volleyCacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<NetworkCache> create(CacheModule module, Provider<RequestQueue> requestQueueProvider, Provider<VolleyImageCache> volleyCacheProvider) {  
        return new NetworkCacheFactory(module, requestQueueProvider, volleyCacheProvider);
    }
}
