/*
 * Supplies ReaderSettings to Dagger. get() fetches a PrefsProvider from its provider, passes it to
 * EpubModule.provideEpubReader, and null-checks the result before returning it. Nothing is cached
 * here, so each get() builds through the module again.
 */
package com.dorvavo.magclonerreader.di;

import com.dorvavo.epubreader.utils.ReaderSettings;
import com.dorvavo.magclonerreader.prefs.PrefsProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EpubReaderFactory implements Factory<ReaderSettings> {
  private final EpubModule module;

  private final Provider<PrefsProvider> preferenceLoaderProvider;

  public EpubReaderFactory(EpubModule module, Provider<PrefsProvider> preferenceLoaderProvider) {
    assert module != null;
    this.module = module;
    assert preferenceLoaderProvider != null;
    this.preferenceLoaderProvider = preferenceLoaderProvider;
  }

  @Override
  public ReaderSettings get() {
    return provideEpubReader();
  }

  public ReaderSettings provideEpubReader() {
    // preferenceLoaderProvider.get() runs first, so a failure there surfaces before the module is
    // called. A null result throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideEpubReader(preferenceLoaderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReaderSettings> create(
      EpubModule module, Provider<PrefsProvider> preferenceLoaderProvider) {
    return new EpubReaderFactory(module, preferenceLoaderProvider);
  }
}
