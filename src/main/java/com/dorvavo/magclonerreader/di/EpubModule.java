/*
 * Dagger module that creates the epub ReaderSettings from PrefsProvider's default preferences and
 * marks it @Singleton.
 */
package com.dorvavo.magclonerreader.di;

import com.dorvavo.epubreader.utils.ReaderSettings;
import com.dorvavo.magclonerreader.prefs.PrefsProvider;
import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;

@Module
public class EpubModule {

    @Provides
    @Singleton
    ReaderSettings provideEpubReader(PrefsProvider preferenceLoader){
        return new ReaderSettings(preferenceLoader.getDefaultPrefs());
    }

}
