/*
 * Supplies Dagger with the LayoutInflater from SystemServicesModule by calling
 * provideLayoutInflater on each get(), and keeps no copy itself.
 */
package com.dorvavo.magclonerreader.di;

import android.view.LayoutInflater;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LayoutInflaterFactory implements Factory<LayoutInflater> {
  private final SystemServicesModule module;

  public LayoutInflaterFactory(SystemServicesModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LayoutInflater get() {
    return provideLayoutInflater();
  }

  public LayoutInflater provideLayoutInflater() {
    // The module looks the inflater up through getSystemService. A null result throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideLayoutInflater(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LayoutInflater> create(SystemServicesModule module) {
    return new LayoutInflaterFactory(module);
  }
}
