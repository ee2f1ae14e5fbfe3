/*
 * Supplies StorageLocator by resolving the Application and AppPrefs from its providers and passing
 * them to CoreModule.provideStorageLocation on each get(). The disk cache, gallery downloader and
 * IssueStorage bindings all consume this value, so it sits near the root of the storage graph.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.prefs.AppPrefs;

public final class StorageLocationFactory implements Factory<StorageLocator> {
  private final CoreModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<AppPrefs> mcPreferencesProvider;

  public StorageLocationFactory(
      CoreModule module,
      Provider<Application> applicationProvider,
      Provider<AppPrefs> mcPreferencesProvider) {  
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert mcPreferencesProvider != null;
    this.mcPreferencesProvider = mcPreferencesProvider;
  }

  @Override
  public StorageLocator get() {    
    // A null StorageLocator from the module throws NullPointerException with this message before
    // any dependent binding is built from it.
    return Preconditions.checkNotNull(
        module.provideStorageLocation(
            applicationProvider.get(), mcPreferencesProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StorageLocator> create(
      CoreModule module,
      Provider<Application> applicationProvider,
      Provider<AppPrefs> mcPreferencesProvider) {    
    return new StorageLocationFactory(module, applicationProvider, mcPreferencesProvider);
  }
}
