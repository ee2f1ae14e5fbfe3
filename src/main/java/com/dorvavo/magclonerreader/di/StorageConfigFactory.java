/*
 * Supplies a ShareHelper to Dagger by fetching the Application, AppInfo and StorageLocator from
 * their providers and passing them to StorageModule2.provideStorageManager. Construction only
 * records the module and providers. The dependencies are requested on each get(), and the class
 * keeps no resulting instance, so every call builds through the module again.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.ShareHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory that builds a ShareHelper through the StorageModule2 method named
 * provideStorageManager, so the factory name, method name and produced type do not match.
 */
public final class StorageConfigFactory implements Factory<ShareHelper> {
  private final StorageModule2 module;

  private final Provider<Application> applicationProvider;

  private final Provider<AppInfo> appInfoProvider;

  private final Provider<StorageLocator> storageLocationProvider;

  public StorageConfigFactory(
      StorageModule2 module,
      Provider<Application> applicationProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<StorageLocator> storageLocationProvider) {
    // These asserts apply only when assertions are enabled. Otherwise a null is stored and shows
    // up as a NullPointerException once get() runs.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert storageLocationProvider != null;
    this.storageLocationProvider = storageLocationProvider;
  }

  @Override
  public ShareHelper get() {
    return provideStorageConfig();
  }

  public ShareHelper provideStorageConfig() {
    // The providers are queried in parameter order: Application, then AppInfo, then
    // StorageLocator. A null ShareHelper throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideStorageManager(
            applicationProvider.get(), appInfoProvider.get(), storageLocationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShareHelper> create(
      StorageModule2 module,
      Provider<Application> applicationProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<StorageLocator> storageLocationProvider) {
    return new StorageConfigFactory(
        module, applicationProvider, appInfoProvider, storageLocationProvider);
  }
}
