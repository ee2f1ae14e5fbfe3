package com.dorvavo.magclonerreader.di;

import android.app.Application;

import com.dorvavo.magclonerreader.preferences.AppPreferences;
import com.dorvavo.magclonerreader.preferences.PreferenceLoader;
import com.dorvavo.magclonerreader.preferences.ReaderPreferences;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The loader and both preference wrappers are singletons. Both wrappers therefore read from the
 * same underlying preferences instance.
 */
@Module
public class PreferenceModule {

    @Provides
    @Singleton
    PreferenceLoader providePreferenceLoader(Application application) {
        return new PreferenceLoader(application);
    }

    @Provides
    @Singleton
    ReaderPreferences provideReaderPreferences(PreferenceLoader preferenceLoader){
        // The wrapper depends on the loader singleton being created first. Dagger guarantees that
        // order through this parameter.
        return new ReaderPreferences(preferenceLoader.getPreferences());
    }

    @Provides
    @Singleton
    AppPreferences provideAppPreferences(PreferenceLoader preferenceLoader){
        return new AppPreferences(preferenceLoader.getPreferences());
    }
}
