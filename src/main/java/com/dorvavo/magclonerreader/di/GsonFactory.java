/*
 * Provider that returns StorageModule.createGson's result, which is a new Gson on every get().
 */
package com.dorvavo.magclonerreader.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonFactory implements Factory {
    private final StorageModule module;

    @Override
    public Object get() {
        return provideGson();
    }

    public GsonFactory(StorageModule module) {  
        assert module != null;
        this.module = module;
    }

    public Gson provideGson() {  
        // A null Gson throws NullPointerException here.
        return Preconditions.checkNotNull(module.createGson(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Gson> create(StorageModule module) {  
        return new GsonFactory(module);
    }
}
