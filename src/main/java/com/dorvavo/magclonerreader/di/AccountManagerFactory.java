/*
 * Hands Dagger an AccountManager by calling SystemServicesModule.provideAccountManager on every
 * get() call, and keeps no instance of its own.
 */
package com.dorvavo.magclonerreader.di;

import android.accounts.AccountManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountManagerFactory implements Factory<AccountManager> {
  private final SystemServicesModule module;

  public AccountManagerFactory(SystemServicesModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AccountManager get() {
    return provideAccountManager();
  }

  public AccountManager provideAccountManager() {
    // If the module returns null, this throws a NullPointerException carrying the message below
    // instead of returning the null.
    return Preconditions.checkNotNull(
        module.provideAccountManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountManager> create(SystemServicesModule module) {
    return new AccountManagerFactory(module);
  }
}
