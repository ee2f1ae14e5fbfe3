/*
 * Dagger factory that produces a MagazineApi by resolving seven providers and handing their values
 * to RequestModule.provideRequestService. The constructor only stores the module and providers;
 * all resolution happens when get() or provideRequestService() is called. No result is held here,
 * so each call invokes the module and constructs another MagazineApi, and the @Singleton on the
 * module method does not change what this class does. The static create method returns it typed as
 * Factory<MagazineApi>.
 */
package com.dorvavo.magclonerbase.di.modules;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.storage.json.JsonFileCache;
import com.dorvavo.magclonerreader.k.RequestUrlBuilder;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RequestServiceFactory implements Factory {
  private final RequestModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<RequestQueue> requestQueueProvider;
  private final Provider<JsonFileCache> jsonDBProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<RequestUrlBuilder> requestBuilderProvider;
  private final Provider<AccountData> accountDataProvider;

  public RequestServiceFactory(
      RequestModule module,
      Provider<Application> applicationProvider,
      Provider<RequestQueue> requestQueueProvider,
      Provider<JsonFileCache> jsonDBProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<RequestUrlBuilder> requestBuilderProvider,
      Provider<AccountData> accountDataProvider) {
    // Asserts run only when the JVM enables assertions; with them off a null provider is stored
    // and fails with NullPointerException on the first get().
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

  @Override
  public Object get() {
    return provideRequestService();
  }

  /**
   * Typed entry point; get() returns the same value as Object.
   */
  public MagazineApi provideRequestService() {
    // Provider order is application, queue, JSON cache, app info, device info, URL builder,
    // account data, matching the module's parameters; a provider that throws stops the build, and
    // a null MagazineApi from the module throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideRequestService(
            applicationProvider.get(),
            requestQueueProvider.get(),
            jsonDBProvider.get(),
            appInfoProvider.get(),
            deviceInfoProvider.get(),
            requestBuilderProvider.get(),
            accountDataProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MagazineApi> create(
      RequestModule module,
      Provider<Application> applicationProvider,
      Provider<RequestQueue> requestQueueProvider,
      Provider<JsonFileCache> jsonDBProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<RequestUrlBuilder> requestBuilderProvider,
      Provider<AccountData> accountDataProvider) {
    return new RequestServiceFactory(
        module,
        applicationProvider,
        requestQueueProvider,
        jsonDBProvider,
        appInfoProvider,
        deviceInfoProvider,
        requestBuilderProvider,
        accountDataProvider);
  }
}
