package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.analytics.MagClonerServerData;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the ServerModule binding. It resolves DeviceInfo first and then calls the module
 * on every get().
 */
public final class DeviceConfigProvider implements Factory<MagClonerServerData> {
  private final ServerModule module;
  private final Provider<DeviceInfo> deviceInfoProvider;

  public DeviceConfigProvider(ServerModule module, Provider<DeviceInfo> deviceInfoProvider) {
    assert module != null;
    this.module = module;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
  }

  @Override public MagClonerServerData get() {
    // A null MagClonerServerData from the module throws.
    return Preconditions.checkNotNull(module.createServerData(deviceInfoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MagClonerServerData> create(ServerModule module, Provider<DeviceInfo> deviceInfoProvider) {
    return new DeviceConfigProvider(module, deviceInfoProvider);
  }
}
