/*
 * Dagger factory for ReaderPrefs that feeds the PrefsProvider binding into
 * PreferenceModule.provideReaderPreferences on each get(). It stores nothing, so the module's
 * @Singleton takes effect only where this factory is wrapped in a caching provider.
 */
package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.prefs.PrefsProvider;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderPreferencesProvider implements Factory<ReaderPrefs> {
  private final PreferenceModule module;
  private final Provider<PrefsProvider> preferenceLoaderProvider;

  public ReaderPreferencesProvider(PreferenceModule module, Provider<PrefsProvider> preferenceLoaderProvider) {
    assert module != null;
    this.module = module;
    // Checked only when Java assertions are enabled.
    assert preferenceLoaderProvider != null;
    this.preferenceLoaderProvider = preferenceLoaderProvider;
  }

  @Override public ReaderPrefs get() {
    // The PrefsProvider is resolved first and its preferences are handed to a new
    // ReaderPrefs. A null result throws.
    return Preconditions.checkNotNull(module.provideReaderPreferences(preferenceLoaderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReaderPrefs> create(PreferenceModule module, Provider<PrefsProvider> preferenceLoaderProvider) {
    return new ReaderPreferencesProvider(module, preferenceLoaderProvider);
  }
}
