/*
 * Dagger module that builds one ArchiveStore per @Singleton component, backed by the default
 * preferences obtained from PrefsProvider.
 */
package com.dorvavo.magclonerbase.di.modules;

import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerreader.prefs.PrefsProvider;

import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;

@Module
public class ArchiveModule {

    @Singleton
    @Provides
    ArchiveStore provideArchivedItems(PrefsProvider preferenceLoader){
        return new ArchiveStore(preferenceLoader.getDefaultPrefs());
    }
}
