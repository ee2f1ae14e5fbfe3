/*
 * Dagger factory that builds a PrefsProvider from the Application through PreferenceModule and
 * rejects a null result.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;

import com.dorvavo.magclonerreader.prefs.PrefsProvider;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory with no caching of its own. Each get() creates a new PrefsProvider unless the
 * component applies the singleton scope.
 */
public final class PreferenceLoaderProvider implements Factory<PrefsProvider> {
  private final PreferenceModule module;
  /**
   * Resolved on every get(). The resulting PrefsProvider is the input that AppPreferencesProvider
   * and ReaderPreferencesProvider hand to the module.
   */
  private final Provider<Application> applicationProvider;

  public PreferenceLoaderProvider(PreferenceModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  /**
   * With the singleton scope in place, every AppPrefs and ReaderPrefs is built from this one
   * PrefsProvider.
   */
  @Override public PrefsProvider get() {
    return Preconditions.checkNotNull(module.providePreferenceLoader(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PrefsProvider> create(PreferenceModule module, Provider<Application> applicationProvider) {
    return new PreferenceLoaderProvider(module, applicationProvider);
  }
}
