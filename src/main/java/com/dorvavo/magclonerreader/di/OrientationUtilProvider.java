/*
 * Supplies ReaderModule's orientation binding to Dagger. The module carries a reader's Context and
 * Issue, but this binding uses only ReaderPrefs.
 */
package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.reader.helper.OrientationResolver;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory that resolves ReaderPrefs and then builds an OrientationResolver. No instance is
 * cached here.
 */
public final class OrientationUtilProvider implements Factory<OrientationResolver> {
  private final ReaderModule module;
  private final Provider<ReaderPrefs> readerPreferencesProvider;

  public OrientationUtilProvider(ReaderModule module, Provider<ReaderPrefs> readerPreferencesProvider) {
    assert module != null;
    this.module = module;
    assert readerPreferencesProvider != null;
    this.readerPreferencesProvider = readerPreferencesProvider;
  }

  /**
   * Only the returned resolver is null-checked here. The ReaderPrefs argument is checked by its
   * own factory, ReaderPreferencesProvider.
   */
  @Override public OrientationResolver get() {
    return Preconditions.checkNotNull(module.provideOrientationUtil(readerPreferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OrientationResolver> create(ReaderModule module, Provider<ReaderPrefs> readerPreferencesProvider) {
    return new OrientationUtilProvider(module, readerPreferencesProvider);
  }
}
