/*
 * Supplies MagazineRequests to Dagger. It resolves the Application, Volley RequestQueue, JSON file
 * cache, AppInfo, DeviceInfo, RequestUrlBuilder and AccountData and passes them in that order to
 * NetworkModule.provideReaderRequests. The module method is @Singleton, so in a scoped graph this
 * factory's result is built once and is the instance CustomIssueLoader receives.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.storage.json.JsonFileCache;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.k.RequestUrlBuilder;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for MagazineRequests. Each of its seven dependencies is held as a provider and
 * resolved again on every get(); any reuse comes only from those providers' own scopes.
 */
public final class ReaderRequestsProvider implements Factory<MagazineRequests> {
  private final NetworkModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<RequestQueue> requestQueueProvider;
  private final Provider<JsonFileCache> jsonDBProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  /**
   * The same binding RequestBuilderProvider serves, which NetworkModule scopes as a singleton.
   */
  private final Provider<RequestUrlBuilder> requestBuilderProvider;
  private final Provider<AccountData> accountDataProvider;

  public ReaderRequestsProvider(NetworkModule module,
      Provider<Application> applicationProvider,
      Provider<RequestQueue> requestQueueProvider,
      Provider<JsonFileCache> jsonDBProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<RequestUrlBuilder> requestBuilderProvider,
      Provider<AccountData> accountDataProvider) {
    // Each check runs only with assertions enabled. Otherwise a null provider is caught only when
    // get() dereferences it.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert requestQueueProvider != null;
    this.requestQueueProvider = requestQueueProvider;
    assert jsonDBProvider != null;
    this.jsonDBProvider = jsonDBProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert requestBuilderProvider != null;
    this.requestBuilderProvider = requestBuilderProvider;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  @Override public MagazineRequests get() {
    // The seven get() calls run left to right in parameter order, all before the module is called,
    // and if any throws no MagazineRequests is built. The outer check covers only the module's
    // return value.
    return Preconditions.checkNotNull(module.provideReaderRequests(applicationProvider.get(), requestQueueProvider.get(), jsonDBProvider.get(), appInfoProvider.get(), deviceInfoProvider.get(), requestBuilderProvider.get(), accountDataProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MagazineRequests> create(NetworkModule module,
      Provider<Application> applicationProvider,
      Provider<RequestQueue> requestQueueProvider,
      Provider<JsonFileCache> jsonDBProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<RequestUrlBuilder> requestBuilderProvider,
      Provider<AccountData> accountDataProvider) {
    return new ReaderRequestsProvider(module, applicationProvider, requestQueueProvider, jsonDBProvider, appInfoProvider, deviceInfoProvider, requestBuilderProvider, accountDataProvider);
  }
}
