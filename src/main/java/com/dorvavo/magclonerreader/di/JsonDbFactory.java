/*
 * Provider for JsonFileCache. Each get() passes the Application to StorageModule.createJsonDb and
 * checks the result for null.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;

import com.dorvavo.magclonerreader.storage.json.JsonFileCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class JsonDbFactory implements Factory {
    private final StorageModule module;
    private final Provider<Application> applicationProvider;

    @Override
    public Object get() {
        return provideJsonDb();
    }

    public JsonDbFactory(StorageModule module, Provider<Application> applicationProvider) {  
        assert module != null;
        this.module = module;
        // Checked only when JVM assertions are enabled.
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    public JsonFileCache provideJsonDb() {  
        // Without a scoping wrapper, each call builds a new JsonFileCache around the Application.
        return Preconditions.checkNotNull(module.createJsonDb(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<JsonFileCache> create(StorageModule module, Provider<Application> applicationProvider) {  
        return new JsonDbFactory(module, applicationProvider);
    }
}
