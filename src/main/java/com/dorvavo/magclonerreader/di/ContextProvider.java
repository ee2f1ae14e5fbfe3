/*
 * Dagger factory that returns the Context stored in a ContextModule. It throws a
 * NullPointerException with the given message if that module was built with a null Context.
 */
package com.dorvavo.magclonerreader.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextProvider implements Factory<Context> {
  private final ContextModule module;

  public ContextProvider(ContextModule module) {
    assert module != null;
    this.module = module;
  }

  @Override public Context get() {
    return Preconditions.checkNotNull(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(ContextModule module) {
    return new ContextProvider(module);
  }
}
