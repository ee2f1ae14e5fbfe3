/*
 * Dagger factory that produces a LoginManager by resolving four providers and passing their values
 * to ActivityModule.provideAppCore. The constructor only stores the module and providers. Both
 * get() and provideAppCore() build a new instance on each call, since nothing here keeps the
 * result. The static create method returns it typed as Factory<LoginManager>.
 */
package com.dorvavo.magclonerbase.di.modules;

import com.dorvavo.magclonerbase.login.LoginManager;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppCoreFactory implements Factory {
  private final ActivityModule module;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AccountData> accountDataProvider;
  private final Provider<MagazineApi> appRequestsProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;

  public AppCoreFactory(
      ActivityModule module,
      Provider<AppInfo> appInfoProvider,
      Provider<AccountData> accountDataProvider,
      Provider<MagazineApi> appRequestsProvider,
      Provider<DeviceInfo> deviceInfoProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null is stored and
    // fails with NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
    assert appRequestsProvider != null;
    this.appRequestsProvider = appRequestsProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
  }

  @Override
  public Object get() {
    return provideAppCore();
  }

  public LoginManager provideAppCore() {
    // Providers are called left to right (app info, account data, API, device info) before the
    // module runs; a null result makes checkNotNull throw NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        module.provideAppCore(
            appInfoProvider.get(),
            accountDataProvider.get(),
            appRequestsProvider.get(),
            deviceInfoProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginManager> create(
      ActivityModule module,
      Provider<AppInfo> appInfoProvider,
      Provider<AccountData> accountDataProvider,
      Provider<MagazineApi> appRequestsProvider,
      Provider<DeviceInfo> deviceInfoProvider) {
    return new AppCoreFactory(
        module, appInfoProvider, accountDataProvider, appRequestsProvider, deviceInfoProvider);
  }
}
