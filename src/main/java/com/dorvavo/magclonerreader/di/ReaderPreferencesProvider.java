package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.preferences.PreferenceLoader;
import com.dorvavo.magclonerreader.preferences.ReaderPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory with no caching of its own. The singleton scope on provideReaderPreferences depends on
 * the component wrapping this factory.
 */
public final class ReaderPreferencesProvider implements Factory<ReaderPreferences> {
  private final PreferenceModule module;
  private final Provider<PreferenceLoader> preferenceLoaderProvider;

  public ReaderPreferencesProvider(PreferenceModule module, Provider<PreferenceLoader> preferenceLoaderProvider) {
    assert module != null;
    this.module = module;
    assert preferenceLoaderProvider != null;
    this.preferenceLoaderProvider = preferenceLoaderProvider;
  }

  @Override public ReaderPreferences get() {
    // The PreferenceLoader is resolved first and its preferences are handed to a new
    // ReaderPreferences. A null result throws.
    return Preconditions.checkNotNull(module.provideReaderPreferences(preferenceLoaderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReaderPreferences> create(PreferenceModule module, Provider<PreferenceLoader> preferenceLoaderProvider) {
    return new ReaderPreferencesProvider(module, preferenceLoaderProvider);
  }
}
