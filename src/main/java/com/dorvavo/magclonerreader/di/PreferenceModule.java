/*
 * Builds the preference layer as three singletons. The first is one PrefsProvider over the
 * Application. AppPrefs and ReaderPrefs then each wrap the result of getDefaultPrefs() on that
 * shared provider.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;

import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.prefs.PrefsProvider;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class PreferenceModule {

    @Provides
    @Singleton
    PrefsProvider providePreferenceLoader(Application application) {
        return new PrefsProvider(application);
    }

    /**
     * Depends on the PrefsProvider binding above, since it calls getDefaultPrefs() on it.
     */
    @Provides
    @Singleton
    ReaderPrefs provideReaderPreferences(PrefsProvider preferenceLoader){
        return new ReaderPrefs(preferenceLoader.getDefaultPrefs());
    }

    @Provides
    @Singleton
    AppPrefs provideAppPreferences(PrefsProvider preferenceLoader){
        return new AppPrefs(preferenceLoader.getDefaultPrefs());
    }
}
