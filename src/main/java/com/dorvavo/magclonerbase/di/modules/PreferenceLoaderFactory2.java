/*
 * Adapts PreferencesModule.provideArchiveStore into a Dagger Factory for AppPreferences. get
 * simply forwards to provide, so both paths call the module again on every request. A null return
 * from the module is turned into an exception by Preconditions.checkNotNull, and create is a
 * static alternative to the constructor.
 */
package com.dorvavo.magclonerbase.di.modules;

import com.dorvavo.magclonerbase.helpers.AppPreferences;
import com.dorvavo.magclonerreader.prefs.PrefsProvider;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that builds AppPreferences from PreferencesModule, pulling a fresh PrefsProvider
 * from its provider on each call.
 */
public final class PreferenceLoaderFactory2 implements Factory {
  private final PreferencesModule module;
  private final Provider<PrefsProvider> preferenceLoaderProvider;

  @Override
  public Object get() {
    return provide();
  }

  public PreferenceLoaderFactory2(
      PreferencesModule module,
      Provider<PrefsProvider> preferenceLoaderProvider) {
    // These asserts only take effect when the JVM runs with assertions enabled.
    assert module != null;
    this.module = module;
    assert preferenceLoaderProvider != null;
    this.preferenceLoaderProvider = preferenceLoaderProvider;
  }

  public AppPreferences provide() {
    // The module call runs on every provide, so this factory itself never caches the
    // AppPreferences it returns.
    return Preconditions.checkNotNull(
        module.provideArchiveStore(preferenceLoaderProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppPreferences> create(
      PreferencesModule module,
      Provider<PrefsProvider> preferenceLoaderProvider) {
    return new PreferenceLoaderFactory2(module, preferenceLoaderProvider);
  }
}
