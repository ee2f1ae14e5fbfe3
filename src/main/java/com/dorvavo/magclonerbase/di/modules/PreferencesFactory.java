/*
 * Dagger factory that obtains AppPrefs from PreferencesModule.providePreferences, feeding it the
 * PrefsProvider from its provider. Nothing is kept here, so each get() builds a new AppPrefs
 * object.
 */
package com.dorvavo.magclonerbase.di.modules;

import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.prefs.PrefsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferencesFactory implements Factory {
  private final PreferencesModule module;
  private final Provider<PrefsProvider> preferenceLoaderProvider;

  public PreferencesFactory(
      PreferencesModule module, Provider<PrefsProvider> preferenceLoaderProvider) {
    assert module != null;
    this.module = module;
    assert preferenceLoaderProvider != null;
    this.preferenceLoaderProvider = preferenceLoaderProvider;
  }

  @Override
  public Object get() {
    return providePreferences();
  }

  public AppPrefs providePreferences() {
    // The PrefsProvider is fetched before the module call, and a null AppPrefs is turned into a
    // NullPointerException instead of being returned.
    return Preconditions.checkNotNull(
        module.providePreferences(preferenceLoaderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppPrefs> create(
      PreferencesModule module, Provider<PrefsProvider> preferenceLoaderProvider) {
    return new PreferencesFactory(module, preferenceLoaderProvider);
  }
}
