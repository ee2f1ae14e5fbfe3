/*
 * Dagger factory for RequestUrlBuilder. Each get() resolves the Application, AppInfo and
 * AccountData, calls NetworkModule.provideRequestBuilder, and throws if it returns null. This is
 * the first link of the network chain, since ReaderRequestsProvider takes the builder as an input.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;

import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.k.RequestUrlBuilder;
import com.dorvavo.magclonerreader.util.AppInfo;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RequestBuilderProvider implements Factory<RequestUrlBuilder> {
  private final NetworkModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<AppInfo> appInfoProvider;
  /**
   * NetworkModule scopes the builder as a singleton, so only the AccountData resolved for that
   * first build is handed to it.
   */
  private final Provider<AccountData> accountDataProvider;

  public RequestBuilderProvider(NetworkModule module,
      Provider<Application> applicationProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AccountData> accountDataProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  @Override public RequestUrlBuilder get() {
    // Resolution order is Application, then AppInfo, then AccountData.
    return Preconditions.checkNotNull(module.provideRequestBuilder(applicationProvider.get(), appInfoProvider.get(), accountDataProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RequestUrlBuilder> create(NetworkModule module,
      Provider<Application> applicationProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AccountData> accountDataProvider) {
    return new RequestBuilderProvider(module, applicationProvider, appInfoProvider, accountDataProvider);
  }
}
