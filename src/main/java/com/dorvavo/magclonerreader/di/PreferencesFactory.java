/*
 * Provider that fetches a PrefsProvider and passes it to SystemModule.createPreferences to build
 * ParamPreferences.
 */
package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.prefs.PrefsProvider;
import com.dorvavo.magclonerreader.util.ParamPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for ParamPreferences, reading the preferences through PrefsProvider on each call.
 */
public final class PreferencesFactory implements Factory {
    private final SystemModule module;
    /**
     * Supplies the PrefsProvider from which the module reads the "ParamPrefs" store.
     */
    private final Provider<PrefsProvider> preferenceLoaderProvider;

    @Override
    public Object get() {
        return providePreferences();
    }

    public PreferencesFactory(SystemModule module, Provider<PrefsProvider> preferenceLoaderProvider) {  
        assert module != null;
        this.module = module;
        // Assertions are checked only when enabled in the JVM.
        assert preferenceLoaderProvider != null;
        this.preferenceLoaderProvider = preferenceLoaderProvider;
    }

    public ParamPreferences providePreferences() {  
        // A null ParamPreferences throws. Without a scoping wrapper, each call builds a new
        // wrapper around the store.
        return Preconditions.checkNotNull(module.createPreferences(preferenceLoaderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ParamPreferences> create(SystemModule module, Provider<PrefsProvider> preferenceLoaderProvider) {  
        return new PreferencesFactory(module, preferenceLoaderProvider);
    }
}
