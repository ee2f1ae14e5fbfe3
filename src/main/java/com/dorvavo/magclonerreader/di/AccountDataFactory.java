/*
 * Supplies AccountData to Dagger by taking a PrefsProvider and a ParamPreferences from their
 * providers and passing them to AccountDataModule.provideAccountData. The constructor and the
 * static create method only store the three collaborators, so nothing is built until get() runs.
 * The class keeps no instance, so every get() call asks the module again.
 */
package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.prefs.PrefsProvider;
import com.dorvavo.magclonerreader.util.ParamPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AccountDataFactory implements Factory<AccountData> {
  private final AccountDataModule module;

  private final Provider<PrefsProvider> preferenceLoaderProvider;

  private final Provider<ParamPreferences> serverAppInfoProvider;

  public AccountDataFactory(
      AccountDataModule module,
      Provider<PrefsProvider> preferenceLoaderProvider,
      Provider<ParamPreferences> serverAppInfoProvider) {
    // Java assert statements run only when assertions are enabled. When they are off, a null
    // argument is stored without complaint and shows up as a NullPointerException at the first
    // get().
    assert module != null;
    this.module = module;
    assert preferenceLoaderProvider != null;
    this.preferenceLoaderProvider = preferenceLoaderProvider;
    assert serverAppInfoProvider != null;
    this.serverAppInfoProvider = serverAppInfoProvider;
  }

  @Override
  public AccountData get() {
    return provideAccountData();
  }

  public AccountData provideAccountData() {
    return Preconditions.checkNotNull(
        module.provideAccountData(preferenceLoaderProvider.get(), serverAppInfoProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountData> create(
      AccountDataModule module,
      Provider<PrefsProvider> preferenceLoaderProvider,
      Provider<ParamPreferences> serverAppInfoProvider) {
    return new AccountDataFactory(module, preferenceLoaderProvider, serverAppInfoProvider);
  }
}
