/*
 * Exposes the Application held by SystemServicesModule to Dagger. Each get() calls
 * provideApplication and returns that same stored object.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
  private final SystemServicesModule module;

  public ApplicationFactory(SystemServicesModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {
    return provideApplication();
  }

  public Application provideApplication() {
    // If the module was built with a null Application, this throws a NullPointerException with the
    // message below rather than passing the null on.
    return Preconditions.checkNotNull(
        module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Application> create(SystemServicesModule module) {
    return new ApplicationFactory(module);
  }
}
