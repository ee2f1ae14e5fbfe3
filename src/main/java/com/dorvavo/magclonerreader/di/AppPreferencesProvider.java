package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.preferences.AppPreferences;
import com.dorvavo.magclonerreader.preferences.PreferenceLoader;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppPreferencesProvider implements Factory<AppPreferences> {
  private final PreferenceModule module;
  private final Provider<PreferenceLoader> preferenceLoaderProvider;

  public AppPreferencesProvider(PreferenceModule module, Provider<PreferenceLoader> preferenceLoaderProvider) {
    assert module != null;
    this.module = module;
    assert preferenceLoaderProvider != null;
    this.preferenceLoaderProvider = preferenceLoaderProvider;
  }

  @Override public AppPreferences get() {
    // Building the result pulls the PreferenceLoader first. A null result from the module throws
    // instead of being injected.
    return Preconditions.checkNotNull(module.provideAppPreferences(preferenceLoaderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppPreferences> create(PreferenceModule module, Provider<PreferenceLoader> preferenceLoaderProvider) {
    return new AppPreferencesProvider(module, preferenceLoaderProvider);
  }
}
