/*
 * Provider for LastReadIssueStore. Each get() gathers its three inputs from providers and passes
 * them to StorageModule.createIssueStore. Only a scoping wrapper makes the store shared.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;

import com.google.gson.Gson;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.storage.json.JsonFileCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for LastReadIssueStore. Its Application, JsonFileCache and Gson are each taken from their
 * providers on every call.
 */
public final class IssueStoreFactory implements Factory {
    private final StorageModule module;
    private final Provider<Application> applicationProvider;
    /**
     * Supplies the JsonFileCache that the store reads and writes through.
     */
    private final Provider<JsonFileCache> jsonDBProvider;
    private final Provider<Gson> gsonProvider;

    @Override
    public Object get() {
        return provideIssueStore();
    }

    public IssueStoreFactory(StorageModule module, Provider<Application> applicationProvider, Provider<JsonFileCache> jsonDBProvider, Provider<Gson> gsonProvider) {  
        // Enforced only when assertions are enabled at runtime.
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert jsonDBProvider != null;
        this.jsonDBProvider = jsonDBProvider;
        assert gsonProvider != null;
        this.gsonProvider = gsonProvider;
    }

    /**
     * The providers are queried left to right: Application, then JsonFileCache, then Gson. Any of
     * them may build its object on demand.
     */
    public LastReadIssueStore provideIssueStore() {  
        // A null LastReadIssueStore throws. Because Gson is unscoped, each call here hands in a new Gson.
        return Preconditions.checkNotNull(module.createIssueStore(applicationProvider.get(), jsonDBProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<LastReadIssueStore> create(StorageModule module, Provider<Application> applicationProvider, Provider<JsonFileCache> jsonDBProvider, Provider<Gson> gsonProvider) {  
        return new IssueStoreFactory(module, applicationProvider, jsonDBProvider, gsonProvider);
    }
}
