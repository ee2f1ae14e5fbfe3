/*
 * Dagger factory for the AppPrefs binding. Each get() hands a PrefsProvider to
 * PreferenceModule.provideAppPreferences and rejects a null result. It caches nothing itself, so
 * the module's @Singleton takes effect only if whatever holds this factory caches what it returns.
 */
package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.prefs.PrefsProvider;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppPreferencesProvider implements Factory<AppPrefs> {
  private final PreferenceModule module;
  private final Provider<PrefsProvider> preferenceLoaderProvider;

  public AppPreferencesProvider(PreferenceModule module, Provider<PrefsProvider> preferenceLoaderProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null module or provider
    // fails later, with a NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert preferenceLoaderProvider != null;
    this.preferenceLoaderProvider = preferenceLoaderProvider;
  }

  @Override public AppPrefs get() {
    // Building the result pulls the PrefsProvider first. A null result from the module throws
    // instead of being injected.
    return Preconditions.checkNotNull(module.provideAppPreferences(preferenceLoaderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppPrefs> create(PreferenceModule module, Provider<PrefsProvider> preferenceLoaderProvider) {
    return new AppPreferencesProvider(module, preferenceLoaderProvider);
  }
}
