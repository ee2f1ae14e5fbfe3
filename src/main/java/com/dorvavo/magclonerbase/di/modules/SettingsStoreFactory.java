/*
 * Dagger factory that obtains ReaderPrefs from PreferencesModule.provideSettingsStore, supplying
 * the PrefsProvider from its provider. Nothing is kept here, so each get() calls the module and
 * builds a new ReaderPrefs.
 */
package com.dorvavo.magclonerbase.di.modules;

import com.dorvavo.magclonerreader.prefs.PrefsProvider;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsStoreFactory implements Factory {
  private final PreferencesModule module;
  private final Provider<PrefsProvider> preferenceLoaderProvider;

  public SettingsStoreFactory(
      PreferencesModule module, Provider<PrefsProvider> preferenceLoaderProvider) {
    assert module != null;
    this.module = module;
    assert preferenceLoaderProvider != null;
    this.preferenceLoaderProvider = preferenceLoaderProvider;
  }

  @Override
  public Object get() {
    return provideSettingsStore();
  }

  public ReaderPrefs provideSettingsStore() {
    // The PrefsProvider is resolved first; a null ReaderPrefs from the module becomes a
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideSettingsStore(preferenceLoaderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReaderPrefs> create(
      PreferencesModule module, Provider<PrefsProvider> preferenceLoaderProvider) {
    return new SettingsStoreFactory(module, preferenceLoaderProvider);
  }
}
