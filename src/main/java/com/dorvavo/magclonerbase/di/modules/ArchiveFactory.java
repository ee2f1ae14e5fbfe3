/*
 * Dagger factory that creates an ArchiveStore by passing the PrefsProvider from its provider to
 * ArchiveModule.provideArchivedItems. It keeps no result, so each get() builds a new store.
 */
package com.dorvavo.magclonerbase.di.modules;

import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerreader.prefs.PrefsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ArchiveFactory implements Factory {
  private final ArchiveModule module;
  private final Provider<PrefsProvider> preferenceLoaderProvider;

  public ArchiveFactory(ArchiveModule module, Provider<PrefsProvider> preferenceLoaderProvider) {
    assert module != null;
    this.module = module;
    assert preferenceLoaderProvider != null;
    this.preferenceLoaderProvider = preferenceLoaderProvider;
  }

  @Override
  public Object get() {
    return provideArchivedItems();
  }

  public ArchiveStore provideArchivedItems() {
    // The PrefsProvider is resolved before the module call; a null ArchiveStore from the module
    // ends in a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideArchivedItems(preferenceLoaderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ArchiveStore> create(
      ArchiveModule module, Provider<PrefsProvider> preferenceLoaderProvider) {
    return new ArchiveFactory(module, preferenceLoaderProvider);
  }
}
