/*
 * Dagger factory that builds an AccountManager2 by calling ManagerModule.provideAccountManager. It
 * passes an AppPrefs and an AccountData taken from its two providers on each call. get goes
 * through provide, so both paths call the module anew every time, and a null result is rejected by
 * Preconditions.checkNotNull with an exception. create is a static shortcut for the constructor.
 */
package com.dorvavo.magclonerbase.di.modules;

import com.dorvavo.magclonerbase.pm.util.AccountManager2;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.prefs.AppPrefs;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagerFactory implements Factory {
  private final ManagerModule module;
  private final Provider<AppPrefs> mcPreferencesProvider;
  private final Provider<AccountData> accountDataProvider;

  @Override
  public Object get() {
    return provide();
  }

  public ManagerFactory(
      ManagerModule module,
      Provider<AppPrefs> mcPreferencesProvider,
      Provider<AccountData> accountDataProvider) {
    // These assert checks only run when assertions are enabled on the JVM, so they do not stop a
    // null argument in a normal run.
    assert module != null;
    this.module = module;
    assert mcPreferencesProvider != null;
    this.mcPreferencesProvider = mcPreferencesProvider;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  /**
   * Both providers are queried before the module call, so any exception they throw surfaces here.
   */
  public AccountManager2 provide() {
    return Preconditions.checkNotNull(
        module.provideAccountManager(mcPreferencesProvider.get(), accountDataProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountManager2> create(
      ManagerModule module,
      Provider<AppPrefs> mcPreferencesProvider,
      Provider<AccountData> accountDataProvider) {
    return new ManagerFactory(module, mcPreferencesProvider, accountDataProvider);
  }
}
