/*
 * Dagger factory for the OkHttpClient binding. Each get() calls OkHttpModule.provideOkHttpClient,
 * which builds a new client, so sharing one client depends on the singleton scope being applied
 * above this factory.
 */
package com.dorvavo.magclonerreader.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class OkHttpClientProvider implements Factory<OkHttpClient> {
  private final OkHttpModule module;

  public OkHttpClientProvider(OkHttpModule module) {
    assert module != null;
    this.module = module;
  }

  @Override public OkHttpClient get() {
    return Preconditions.checkNotNull(module.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(OkHttpModule module) {
    return new OkHttpClientProvider(module);
  }
}
