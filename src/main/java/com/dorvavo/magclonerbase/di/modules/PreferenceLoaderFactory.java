/*
 * Dagger factory that obtains a PrefsProvider from PreferencesModule.providePreferenceLoader using
 * the Application from its provider. It keeps no instance, so each get() constructs another
 * PrefsProvider.
 */
package com.dorvavo.magclonerbase.di.modules;

import android.app.Application;

import com.dorvavo.magclonerreader.prefs.PrefsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferenceLoaderFactory implements Factory {
  private final PreferencesModule module;
  private final Provider<Application> applicationProvider;

  public PreferenceLoaderFactory(
      PreferencesModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Object get() {
    return providePreferenceLoader();
  }

  public PrefsProvider providePreferenceLoader() {
    // The Application is resolved first; if the module returns null, checkNotNull throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providePreferenceLoader(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PrefsProvider> create(
      PreferencesModule module, Provider<Application> applicationProvider) {
    return new PreferenceLoaderFactory(module, applicationProvider);
  }
}
