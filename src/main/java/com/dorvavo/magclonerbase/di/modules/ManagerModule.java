/*
 * Dagger module whose one @Provides method builds an AccountManager2 from AppPrefs and
 * AccountData. Its @Singleton scope asks the component to reuse one instance.
 */
package com.dorvavo.magclonerbase.di.modules;

import com.dorvavo.magclonerbase.pm.util.AccountManager2;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.prefs.AppPrefs;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class ManagerModule {

    @Provides
    @Singleton
    AccountManager2 provideAccountManager(AppPrefs mcPreferences, AccountData accountData) {
        return new AccountManager2(mcPreferences, accountData);
    }
}
