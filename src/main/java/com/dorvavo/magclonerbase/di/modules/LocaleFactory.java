/*
 * Dagger factory that obtains an IssueListFilter from LocaleModule.provideLocaleInfo, handing it
 * the DeviceInfo from its provider. The locale choice is made by the module at each call, since
 * this factory stores no result.
 */
package com.dorvavo.magclonerbase.di.modules;

import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LocaleFactory implements Factory {
  private final LocaleModule module;
  private final Provider<DeviceInfo> deviceInfoProvider;

  public LocaleFactory(LocaleModule module, Provider<DeviceInfo> deviceInfoProvider) {
    assert module != null;
    this.module = module;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
  }

  @Override
  public Object get() {
    return provideLocaleInfo();
  }

  public IssueListFilter provideLocaleInfo() {
    // The module is called afresh each time, so the default locale is read again on every call.
    return Preconditions.checkNotNull(
        module.provideLocaleInfo(deviceInfoProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IssueListFilter> create(
      LocaleModule module, Provider<DeviceInfo> deviceInfoProvider) {
    return new LocaleFactory(module, deviceInfoProvider);
  }
}
