/*
 * Dagger module with a single @Singleton provider, which builds AccountData from a PrefsProvider's
 * default preferences together with a ParamPreferences instance.
 */
package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.prefs.PrefsProvider;
import com.dorvavo.magclonerreader.util.ParamPreferences;
import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;

@Module
public class AccountDataModule {


    @Provides
    @Singleton
    AccountData provideAccountData(PrefsProvider preferenceLoader, ParamPreferences serverAppInfo){
        return new AccountData(preferenceLoader.getDefaultPrefs(), serverAppInfo);
    }
}
