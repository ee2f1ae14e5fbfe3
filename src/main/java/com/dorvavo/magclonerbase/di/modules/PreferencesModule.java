/*
 * Dagger module that creates one PrefsProvider from the Application and then builds three
 * singleton wrappers from it. ReaderPrefs, AppPrefs and AppPreferences are each built from
 * getDefaultPrefs() on that same PrefsProvider, so all three work on the default preferences.
 */
package com.dorvavo.magclonerbase.di.modules;

import android.app.Application;

import com.dorvavo.magclonerbase.helpers.AppPreferences;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.prefs.PrefsProvider;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;

import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;

@Module
public class PreferencesModule {

    @Singleton
    @Provides
    PrefsProvider providePreferenceLoader(Application application){
        return new PrefsProvider(application);
    }

    @Singleton
    @Provides
    ReaderPrefs provideSettingsStore(PrefsProvider preferenceLoader){
        return new ReaderPrefs(preferenceLoader.getDefaultPrefs());
    }

    @Singleton
    @Provides
    AppPrefs providePreferences(PrefsProvider preferenceLoader){
        return new AppPrefs(preferenceLoader.getDefaultPrefs());
    }

    @Singleton
    @Provides
    AppPreferences provideArchiveStore(PrefsProvider preferenceLoader){
        return new AppPreferences(preferenceLoader.getDefaultPrefs());
    }

}
