package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.preferences.ReaderPreferences;
import com.dorvavo.magclonerreader.reader.orientation.OrientationUtil;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory that resolves ReaderPreferences and then builds an OrientationUtil. No instance is
 * cached here.
 */
public final class OrientationUtilProvider implements Factory<OrientationUtil> {
  private final ReaderModule module;
  private final Provider<ReaderPreferences> readerPreferencesProvider;

  public OrientationUtilProvider(ReaderModule module, Provider<ReaderPreferences> readerPreferencesProvider) {
    assert module != null;
    this.module = module;
    assert readerPreferencesProvider != null;
    this.readerPreferencesProvider = readerPreferencesProvider;
  }

  @Override public OrientationUtil get() {
    // A null result from provideOrientationUtil throws instead of being injected.
    return Preconditions.checkNotNull(module.provideOrientationUtil(readerPreferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OrientationUtil> create(ReaderModule module, Provider<ReaderPreferences> readerPreferencesProvider) {
    return new OrientationUtilProvider(module, readerPreferencesProvider);
  }
}
